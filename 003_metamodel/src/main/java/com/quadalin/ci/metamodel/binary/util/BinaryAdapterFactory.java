package com.quadalin.ci.metamodel.binary.util;

import com.quadalin.ci.metamodel.binary.BinaryObject;
import com.quadalin.ci.metamodel.binary.BinaryPackage;
import com.quadalin.ci.metamodel.binary.StreamIdentityBinaryObject;

import org.eclipse.emf.common.notify.Adapter;
import org.eclipse.emf.common.notify.Notifier;
import org.eclipse.emf.common.notify.impl.AdapterFactoryImpl;
import org.eclipse.emf.ecore.EObject;

/**
 * <!-- begin-user-doc -->
 * The <b>Adapter Factory</b> for the model.
 * It provides an adapter <code>createXXX</code> method for each class of the model.
 * <!-- end-user-doc -->
 * @see com.quadalin.ci.metamodel.binary.BinaryPackage
 * @generated
 */
public class BinaryAdapterFactory extends AdapterFactoryImpl {
	/**
	 * @generated
	 */
	public static final String copyright = " Copyright (c) 2010 Example Corp. All Rights Reserved.";

	/**
	 * The cached model package.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	protected static BinaryPackage modelPackage;

	/**
	 * Creates an instance of the adapter factory.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public BinaryAdapterFactory() {
		super();
		if (modelPackage == null) {
			modelPackage = BinaryPackage.eINSTANCE;
		}
	}

	/**
	 * Returns whether this factory is applicable for the type of the object.
	 * <!-- begin-user-doc -->
	 * This implementation returns <code>true</code> if the object is either the model's package or is an instance object of the model.
	 * <!-- end-user-doc -->
	 * @return whether this factory is applicable for the type of the object.
	 * @generated
	 */
	public boolean isFactoryForType(Object object) {
		if (object == modelPackage) {
			return true;
		}
		if (object instanceof EObject) {
			if (((EObject)object).eClass().getEPackage() == modelPackage) {
				return true;
			}
			return false;
		}
		return false;
	}

	/**
	 * The switch that delegates to the <code>createXXX</code> methods.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	protected BinarySwitch<Adapter> modelSwitch = new BinarySwitch<Adapter>() {
		@Override
		public Adapter caseStreamIdentityBinaryObject(StreamIdentityBinaryObject object) {
			return createStreamIdentityBinaryObjectAdapter();
		}
		@Override
		public Adapter caseBinaryObject(BinaryObject object) {
			return createBinaryObjectAdapter();
		}
		@Override
		public Adapter defaultCase(EObject object) {
			return createEObjectAdapter();
		}
	};

	/**
	 * Creates an adapter for the <code>target</code>.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param target the object to adapt.
	 * @return the adapter for the <code>target</code>.
	 * @generated
	 */
	@Override
	public Adapter createAdapter(Notifier target) {
		return modelSwitch.doSwitch((EObject)target);
	}


	/**
	 * Creates a new adapter for an object of class '{@link com.quadalin.ci.metamodel.binary.StreamIdentityBinaryObject <em>Stream Identity Binary Object</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null so that we can easily ignore cases;
	 * it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.quadalin.ci.metamodel.binary.StreamIdentityBinaryObject
	 * @generated
	 */
	public Adapter createStreamIdentityBinaryObjectAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.quadalin.ci.metamodel.binary.BinaryObject <em>Object</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null so that we can easily ignore cases;
	 * it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.quadalin.ci.metamodel.binary.BinaryObject
	 * @generated
	 */
	public Adapter createBinaryObjectAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for the default case.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @generated
	 */
	public Adapter createEObjectAdapter() {
		return null;
	}
} //BinaryAdapterFactory
