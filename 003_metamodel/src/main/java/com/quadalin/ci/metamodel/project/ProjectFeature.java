package com.quadalin.ci.metamodel.project;

import org.eclipse.emf.cdo.CDOObject;
import org.eclipse.emf.common.util.EList;

/**
 * <!-- begin-user-doc -->
 * A representation of the model object '<em><b>Project Feature</b></em>'.
 * <!-- end-user-doc -->
 *
 * <p>
 * The following features are supported:
 * <ul>
 *   <li>{@link com.quadalin.ci.metamodel.project.ProjectFeature#getName <em>Name</em>}</li>
 *   <li>{@link com.quadalin.ci.metamodel.project.ProjectFeature#getNamespace <em>Namespace</em>}</li>
 *   <li>{@link com.quadalin.ci.metamodel.project.ProjectFeature#getVersion <em>Version</em>}</li>
 *   <li>{@link com.quadalin.ci.metamodel.project.ProjectFeature#getSections <em>Sections</em>}</li>
 *   <li>{@link com.quadalin.ci.metamodel.project.ProjectFeature#getInternalVersion <em>Internal Version</em>}</li>
 *   <li>{@link com.quadalin.ci.metamodel.project.ProjectFeature#getProject <em>Project</em>}</li>
 *   <li>{@link com.quadalin.ci.metamodel.project.ProjectFeature#getAccessibleSections <em>Accessible Sections</em>}</li>
 *   <li>{@link com.quadalin.ci.metamodel.project.ProjectFeature#getCommonSections <em>Common Sections</em>}</li>
 *   <li>{@link com.quadalin.ci.metamodel.project.ProjectFeature#getPersonalSections <em>Personal Sections</em>}</li>
 * </ul>
 * </p>
 *
 * @generated
 */
public interface ProjectFeature extends CDOObject {

	/**
	 * @generated
	 */
	String copyright = " Copyright (c) 2010 Example Corp. All Rights Reserved."; //$NON-NLS-1$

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
	 * Sets the value of the '{@link com.quadalin.ci.metamodel.project.ProjectFeature#getName <em>Name</em>}' attribute.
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
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Namespace</em>' attribute.
	 * @see #setNamespace(String)
	 * @generated
	 */
	String getNamespace();

	/**
	 * Sets the value of the '{@link com.quadalin.ci.metamodel.project.ProjectFeature#getNamespace <em>Namespace</em>}' attribute.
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
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Version</em>' attribute.
	 * @see #setVersion(String)
	 * @generated
	 */
	String getVersion();

	/**
	 * Sets the value of the '{@link com.quadalin.ci.metamodel.project.ProjectFeature#getVersion <em>Version</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Version</em>' attribute.
	 * @see #getVersion()
	 * @generated
	 */
	void setVersion(String value);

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
	 * Returns the value of the '<em><b>Internal Version</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Internal Version</em>' attribute.
	 * @see #setInternalVersion(int)
	 * @generated
	 */
	int getInternalVersion();

	/**
	 * Sets the value of the '{@link com.quadalin.ci.metamodel.project.ProjectFeature#getInternalVersion <em>Internal Version</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Internal Version</em>' attribute.
	 * @see #getInternalVersion()
	 * @generated
	 */
	void setInternalVersion(int value);

	/**
	 * Returns the value of the '<em><b>Project</b></em>' reference.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Project</em>' reference.
	 * @see #setProject(Project)
	 * @generated
	 */
	Project getProject();

	/**
	 * Sets the value of the '{@link com.quadalin.ci.metamodel.project.ProjectFeature#getProject <em>Project</em>}' reference.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Project</em>' reference.
	 * @see #getProject()
	 * @generated
	 */
	void setProject(Project value);

	/**
	 * Returns the value of the '<em><b>Accessible Sections</b></em>' reference list.
	 * The list contents are of type {@link com.quadalin.ci.metamodel.project.DataSection}.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Accessible Sections</em>' reference list.
	 * @generated
	 */
	EList<DataSection> getAccessibleSections();

	/**
	 * Returns the value of the '<em><b>Common Sections</b></em>' reference list.
	 * The list contents are of type {@link com.quadalin.ci.metamodel.project.DataSection}.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Common Sections</em>' reference list.
	 * @generated
	 */
	EList<DataSection> getCommonSections();

	/**
	 * Returns the value of the '<em><b>Personal Sections</b></em>' reference list.
	 * The list contents are of type {@link com.quadalin.ci.metamodel.project.DataSection}.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Personal Sections</em>' reference list.
	 * @generated
	 */
	EList<DataSection> getPersonalSections();

} // ProjectFeature
