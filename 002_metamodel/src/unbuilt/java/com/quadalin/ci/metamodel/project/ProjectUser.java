package com.quadalin.ci.metamodel.project;

import org.eclipse.emf.ecore.EObject;

/**
 * <!-- begin-user-doc --> A representation of the model object '<em><b>Project User</b></em>'. <!--
 * end-user-doc -->
 * <p>
 * The following features are supported:
 * </p>
 * <ul>
 * <li>{@link com.quadalin.ci.metamodel.project.ProjectUser#getUserId <em>User Id</em>}</li>
 * <li>{@link com.quadalin.ci.metamodel.project.ProjectUser#getProject <em>Project</em>}</li>
 * </ul>
 * @see com.quadalin.ci.metamodel.project.CommonprojectPackage#getProjectUser()
 * @model
 * @generated
 */
public interface ProjectUser extends EObject
{
	/**
	 * Returns the value of the '<em><b>User Id</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>User Id</em>' attribute.
	 * @see #setUserId(String)
	 * @model id="true" required="true"
	 * @generated
	 */
	String getUserId();

	/**
	 * Sets the value of the '{@link com.quadalin.ci.metamodel.project.ProjectUser#getUserId <em>User Id</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value
	 *        the new value of the '<em>User Id</em>' attribute.
	 * @see #getUserId()
	 * @generated
	 */
	void setUserId(String value);

	/**
	 * Returns the value of the '<em><b>Project</b></em>' container reference.
	 * It is bidirectional and its opposite is '{@link com.quadalin.ci.metamodel.project.Project#getProjectUsers
	 * <em>Project Users</em>}'. <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Project</em>' container reference.
	 * @see #setProject(Project)
	 * @see com.quadalin.ci.metamodel.project.Project#getProjectUsers
	 * @model opposite="projectUsers" transient="false"
	 * @generated
	 */
	Project getProject();

	/**
	 * Sets the value of the '{@link com.quadalin.ci.metamodel.project.ProjectUser#getProject
	 * <em>Project</em>}' container reference. <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @param value
	 *        the new value of the '<em>Project</em>' container reference.
	 * @see #getProject()
	 * @generated
	 */
	void setProject(Project value);

} // ProjectUser
