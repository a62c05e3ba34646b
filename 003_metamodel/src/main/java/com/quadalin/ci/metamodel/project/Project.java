package com.quadalin.ci.metamodel.project;

import org.eclipse.emf.cdo.CDOObject;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.EMap;

/**
 * <!-- begin-user-doc -->
 * A representation of the model object '<em><b>Project</b></em>'.
 * <!-- end-user-doc -->
 *
 * <p>
 * The following features are supported:
 * <ul>
 *   <li>{@link com.quadalin.ci.metamodel.project.Project#getOwnedSections <em>Owned Sections</em>}</li>
 *   <li>{@link com.quadalin.ci.metamodel.project.Project#getUserParts <em>User Parts</em>}</li>
 *   <li>{@link com.quadalin.ci.metamodel.project.Project#getName <em>Name</em>}</li>
 *   <li>{@link com.quadalin.ci.metamodel.project.Project#getProjectUsages <em>Project Usages</em>}</li>
 *   <li>{@link com.quadalin.ci.metamodel.project.Project#getSections <em>Sections</em>}</li>
 *   <li>{@link com.quadalin.ci.metamodel.project.Project#getShared <em>Shared</em>}</li>
 *   <li>{@link com.quadalin.ci.metamodel.project.Project#getUsed <em>Used</em>}</li>
 *   <li>{@link com.quadalin.ci.metamodel.project.Project#getDescription <em>Description</em>}</li>
 *   <li>{@link com.quadalin.ci.metamodel.project.Project#getFeatures <em>Features</em>}</li>
 *   <li>{@link com.quadalin.ci.metamodel.project.Project#getId <em>Id</em>}</li>
 *   <li>{@link com.quadalin.ci.metamodel.project.Project#getProperties <em>Properties</em>}</li>
 *   <li>{@link com.quadalin.ci.metamodel.project.Project#getProjectUsers <em>Project Users</em>}</li>
 * </ul>
 * </p>
 *
 * @generated
 */
public interface Project extends CDOObject {

	/**
	 * @generated
	 */
	String copyright = " Copyright (c) 2010 Example Corp. All Rights Reserved."; //$NON-NLS-1$

	/**
	 * Returns the value of the '<em><b>Owned Sections</b></em>' reference list.
	 * The list contents are of type {@link com.quadalin.ci.metamodel.project.DataSection}.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Owned Sections</em>' reference list.
	 * @generated
	 */
	EList<DataSection> getOwnedSections();

	/**
	 * Returns the value of the '<em><b>User Parts</b></em>' reference list.
	 * The list contents are of type {@link com.quadalin.ci.metamodel.project.UserPart}.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>User Parts</em>' reference list.
	 * @generated
	 */
	EList<UserPart> getUserParts();

	/**
	 * Returns the value of the '<em><b>Name</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Name</em>' attribute.
	 * @see #setName(String)
	 * @generated
	 */
	String getName();

	/**
	 * Sets the value of the '{@link com.quadalin.ci.metamodel.project.Project#getName <em>Name</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Name</em>' attribute.
	 * @see #getName()
	 * @generated
	 */
	void setName(String value);

	/**
	 * Returns the value of the '<em><b>Project Usages</b></em>' reference list.
	 * The list contents are of type {@link com.quadalin.ci.metamodel.project.ProjectUsage}.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Project Usages</em>' reference list.
	 * @generated
	 */
	EList<ProjectUsage> getProjectUsages();

	/**
	 * Returns the value of the '<em><b>Sections</b></em>' reference list.
	 * The list contents are of type {@link com.quadalin.ci.metamodel.project.DataSection}.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Sections</em>' reference list.
	 * @generated
	 */
	EList<DataSection> getSections();

	/**
	 * Returns the value of the '<em><b>Shared</b></em>' reference list.
	 * The list contents are of type {@link com.quadalin.ci.metamodel.project.DataSection}.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Shared</em>' reference list.
	 * @generated
	 */
	EList<DataSection> getShared();

	/**
	 * Returns the value of the '<em><b>Used</b></em>' reference list.
	 * The list contents are of type {@link com.quadalin.ci.metamodel.project.DataSection}.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Used</em>' reference list.
	 * @generated
	 */
	EList<DataSection> getUsed();

	/**
	 * Returns the value of the '<em><b>Description</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Description</em>' attribute.
	 * @see #setDescription(String)
	 * @generated
	 */
	String getDescription();

	/**
	 * Sets the value of the '{@link com.quadalin.ci.metamodel.project.Project#getDescription <em>Description</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Description</em>' attribute.
	 * @see #getDescription()
	 * @generated
	 */
	void setDescription(String value);

	/**
	 * Returns the value of the '<em><b>Features</b></em>' reference list.
	 * The list contents are of type {@link com.quadalin.ci.metamodel.project.ProjectFeature}.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Features</em>' reference list.
	 * @generated
	 */
	EList<ProjectFeature> getFeatures();

	/**
	 * Returns the value of the '<em><b>Id</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Id</em>' attribute.
	 * @see #setId(String)
	 * @generated
	 */
	String getId();

	/**
	 * Sets the value of the '{@link com.quadalin.ci.metamodel.project.Project#getId <em>Id</em>}' attribute.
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
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Properties</em>' map.
	 * @generated
	 */
	EMap<String, String> getProperties();

	/**
	 * Returns the value of the '<em><b>Project Users</b></em>' reference list.
	 * The list contents are of type {@link com.quadalin.ci.metamodel.project.ProjectUser}.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Project Users</em>' reference list.
	 * @generated
	 */
	EList<ProjectUser> getProjectUsers();

} // Project
