package com.quadalin.ci.metamodel.binary.internal.util;

import com.quadalin.ci.metamodel.binary.internal.InternalBinaryObject;
import com.quadalin.ci.metamodel.binary.internal.InternalPackage;
import com.quadalin.ci.metamodel.binary.internal.StreamLocator;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.util.Switch;

/**
 * The <b>Switch</b> for the model's inheritance hierarchy. It supports the call
 * {@link #doSwitch(EObject) doSwitch(object)} to invoke the <code>caseXXX</code> method for each
 * class of the model, starting with the actual class of the object and proceeding up the
 * inheritance hierarchy until a non-null result is returned, which is the result of the switch.
 * @see com.quadalin.ci.metamodel.binary.internal.InternalPackage
 */
public class InternalSwitch<T> extends Switch<T> {

  public static final String copyright =
    " Copyright (c) 2010 Example Corp. All Rights Reserved.";

  /**
   * The cached model package.
   */
  protected static InternalPackage modelPackage;

  /**
   * Creates an instance of the switch.
   */
  public InternalSwitch() {
    if (modelPackage == null) {
      modelPackage = InternalPackage.eINSTANCE;
    }
  }

  /**
   * Checks whether this is a switch for the given package.
   * @param ePackage the package in question.
   * @return whether this is a switch for the given package.
   */
  @Override
  protected boolean isSwitchFor(EPackage ePackage) {
    return ePackage == modelPackage;
  }

  /**
   * Calls <code>caseXXX</code> for each class of the model until one returns a non null result;
   * it yields that result.
   * @return the first non-null result returned by a <code>caseXXX</code> call.
   */
  @Override
  protected T doSwitch(int classifierID, EObject theEObject) {
    switch (classifierID) {
      case InternalPackage.INTERNAL_BINARY_OBJECT: {
        InternalBinaryObject internalBinaryObject = (InternalBinaryObject) theEObject;
        T result = caseInternalBinaryObject(internalBinaryObject);
        if (result == null)
          result = defaultCase(theEObject);
        return result;
      }
      case InternalPackage.STREAM_LOCATOR: {
        StreamLocator streamLocator = (StreamLocator) theEObject;
        T result = caseStreamLocator(streamLocator);
        // A StreamLocator is an InternalBinaryObject, so the general case runs when the specific
        // one returns null.
        if (result == null)
          result = caseInternalBinaryObject(streamLocator);
        if (result == null)
          result = defaultCase(theEObject);
        return result;
      }
      default:
        return defaultCase(theEObject);
    }
  }

  /**
   * Returns the result of interpreting the object as an instance of '<em>Internal Binary
   * Object</em>'. This implementation returns null; returning a non-null result will terminate
   * the switch.
   * @param object the target of the switch.
   * @return the result of interpreting the object as an instance of '<em>Internal Binary
   *         Object</em>'.
   */
  public T caseInternalBinaryObject(InternalBinaryObject object) {
    return null;
  }

  /**
   * Returns the result of interpreting the object as an instance of '<em>Stream Locator</em>'.
   * This implementation returns null; returning a non-null result will terminate the switch.
   * @param object the target of the switch.
   * @return the result of interpreting the object as an instance of '<em>Stream Locator</em>'.
   */
  public T caseStreamLocator(StreamLocator object) {
    return null;
  }

  /**
   * Returns the result of interpreting the object as an instance of '<em>EObject</em>'. This
   * implementation returns null; returning a non-null result will terminate the switch, but this
   * is the last case anyway.
   * @param object the target of the switch.
   * @return the result of interpreting the object as an instance of '<em>EObject</em>'.
   */
  @Override
  public T defaultCase(EObject object) {
    return null;
  }

}
