package com.quadalin.ci.metamodel.binary.internal.util;

import com.quadalin.ci.metamodel.binary.internal.InternalBinaryObject;
import com.quadalin.ci.metamodel.binary.internal.InternalPackage;
import com.quadalin.ci.metamodel.binary.internal.StreamLocator;

import org.eclipse.emf.common.notify.Adapter;
import org.eclipse.emf.common.notify.Notifier;
import org.eclipse.emf.common.notify.impl.AdapterFactoryImpl;
import org.eclipse.emf.ecore.EObject;

/**
 * The <b>Adapter Factory</b> for the model. It provides an adapter
 * <code>createXXX</code> method for each class of the model.
 * @see com.quadalin.ci.metamodel.binary.internal.InternalPackage
 */
public class InternalAdapterFactory extends AdapterFactoryImpl {

  public static final String copyright =
    " Copyright (c) 2010 Example Corp. All Rights Reserved.";

  /**
   * The cached model package.
   */
  protected static InternalPackage modelPackage;

  /**
   * Creates an instance of the adapter factory.
   */
  public InternalAdapterFactory() {
    super();
    // The package is held in a static field and set once, on the first construction, so later
    // factories reuse it.
    if (modelPackage == null) {
      modelPackage = InternalPackage.eINSTANCE;
    }
  }

  /**
   * Returns whether this factory is applicable for the type of the object.
   * This implementation returns <code>true</code> if the object is either the model's package
   * or is an instance object of the model.
   * @return whether this factory is applicable for the type of the object.
   */
  @Override
  public boolean isFactoryForType(Object object) {
    if (object == modelPackage) {
      return true;
    }
    if (object instanceof EObject) {
      // Objects from any other package are refused, including those whose class extends a class of
      // this model from another package.
      if (((EObject) object).eClass().getEPackage() == modelPackage) {
        return true;
      } else {
        return false;
      }
    }
    return false;
  }

  /**
   * The switch that delegates to the <code>createXXX</code> methods.
   */
  protected InternalSwitch<Adapter> modelSwitch = new InternalSwitch<Adapter>() {
    @Override
    public Adapter caseInternalBinaryObject(InternalBinaryObject object) {
      return createInternalBinaryObjectAdapter();
    }

    @Override
    public Adapter caseStreamLocator(StreamLocator object) {
      return createStreamLocatorAdapter();
    }

    @Override
    public Adapter defaultCase(EObject object) {
      // Used for objects whose class matched neither case above.
      return createEObjectAdapter();
    }
  };

  /**
   * Creates an adapter for the <code>target</code>.
   * @param target the object to adapt.
   * @return the adapter for the <code>target</code>.
   */
  @Override
  public Adapter createAdapter(Notifier target) {
    // A target that is not an EObject fails this cast with a ClassCastException.
    return modelSwitch.doSwitch((EObject) target);
  }

  /**
   * Creates a new adapter for an object of class '{@link com.quadalin.ci.metamodel.binary.internal.InternalBinaryObject
   * <em>Internal Binary Object</em>}'. This default implementation returns null.
   * @return the new adapter.
   * @see com.quadalin.ci.metamodel.binary.internal.InternalBinaryObject
   */
  public Adapter createInternalBinaryObjectAdapter() {
    // Null means no adapter is made; subclasses override this to supply one.
    return null;
  }

  /**
   * Creates a new adapter for an object of class '{@link com.quadalin.ci.metamodel.binary.internal.StreamLocator
   * <em>Stream Locator</em>}'. This default implementation returns null.
   * @return the new adapter.
   * @see com.quadalin.ci.metamodel.binary.internal.StreamLocator
   */
  public Adapter createStreamLocatorAdapter() {
    return null;
  }

  /**
   * Creates a new adapter for the default case. This default implementation
   * returns null.
   * @return the new adapter.
   */
  public Adapter createEObjectAdapter() {
    return null;
  }

}
