package com.quadalin.ci.metamodel.local.snapshot;

import com.quadalin.ci.metamodel.local.snapshot.impl.SnapshotFactoryImpl;

import org.eclipse.emf.ecore.EFactory;

/**
 * <!-- begin-user-doc -->
 * The <b>Factory</b> for the model.
 * It provides a create method for each non-abstract class of the model.
 * <!-- end-user-doc -->
 * @see com.quadalin.ci.metamodel.local.snapshot.SnapshotPackage
 * @generated
 */
public interface SnapshotFactory extends EFactory {
	/**
	 * The singleton instance of the factory.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	SnapshotFactory eINSTANCE = SnapshotFactoryImpl.init();

	/**
	 * Returns a new object of class '<em>Descriptor</em>'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return a new object of class '<em>Descriptor</em>'.
	 * @generated
	 */
	SnapshotDescriptor createSnapshotDescriptor();

	/**
	 * Returns a new object of class '<em>Share Point Container</em>'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return a new object of class '<em>Share Point Container</em>'.
	 * @generated
	 */
	SnapshotSharePointContainer createSnapshotSharePointContainer();

	/**
	 * Returns a new object of class '<em>Info Container</em>'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return a new object of class '<em>Info Container</em>'.
	 * @generated
	 */
	SnapshotInfoContainer createSnapshotInfoContainer();

	/**
	 * Returns a new object of class '<em>Private Dependencies Container</em>'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return a new object of class '<em>Private Dependencies Container</em>'.
	 * @generated
	 */
	PrivateDependenciesContainer createPrivateDependenciesContainer();

	/**
	 * Returns a new object of class '<em>Resource Private Dependencies</em>'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return a new object of class '<em>Resource Private Dependencies</em>'.
	 * @generated
	 */
	ResourcePrivateDependencies createResourcePrivateDependencies();

	/**
	 * Returns the package supported by this factory.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the package supported by this factory.
	 * @generated
	 */
	SnapshotPackage getSnapshotPackage();

} //SnapshotFactory
