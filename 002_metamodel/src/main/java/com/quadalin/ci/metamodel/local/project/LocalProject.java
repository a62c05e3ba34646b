package com.quadalin.ci.metamodel.local.project;

import com.quadalin.ci.metamodel.project.Project;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.EMap;
import org.eclipse.emf.ecore.EObject;

/**
 * <!-- begin-user-doc -->
 * A representation of the model object '<em><b>Project</b></em>'.
 * <!-- end-user-doc -->
 *
 * <p>
 * The following features are supported:
 * <ul>
 *   <li>{@link com.quadalin.ci.metamodel.local.project.LocalProject#getOwnedSections <em>Owned Sections</em>}</li>
 *   <li>{@link com.quadalin.ci.metamodel.local.project.LocalProject#getUserParts <em>User Parts</em>}</li>
 *   <li>{@link com.quadalin.ci.metamodel.local.project.LocalProject#getName <em>Name</em>}</li>
 *   <li>{@link com.quadalin.ci.metamodel.local.project.LocalProject#getProjectUsages <em>Project Usages</em>}</li>
 *   <li>{@link com.quadalin.ci.metamodel.local.project.LocalProject#getSections <em>Sections</em>}</li>
 *   <li>{@link com.quadalin.ci.metamodel.local.project.LocalProject#getShared <em>Shared</em>}</li>
 *   <li>{@link com.quadalin.ci.metamodel.local.project.LocalProject#getUsed <em>Used</em>}</li>
 *   <li>{@link com.quadalin.ci.metamodel.local.project.LocalProject#getDescription <em>Description</em>}</li>
 *   <li>{@link com.quadalin.ci.metamodel.local.project.LocalProject#getFeatures <em>Features</em>}</li>
 *   <li>{@link com.quadalin.ci.metamodel.local.project.LocalProject#getId <em>Id</em>}</li>
 *   <li>{@link com.quadalin.ci.metamodel.local.project.LocalProject#getProperties <em>Properties</em>}</li>
 *   <li>{@link com.quadalin.ci.metamodel.local.project.LocalProject#getProjectUsers <em>Project Users</em>}</li>
 * </ul>
 * </p>
 *
 * @see com.quadalin.ci.metamodel.local.project.ProjectPackage#getProject()
 * @model
 * @generated
 */
public interface LocalProject extends EObject, Project {
	String copyright = " Copyright (c) 2010 Example Vendor, Inc. All Rights Reserved.";

	/**
	 * Returns the value of the '<em><b>Owned Sections</b></em>' containment reference list.
	 * The list contents are of type {@link com.quadalin.ci.metamodel.local.project.LocalDataSection}.
	 * It is bidirectional and its opposite is '{@link com.quadalin.ci.metamodel.local.project.LocalDataSection#getProject <em>Project</em>}'.
	 * <!-- begin-user-doc -->
	 * <p>
	 * If the meaning of the '<em>Owned Sections</em>' containment reference list
	 * isn't clear, there really should be more of a description here...
	 * </p>
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Owned Sections</em>' containment reference list.
	 * @see com.quadalin.ci.metamodel.local.project.ProjectPackage#getProject_OwnedSections()
	 * @see com.quadalin.ci.metamodel.local.project.LocalDataSection#getProject
	 * @model opposite="project" containment="true" required="true" ordered="false"
	 * @generated
	 */
	EList<LocalDataSection> getOwnedSections();

	/**
	 * Returns the value of the '<em><b>User Parts</b></em>' containment reference list.
	 * The list contents are of type {@link com.quadalin.ci.metamodel.local.project.LocalUserPart}.
	 * It is bidirectional and its opposite is '{@link com.quadalin.ci.metamodel.local.project.LocalUserPart#getProject <em>Project</em>}'.
	 * <!-- begin-user-doc -->
	 * <p>
	 * If the meaning of the '<em>User Parts</em>' containment reference list isn't clear,
	 * there really should be more of a description here...
	 * </p>
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>User Parts</em>' containment reference list.
	 * @see com.quadalin.ci.metamodel.local.project.ProjectPackage#getProject_UserParts()
	 * @see com.quadalin.ci.metamodel.local.project.LocalUserPart#getProject
	 * @model opposite="project" containment="true" required="true" ordered="false"
	 * @generated
	 */
	EList<LocalUserPart> getUserParts();

	/**
	 * Returns the value of the '<em><b>Name</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <p>
	 * If the meaning of the '<em>Name</em>' attribute isn't clear,
	 * there really should be more of a description here...
	 * </p>
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Name</em>' attribute.
	 * @see #setName(String)
	 * @see com.quadalin.ci.metamodel.local.project.ProjectPackage#getProject_Name()
	 * @model required="true"
	 * @generated
	 */
	String getName();

	/**
	 * Sets the value of the '{@link com.quadalin.ci.metamodel.local.project.LocalProject#getName <em>Name</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Name</em>' attribute.
	 * @see #getName()
	 * @generated
	 */
	void setName(String value);

	/**
	 * Returns the value of the '<em><b>Project Usages</b></em>' containment reference list.
	 * The list contents are of type {@link com.quadalin.ci.metamodel.local.project.ProjectUsage}.
	 * <!-- begin-user-doc -->
	 * <p>
	 * If the meaning of the '<em>Project Usages</em>' containment reference list
	 * isn't clear, there really should be more of a description here...
	 * </p>
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Project Usages</em>' containment reference list.
	 * @see com.quadalin.ci.metamodel.local.project.ProjectPackage#getProject_ProjectUsages()
	 * @model containment="true" required="true" ordered="false"
	 * @generated
	 */
	EList<ProjectUsage> getProjectUsages();

