package com.quadalin.ci.metamodel.binary.util;

import com.quadalin.ci.metamodel.binary.BinaryObject;
import com.quadalin.ci.metamodel.binary.BinaryPackage;
import com.quadalin.ci.metamodel.binary.StreamIdentityBinaryObject;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.util.Switch;

/**
 * <!-- begin-user-doc --> The <b>Switch</b> for the model's inheritance hierarchy. It supports the call
 * {@link #doSwitch(EObject) doSwitch(object)} to invoke the <code>caseXXX</code> method for each class of the model,
 * starting with the actual class of the object and proceeding up the inheritance hierarchy until a non-null result is
 * returned, which is the result of the switch. <!-- end-user-doc -->
 * 
 * @see com.quadalin.ci.metamodel.binary.BinaryPackage
 */
public class BinarySwitch<T> extends Switch<T> {

	/**
	 * Copyright string to be present in the resulting code<!-- begin-user-doc --> <!--
	 * end-user-doc -->
	 */
	public static final String copyright = " Copyright (c) 2010 Example Vendor, Inc. All Rights Reserved.";

	/**
	 * The cached model package <!-- begin-user-doc --> <!-- end-user-doc -->
	 */
	protected static BinaryPackage modelPackage;

	/**
	 * <!-- begin-user-doc --> Creates an instance of the switch. <!-- end-user-doc -->
	 */
	public BinarySwitch() {
		// modelPackage is static and shared by every switch instance. Each constructor can only
		// store BinaryPackage.eINSTANCE, so a repeated write leaves the same value in place.
		if (modelPackage == null) {
			modelPackage = BinaryPackage.eINSTANCE;
		}
	}

	/**
	 * Checks whether this is a switch for the given package. <!-- begin-user-doc --> <!--
	 * end-user-doc -->
	 * 
	 * @parameter ePackage the package in question.
	 * @return whether this is a switch for the given package.
	 */
	@Override
	protected boolean isSwitchFor(EPackage ePackage) {
		// This is an identity comparison, so only this exact package instance is dispatched by
		// classifier ID below. For any other package, the Switch base class moves on to the
		// object's first supertype instead.
		if (ePackage == modelPackage) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Calls <code>caseXXX</code> for each class of the model until one returns a non null result; it yields that result.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @return the first non-null result returned by a <code>caseXXX</code> call.
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected T doSwitch(int classifierID, EObject theEObject) {
		// The IDs must match the classifier IDs that BinaryPackage assigns. An ID paired with an
		// object of another class makes the cast throw ClassCastException.
		switch (classifierID) {
		case 0: {
			StreamIdentityBinaryObject streamIdentityBinaryObject = (StreamIdentityBinaryObject) theEObject;
			T result = caseStreamIdentityBinaryObject(streamIdentityBinaryObject);
			// StreamIdentityBinaryObject is a BinaryObject, so the more specific case runs first.
			// The general case sees the object only when the specific one returns null.
			if (result == null)
				result = caseBinaryObject(streamIdentityBinaryObject);
			if (result == null)
				result = defaultCase(theEObject);
			return result;
		}
		case 1: {
			BinaryObject binaryObject = (BinaryObject) theEObject;
			T result = caseBinaryObject(binaryObject);
			if (result == null)
				result = defaultCase(theEObject);
			return result;
		}
		// IDs other than 0 and 1 skip every typed case.
		default:
			return defaultCase(theEObject);
		}
	}

	/**
	 * Returns the result of interpreting the object as an instance of '<em>Stream Identity Binary Object</em>'. <!--
	 * begin-user-doc --> This implementation returns null; returning a non-null result will terminate the switch. <!--
	 * end-user-doc -->
	 * 
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Stream Identity Binary Object</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 */
	public T caseStreamIdentityBinaryObject(StreamIdentityBinaryObject object) {
		return null;
	}

	/**
	 * Returns the result of interpreting the object as an instance of '<em>Binary Object</em>'. <!-- begin-user-doc
	 * --> This implementation returns null; returning a non-null result will terminate the switch. <!--
	 * end-user-doc -->
	 * 
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Binary Object</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 */
	public T caseBinaryObject(BinaryObject object) {
		return null;
	}

	/**
	 * Returns the result of interpreting the object as an instance of '<em>EObject</em>'. <!-- begin-user-doc --> This
	 * implementation returns null; returning a non-null result will terminate the switch, but this is the last case
	 * anyway. <!-- end-user-doc -->
	 * 
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>EObject</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 */
	@Override
	public T defaultCase(EObject object) {
		// Null here means no case handled the object, and that null becomes the result of
		// doSwitch.
		return null;
	}

}
