package com.quadalin.ci.metamodel.local.project;

import com.quadalin.ci.metamodel.project.ProjectFeature;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

/**
 * <!-- begin-user-doc -->
 * A representation of the model object '<em><b>Project Feature</b></em>'.
 * <!-- end-user-doc -->
 *
 * <p>
 * The following features are supported:
 * <ul>
 *   <li>{@link com.quadalin.ci.metamodel.local.project.LocalProjectFeature#getName <em>Name</em>}</li>
 *   <li>{@link com.quadalin.ci.metamodel.local.project.LocalProjectFeature#getNamespace <em>Namespace</em>}</li>
 *   <li>{@link com.quadalin.ci.metamodel.local.project.LocalProjectFeature#getVersion <em>Version</em>}</li>
 *   <li>{@link com.quadalin.ci.metamodel.local.project.LocalProjectFeature#getSections <em>Sections</em>}</li>
 *   <li>{@link com.quadalin.ci.metamodel.local.project.LocalProjectFeature#getInternalVersion <em>Internal Version</em>}</li>
 *   <li>{@link com.quadalin.ci.metamodel.local.project.LocalProjectFeature#getProject <em>Project</em>}</li>
 *   <li>{@link com.quadalin.ci.metamodel.local.project.LocalProjectFeature#getAccessibleSections <em>Accessible Sections</em>}</li>
 *   <li>{@link com.quadalin.ci.metamodel.local.project.LocalProjectFeature#getCommonSections <em>Common Sections</em>}</li>
 *   <li>{@link com.quadalin.ci.metamodel.local.project.LocalProjectFeature#getPersonalSections <em>Personal Sections</em>}</li>
 * </ul>
 * </p>
 *
 * @see com.quadalin.ci.metamodel.local.project.ProjectPackage#getProjectFeature()
 * @model
 * @generated
 */
public interface LocalProjectFeature extends EObject, ProjectFeature {
	
	String copyright = " Copyright (c) 2010 Example Vendor, Inc. All Rights Reserved.";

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
	 * @see com.quadalin.ci.metamodel.local.project.ProjectPackage#getProjectFeature_Name()
	 * @model required="true"
	 * @generated
	 */
	String getName();

	/**
	 * Sets the value of the '{@link com.quadalin.ci.metamodel.local.project.LocalProjectFeature#getName <em>Name</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Name</em>' attribute.
	 * @see #getName()
	 * @generated
	 */
	void setName(String value);

	/**
	 * Returns the value of the '<em><b>Namespace</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <p>
	 * If the meaning of the '<em>Namespace</em>' attribute isn't clear,
	 * there really should be more of a description here...
	 * </p>
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Namespace</em>' attribute.
	 * @see #setNamespace(String)
	 * @see com.quadalin.ci.metamodel.local.project.ProjectPackage#getProjectFeature_Namespace()
	 * @model required="true"
	 * @generated
	 */
	String getNamespace();

	/**
	 * Sets the value of the '{@link com.quadalin.ci.metamodel.local.project.LocalProjectFeature#getNamespace <em>Namespace</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Namespace</em>' attribute.
	 * @see #getNamespace()
	 * @generated
	 */
	void setNamespace(String value);

	/**
	 * Returns the value of the '<em><b>Version</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <p>
	 * If the meaning of the '<em>Version</em>' attribute isn't clear,
	 * there really should be more of a description here...
	 * </p>
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Version</em>' attribute.
	 * @see #setVersion(String)
	 * @see com.quadalin.ci.metamodel.local.project.ProjectPackage#getProjectFeature_Version()
	 * @model required="true"
	 * @generated
	 */
	String getVersion();

	/**
	 * Sets the value of the '{@link com.quadalin.ci.metamodel.local.project.LocalProjectFeature#getVersion <em>Version</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Version</em>' attribute.
	 * @see #getVersion()
	 * @generated
	 */
	void setVersion(String value);

	/**
	 * Returns the value of the '<em><b>Sections</b></em>' reference list.
	 * The list contents are of type {@link com.quadalin.ci.metamodel.local.project.LocalDataSection}.
	 * It is bidirectional and its opposite is '{@link com.quadalin.ci.metamodel.local.project.LocalDataSection#getFeaturedBy <em>Featured By</em>}'.
	 * <!-- begin-user-doc -->
	 * <p>
	 * If the meaning of the '<em>Sections</em>' reference list isn't clear,
	 * there really should be more of a description here...
	 * </p>
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Sections</em>' reference list.
	 * @see com.quadalin.ci.metamodel.local.project.ProjectPackage#getProjectFeature_Sections()
	 * @see com.quadalin.ci.metamodel.local.project.LocalDataSection#getFeaturedBy
	 * @model opposite="featuredBy" ordered="false"
	 * @generated
	 */
	EList<LocalDataSection> getSections();

