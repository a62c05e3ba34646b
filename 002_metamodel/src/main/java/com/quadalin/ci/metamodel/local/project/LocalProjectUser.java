package com.quadalin.ci.metamodel.local.project;

import com.quadalin.ci.metamodel.project.ProjectUser;

import org.eclipse.emf.ecore.EObject;

/**
 * <!-- begin-user-doc -->
 * A representation of the model object '<em><b>Project User</b></em>'.
 * <!-- end-user-doc -->
 *
 * <p>
 * The following features are supported:
 * <ul>
 *   <li>{@link com.quadalin.ci.metamodel.local.project.LocalProjectUser#getUserId <em>User Id</em>}</li>
 *   <li>{@link com.quadalin.ci.metamodel.local.project.LocalProjectUser#getProject <em>Project</em>}</li>
 * </ul>
 * </p>
 *
 * @see com.quadalin.ci.metamodel.local.project.ProjectPackage#getProjectUser()
 * @model
 * @generated
 */
public interface LocalProjectUser extends EObject, ProjectUser {

	String copyright = " Copyright (c) 2010 Example Vendor, Inc. All Rights Reserved.";

	/**
	 * Returns the value of the '<em><b>User Id</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <p>
	 * If the meaning of the '<em>User Id</em>' attribute isn't clear,
	 * there really should be more of a description here...
	 * </p>
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>User Id</em>' attribute.
	 * @see #setUserId(String)
	 * @see com.quadalin.ci.metamodel.local.project.ProjectPackage#getProjectUser_UserId()
	 * @model required="true"
	 * @generated
	 */
	String getUserId();

	/**
	 * Sets the value of the '{@link com.quadalin.ci.metamodel.local.project.LocalProjectUser#getUserId <em>User Id</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>User Id</em>' attribute.
	 * @see #getUserId()
	 * @generated
	 */
	void setUserId(String value);

	/**
	 * Returns the value of the '<em><b>Project</b></em>' container reference.
	 * It is bidirectional and its opposite is '{@link com.quadalin.ci.metamodel.local.project.LocalProject#getProjectUsers <em>Project Users</em>}'.
	 * <!-- begin-user-doc -->
	 * <p>
	 * If the meaning of the '<em>Project</em>' container reference isn't clear,
	 * there really should be more of a description here...
	 * </p>
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Project</em>' container reference.
	 * @see #setProject(LocalProject)
	 * @see com.quadalin.ci.metamodel.local.project.ProjectPackage#getProjectUser_Project()
	 * @see com.quadalin.ci.metamodel.local.project.LocalProject#getProjectUsers
	 * @model opposite="projectUsers" transient="false"
	 * @generated
	 */
	LocalProject getProject();

	/**
	 * Sets the value of the '{@link com.quadalin.ci.metamodel.local.project.LocalProjectUser#getProject <em>Project</em>}' container reference.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Project</em>' container reference.
	 * @see #getProject()
	 * @generated
	 */
	void setProject(LocalProject value);

} // LocalProjectUser
