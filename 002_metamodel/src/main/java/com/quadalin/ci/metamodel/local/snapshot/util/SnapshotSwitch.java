package com.quadalin.ci.metamodel.local.snapshot.util;

import com.quadalin.ci.metamodel.local.snapshot.PrivateDependenciesContainer;
import com.quadalin.ci.metamodel.local.snapshot.ResourcePrivateDependencies;
import com.quadalin.ci.metamodel.local.snapshot.SnapshotDescriptor;
import com.quadalin.ci.metamodel.local.snapshot.SnapshotInfoContainer;
import com.quadalin.ci.metamodel.local.snapshot.SnapshotPackage;
import com.quadalin.ci.metamodel.local.snapshot.SnapshotSharePointContainer;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.util.Switch;

/**
 * <!-- begin-user-doc --> The <b>Switch</b> for the model's inheritance hierarchy. It supports the call
 * {@link #doSwitch(EObject) doSwitch(object)} to invoke the <code>caseXXX</code> method for each class of the model,
 * starting with the actual class of the object and proceeding up the inheritance hierarchy until a non-null result is
 * returned, which is the result of the switch. <!-- end-user-doc -->
 * @see com.quadalin.ci.metamodel.local.snapshot.SnapshotPackage
 * @generated
 */
public class SnapshotSwitch<T> extends Switch<T>
{
	/**
	 * The cached model package
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	protected static SnapshotPackage modelPackage;

	/**
	 * Creates an instance of the switch.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public SnapshotSwitch()
	{
		if (modelPackage == null)
		{
			modelPackage = SnapshotPackage.eINSTANCE;
		}
	}

	/**
	 * Checks whether this is a switch for the given package.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param ePackage
	 *        the package in question.
	 * @return whether this is a switch for the given package.
	 * @generated
	 */
	@Override
	protected boolean isSwitchFor(EPackage ePackage)
	{
		return ePackage == modelPackage;
	}

	/**
	 * Calls <code>caseXXX</code> for each class of the model until one returns a non null result; it yields that result.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the first non-null result returned by a <code>caseXXX</code> call.
	 * @generated
	 */
	@Override
	protected T doSwitch(int classifierID, EObject theEObject)
	{
		switch (classifierID)
		{
			case 0:
			{
				SnapshotDescriptor snapshotDescriptor = (SnapshotDescriptor) theEObject;
				T result = caseSnapshotDescriptor(snapshotDescriptor);
				if (result == null)
					result = defaultCase(theEObject);
				return result;
			}
			case 1:
			{
				SnapshotSharePointContainer snapshotSharePointContainer = (SnapshotSharePointContainer) theEObject;
				T result = caseSnapshotSharePointContainer(snapshotSharePointContainer);
				if (result == null)
					result = defaultCase(theEObject);
				return result;
			}
			case 2:
			{
				SnapshotInfoContainer snapshotInfoContainer = (SnapshotInfoContainer) theEObject;
				T result = caseSnapshotInfoContainer(snapshotInfoContainer);
				if (result == null)
					result = defaultCase(theEObject);
				return result;
			}
			case 3:
			{
				PrivateDependenciesContainer privateDependenciesContainer = (PrivateDependenciesContainer) theEObject;
				T result = casePrivateDependenciesContainer(privateDependenciesContainer);
				if (result == null)
					result = defaultCase(theEObject);
				return result;
			}
			case 4:
			{
				ResourcePrivateDependencies resourcePrivateDependencies = (ResourcePrivateDependencies) theEObject;
				T result = caseResourcePrivateDependencies(resourcePrivateDependencies);
				if (result == null)
					result = defaultCase(theEObject);
				return result;
			}
			default:
				return defaultCase(theEObject);
		}
	}

	/**
	 * Returns the result of interpreting the object as an instance of '<em>Snapshot Descriptor</em>'. <!--
	 * begin-user-doc --> This implementation returns null; returning a non-null result will terminate the switch. <!--
	 * end-user-doc -->
	 * @param object
	 *        the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Snapshot Descriptor</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(org.eclipse.emf.ecore.EObject)
	 * @generated
	 */
	public T caseSnapshotDescriptor(SnapshotDescriptor object)
	{
		return null;
	}

	/**
	 * Returns the result of interpreting the object as an instance of '<em>Snapshot Share Point Container</em>'. <!--
	 * begin-user-doc --> This implementation returns null; returning a non-null result will terminate the switch. <!--
	 * end-user-doc -->
	 * @param object
	 *        the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Snapshot Share Point Container</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(org.eclipse.emf.ecore.EObject)
	 * @generated
	 */
	public T caseSnapshotSharePointContainer(SnapshotSharePointContainer object)
	{
		return null;
	}

	/**
	 * Returns the result of interpreting the object as an instance of '<em>Snapshot Info Container</em>'. <!--
	 * begin-user-doc --> This implementation returns null; returning a non-null result will terminate the switch. <!--
	 * end-user-doc -->
	 * @param object
	 *        the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Snapshot Info Container</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(org.eclipse.emf.ecore.EObject)
	 * @generated
	 */
	public T caseSnapshotInfoContainer(SnapshotInfoContainer object)
	{
		return null;
	}

	/**
	 * Returns the result of interpreting the object as an instance of '<em>Private Dependencies Container</em>'. <!--
	 * begin-user-doc --> This implementation returns null; returning a non-null result will terminate the switch. <!--
	 * end-user-doc -->
	 * @param object
	 *        the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Private Dependencies Container</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(org.eclipse.emf.ecore.EObject)
	 * @generated
	 */
	public T casePrivateDependenciesContainer(PrivateDependenciesContainer object)
	{
		return null;
	}

	/**
	 * Returns the result of interpreting the object as an instance of '<em>Resource Private Dependencies</em>'. <!--
	 * begin-user-doc --> This implementation returns null; returning a non-null result will terminate the switch. <!--
	 * end-user-doc -->
	 * @param object
	 *        the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Resource Private Dependencies</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(org.eclipse.emf.ecore.EObject)
	 * @generated
	 */
	public T caseResourcePrivateDependencies(ResourcePrivateDependencies object)
	{
		return null;
	}

	/**
	 * Returns the result of interpreting the object as an instance of '<em>EObject</em>'. <!-- begin-user-doc --> This
	 * implementation returns null; returning a non-null result will terminate the switch, but this is the last case
	 * anyway. <!-- end-user-doc -->
	 * @param object
	 *        the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>EObject</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject)
	 * @generated
	 */
	@Override
	public T defaultCase(EObject object)
	{
		return null;
	}

}