	/**
	 * Returns the value of the '<em><b>Internal Version</b></em>' attribute.
	 * The default value is <code>"0"</code>.
	 * <!-- begin-user-doc -->
	 * <p>
	 * If the meaning of the '<em>Internal Version</em>' attribute isn't clear,
	 * there really should be more of a description here...
	 * </p>
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Internal Version</em>' attribute.
	 * @see #setInternalVersion(int)
	 * @see com.quadalin.ci.metamodel.local.project.ProjectPackage#getProjectFeature_InternalVersion()
	 * @model default="0"
	 * @generated
	 */
	int getInternalVersion();

	/**
	 * Sets the value of the '{@link com.quadalin.ci.metamodel.local.project.LocalProjectFeature#getInternalVersion <em>Internal Version</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Internal Version</em>' attribute.
	 * @see #getInternalVersion()
	 * @generated
	 */
	void setInternalVersion(int value);

	/**
	 * Returns the value of the '<em><b>Project</b></em>' container reference.
	 * It is bidirectional and its opposite is '{@link com.quadalin.ci.metamodel.local.project.LocalProject#getFeatures <em>Features</em>}'.
	 * <!-- begin-user-doc -->
	 * <p>
	 * If the meaning of the '<em>Project</em>' container reference
	 * isn't clear, there really should be more of a description here...
	 * </p>
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Project</em>' container reference.
	 * @see #setProject(LocalProject)
	 * @see com.quadalin.ci.metamodel.local.project.ProjectPackage#getProjectFeature_Project()
	 * @see com.quadalin.ci.metamodel.local.project.LocalProject#getFeatures
	 * @model opposite="features" transient="false"
	 * @generated
	 */
	LocalProject getProject();

	/**
	 * Sets the value of the '{@link com.quadalin.ci.metamodel.local.project.LocalProjectFeature#getProject <em>Project</em>}' container reference.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Project</em>' container reference.
	 * @see #getProject()
	 * @generated
	 */
	void setProject(LocalProject value);

	/**
	 * Returns the value of the '<em><b>Accessible Sections</b></em>' reference list.
	 * The list contents are of type {@link com.quadalin.ci.metamodel.local.project.LocalDataSection}.
	 * <!-- begin-user-doc -->
	 * <p>
	 * If the meaning of the '<em>Accessible Sections</em>' reference list isn't clear,
	 * there really should be more of a description here...
	 * </p>
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Accessible Sections</em>' reference list.
	 * @see com.quadalin.ci.metamodel.local.project.ProjectPackage#getProjectFeature_AccessibleSections()
	 * @model
	 * @generated
	 */
	EList<LocalDataSection> getAccessibleSections();

	/**
	 * Returns the value of the '<em><b>Common Sections</b></em>' reference list.
	 * The list contents are of type {@link com.quadalin.ci.metamodel.local.project.LocalDataSection}.
	 * <!-- begin-user-doc -->
	 * <p>
	 * If the meaning of the '<em>Common Sections</em>' reference list isn't clear,
	 * there really should be more of a description here...
	 * </p>
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Common Sections</em>' reference list.
	 * @see com.quadalin.ci.metamodel.local.project.ProjectPackage#getProjectFeature_CommonSections()
	 * @model
	 * @generated
	 */
	EList<LocalDataSection> getCommonSections();

	/**
	 * Returns the value of the '<em><b>Personal Sections</b></em>' reference list.
	 * The list contents are of type {@link com.quadalin.ci.metamodel.local.project.LocalDataSection}.
	 * <!-- begin-user-doc -->
	 * <p>
	 * If the meaning of the '<em>Personal Sections</em>' reference list isn't clear,
	 * there really should be more of a description here...
	 * </p>
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Personal Sections</em>' reference list.
	 * @see com.quadalin.ci.metamodel.local.project.ProjectPackage#getProjectFeature_PersonalSections()
	 * @model
	 * @generated
	 */
	EList<LocalDataSection> getPersonalSections();

} // LocalProjectFeature