	/**
	 * Returns the value of the '<em><b>Sections</b></em>' containment reference list.
	 * The list contents are of type {@link com.quadalin.ci.metamodel.local.project.LocalDataSection}.
	 * <!-- begin-user-doc -->
	 * <p>
	 * If the meaning of the '<em>Sections</em>' containment reference list isn't clear,
	 * there really should be more of a description here...
	 * </p>
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Sections</em>' containment reference list.
	 * @see com.quadalin.ci.metamodel.local.project.ProjectPackage#getProject_Sections()
	 * @model containment="true" ordered="false"
	 * @generated
	 */
	EList<LocalDataSection> getSections();

	/**
	 * Returns the value of the '<em><b>Shared</b></em>' reference list.
	 * The list contents are of type {@link com.quadalin.ci.metamodel.local.project.LocalDataSection}.
	 * <!-- begin-user-doc -->
	 * <p>
	 * If the meaning of the '<em>Shared</em>' reference list isn't clear,
	 * there really should be more of a description here...
	 * </p>
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Shared</em>' reference list.
	 * @see com.quadalin.ci.metamodel.local.project.ProjectPackage#getProject_Shared()
	 * @model transient="true" changeable="false" volatile="true" derived="true" ordered="false"
	 * @generated
	 */
	EList<LocalDataSection> getShared();

	/**
	 * Returns the value of the '<em><b>Used</b></em>' reference list.
	 * The list contents are of type {@link com.quadalin.ci.metamodel.local.project.LocalDataSection}.
	 * <!-- begin-user-doc -->
	 * <p>
	 * If the meaning of the '<em>Used</em>' reference list isn't clear,
	 * there really should be more of a description here...
	 * </p>
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Used</em>' reference list.
	 * @see com.quadalin.ci.metamodel.local.project.ProjectPackage#getProject_Used()
	 * @model transient="true" changeable="false" volatile="true" derived="true" ordered="false"
	 * @generated
	 */
	EList<LocalDataSection> getUsed();

	/**
	 * Returns the value of the '<em><b>Description</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <p>
	 * If the meaning of the '<em>Description</em>' attribute isn't clear,
	 * there really should be more of a description here...
	 * </p>
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Description</em>' attribute.
	 * @see #setDescription(String)
	 * @see com.quadalin.ci.metamodel.local.project.ProjectPackage#getProject_Description()
	 * @model
	 * @generated
	 */
	String getDescription();

	/**
	 * Sets the value of the '{@link com.quadalin.ci.metamodel.local.project.LocalProject#getDescription <em>Description</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Description</em>' attribute.
	 * @see #getDescription()
	 * @generated
	 */
	void setDescription(String value);

	/**
	 * Returns the value of the '<em><b>Features</b></em>' containment reference list.
	 * The list contents are of type {@link com.quadalin.ci.metamodel.local.project.LocalProjectFeature}.
	 * <!-- begin-user-doc -->
	 * <p>
	 * If the meaning of the '<em>Features</em>' containment reference list isn't clear,
	 * there really should be more of a description here...
	 * </p>
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Features</em>' containment reference list.
	 * @see com.quadalin.ci.metamodel.local.project.ProjectPackage#getProject_Features()
	 * @model containment="true"
	 * @generated
	 */
	EList<LocalProjectFeature> getFeatures();

	/**
	 * Returns the value of the '<em><b>Id</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <p>
	 * If the meaning of the '<em>Id</em>' attribute isn't clear,
	 * there really should be more of a description here...
	 * </p>
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Id</em>' attribute.
	 * @see #setId(String)
	 * @see com.quadalin.ci.metamodel.local.project.ProjectPackage#getProject_Id()
	 * @model required="true"
	 * @generated
	 */
	String getId();

	/**
	 * Sets the value of the '{@link com.quadalin.ci.metamodel.local.project.LocalProject#getId <em>Id</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Id</em>' attribute.
	 * @see #getId()
	 * @generated
	 */
	void setId(String value);

	/**
	 * Returns the value of the '<em><b>Properties</b></em>' map.
	 * The key is of type {@link java.lang.String},
	 * and the value is of type {@link java.lang.String},
	 * <!-- begin-user-doc -->
	 * <p>
	 * If the meaning of the '<em>Properties</em>' map isn't clear,
	 * there really should be more of a description here...
	 * </p>
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Properties</em>' map.
	 * @see com.quadalin.ci.metamodel.local.project.ProjectPackage#getProject_Properties()
	 * @model mapType="com.quadalin.ci.metamodel.local.project.StringEntry<org.eclipse.emf.ecore.EString, org.eclipse.emf.ecore.EString>"
	 * @generated
	 */
	EMap<String, String> getProperties();

	/**
	 * Returns the value of the '<em><b>Project Users</b></em>' containment reference list.
	 * The list contents are of type {@link com.quadalin.ci.metamodel.local.project.LocalProjectUser}.
	 * It is bidirectional and its opposite is '{@link com.quadalin.ci.metamodel.local.project.LocalProjectUser#getProject <em>Project</em>}'.
	 * <!-- begin-user-doc -->
	 * <p>
	 * If the meaning of the '<em>Project Users</em>' containment reference list
	 * isn't clear, there really should be more of a description here...
	 * </p>
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Project Users</em>' containment reference list.
	 * @see com.quadalin.ci.metamodel.local.project.ProjectPackage#getProject_ProjectUsers()
	 * @see com.quadalin.ci.metamodel.local.project.LocalProjectUser#getProject
	 * @model opposite="project" containment="true" required="true" ordered="false"
	 * @generated
	 */
	EList<LocalProjectUser> getProjectUsers();

} // LocalProject
