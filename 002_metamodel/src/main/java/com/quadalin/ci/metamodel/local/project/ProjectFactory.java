package com.quadalin.ci.metamodel.local.project;

import com.quadalin.ci.metamodel.local.project.impl.ProjectFactoryImpl;

import org.eclipse.emf.ecore.EFactory;

/**
 * <!-- begin-user-doc -->
 * The <b>Factory</b> for the model.
 * It provides a create method for each non-abstract class of the model.
 * <!-- end-user-doc -->
 * @see com.quadalin.ci.metamodel.local.project.ProjectPackage
 * @generated
 */
public interface ProjectFactory extends EFactory {
	
	String copyright = " Copyright (c) 2010 Example Vendor, Inc. All Rights Reserved.";

	/**
	 * The singleton instance of the factory.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	ProjectFactory eINSTANCE = ProjectFactoryImpl.init();

	/**
	 * Returns a new object of class '<em>Project</em>'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return a new object of class '<em>Project</em>'.
	 * @generated
	 */
	LocalProject createProject();

	/**
	 * Returns a new object of class '<em>Share Point</em>'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return a new object of class '<em>Share Point</em>'.
	 * @generated
	 */
	SharePoint createSharePoint();

	/**
	 * Returns a new object of class '<em>Mount Point</em>'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return a new object of class '<em>Mount Point</em>'.
	 * @generated
	 */
	MountPoint createMountPoint();

	/**
	 * Returns a new object of class '<em>Proxy Share Point</em>'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return a new object of class '<em>Proxy Share Point</em>'.
	 * @generated
	 */
	ProxySharePoint createProxySharePoint();

	/**
	 * Returns a new object of class '<em>Project Feature</em>'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return a new object of class '<em>Project Feature</em>'.
	 * @generated
	 */
	LocalProjectFeature createProjectFeature();

	/**
	 * Returns a new object of class '<em>Project User</em>'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return a new object of class '<em>Project User</em>'.
	 * @generated
	 */
	LocalProjectUser createProjectUser();

	/**
	 * Returns a new object of class '<em>Project Usage</em>'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return a new object of class '<em>Project Usage</em>'.
	 * @generated
	 */
	ProjectUsage createProjectUsage();

	/**
	 * Returns a new object of class '<em>Data Section</em>'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return a new object of class '<em>Data Section</em>'.
	 * @generated
	 */
	LocalDataSection createDataSection();

	/**
	 * Returns a new object of class '<em>User Part</em>'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return a new object of class '<em>User Part</em>'.
	 * @generated
	 */
	LocalUserPart createUserPart();

	/**
	 * Returns the package supported by this factory.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the package supported by this factory.
	 * @generated
	 */
	ProjectPackage getProjectPackage();

} //ProjectFactory
