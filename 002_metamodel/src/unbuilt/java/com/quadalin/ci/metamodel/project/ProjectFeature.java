package com.quadalin.ci.metamodel.project;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

/**
 * <!-- begin-user-doc --> A representation of the model object '<em><b>Project Feature</b></em>'. <!--
 * end-user-doc -->
 * <p>
 * The following features are supported:
 * </p>
 * <ul>
 * <li>{@link com.quadalin.ci.metamodel.project.ProjectFeature#getName <em>Name</em>}</li>
 * <li>{@link com.quadalin.ci.metamodel.project.ProjectFeature#getNamespace <em>Namespace</em>}</li>
 * <li>{@link com.quadalin.ci.metamodel.project.ProjectFeature#getVersion <em>Version</em>}</li>
 * <li>{@link com.quadalin.ci.metamodel.project.ProjectFeature#getSections <em>Sections</em>}</li>
 * <li>{@link com.quadalin.ci.metamodel.project.ProjectFeature#getInternalVersion <em>Internal Version</em>}</li>
 * <li>{@link com.quadalin.ci.metamodel.project.ProjectFeature#getProject <em>Project</em>}</li>
 * </ul>
 * @see com.quadalin.ci.metamodel.project.CommonprojectPackage#getProjectFeature()
 * @model
 * @generated
 */
public interface ProjectFeature extends EObject
{
	/**
	 * Returns the value of the '<em><b>Name</b></em>' attribute. <!-- begin-user-doc -->
	 * <!-- end-user-doc --> <!-- begin-model-doc --> the reference to the feature definition <!-- end-model-doc -->
	 * @return the value of the '<em>Name</em>' attribute.
	 * @see #setName(String)
	 * @model required="true"
	 * @generated
	 */
	String getName();

	/**
	 * Sets the value of the '{@link com.quadalin.ci.metamodel.project.ProjectFeature#getName <em>Name</em>}' attribute.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @param value
	 *        the new value of the '<em>Name</em>' attribute.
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
	 * @model required="true"
	 * @generated
	 */
	String getNamespace();

	/**
	 * Sets the value of the '{@link com.quadalin.ci.metamodel.project.ProjectFeature#getNamespace <em>Namespace</em>}'
	 * attribute. <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @param value
	 *        the new value of the '<em>Namespace</em>' attribute.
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
	 * @model required="true"
	 * @generated
	 */
	String getVersion();

	/**
	 * Sets the value of the '{@link com.quadalin.ci.metamodel.project.ProjectFeature#getVersion <em>Version</em>}'
	 * attribute. <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @param value
	 *        the new value of the '<em>Version</em>' attribute.
	 * @see #getVersion()
	 * @generated
	 */
	void setVersion(String value);

	/**
	 * Returns the value of the '<em><b>Sections</b></em>' containment reference list.
	 * The list contents are of type {@link com.quadalin.ci.metamodel.project.DataSection}.
	 * It is bidirectional and its opposite is '{@link com.quadalin.ci.metamodel.project.DataSection#getFeaturedBy
	 * <em>Featured By</em>}'. <!-- begin-user-doc -->
	 * <!-- end-user-doc --> <!-- begin-model-doc --> the data sections that belong to this feature <!--
	 * end-model-doc -->
	 * @return the value of the '<em>Sections</em>' containment reference list.
	 * @see com.quadalin.ci.metamodel.project.DataSection#getFeaturedBy
	 * @model opposite="featuredBy" containment="true"
	 * @generated
	 */
	EList<? extends DataSection> getSections();

	/**
	 * Returns the value of the '<em><b>Internal Version</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc --> <!-- begin-model-doc --> the version of feature's content in this project <!--
	 * end-model-doc -->
	 * @return the value of the '<em>Internal Version</em>' attribute.
	 * @see #setInternalVersion(int)
	 * @model required="true"
	 * @generated
	 */
	int getInternalVersion();

	/**
	 * Sets the value of the '{@link com.quadalin.ci.metamodel.project.ProjectFeature#getInternalVersion <em>Internal Version</em>}' attribute.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @param value
	 *        the new value of the '<em>Internal Version</em>' attribute.
	 * @see #getInternalVersion()
	 * @generated
	 */
	void setInternalVersion(int value);

	/**
	 * Returns the value of the '<em><b>Project</b></em>' container reference.
	 * It is bidirectional and its opposite is '{@link com.quadalin.ci.metamodel.project.Project#getFeatures
	 * <em>Features</em>}'. <!-- begin-user-doc -->
	 * <!-- end-user-doc --> <!-- begin-model-doc --> the project that this feature belongs to <!--
	 * end-model-doc -->
	 * @return the value of the '<em>Project</em>' container reference.
	 * @see #setProject(Project)
	 * @see com.quadalin.ci.metamodel.project.Project#getFeatures
	 * @model opposite="features" required="true" transient="false"
	 * @generated
	 */
	Project getProject();

	/**
	 * Sets the value of the '{@link com.quadalin.ci.metamodel.project.ProjectFeature#getProject
	 * <em>Project</em>}' container reference. <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @param value
	 *        the new value of the '<em>Project</em>' container reference.
	 * @see #getProject()
	 * @generated
	 */
	void setProject(Project value);

	/**
	 * Returns the data sections of this feature for the current user (accessible data)
	 * @return the data sections of this feature for the current user (accessible data)
	 * @model
	 */
	EList<? extends DataSection> getAccessibleSections();

	/**
	 * Returns the common data sections
	 * @return the common data sections
	 * @model
	 */
	EList<? extends DataSection> getCommonSections();

	/**
	 * Returns the personal data sections of the current user
	 * @return the personal data sections of the current user
	 */
	EList<? extends DataSection> getPersonalSections();
} // ProjectFeature
