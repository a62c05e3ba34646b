package com.quadalin.ci.metamodel.project;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.EMap;
import org.eclipse.emf.ecore.EObject;

/**
 * <!-- begin-user-doc --> A representation of the model object '<em><b>Project</b></em>'. <!-- end-user-doc -->
 * <p>
 * The following features are supported:
 * </p>
 * <ul>
 * <li>{@link com.quadalin.ci.metamodel.project.Project#getOwnedSections <em>Owned Sections</em>}</li>
 * <li>{@link com.quadalin.ci.metamodel.project.Project#getUserParts <em>User Parts</em>}</li>
 * <li>{@link com.quadalin.ci.metamodel.project.Project#getName <em>Name</em>}</li>
 * <li>{@link com.quadalin.ci.metamodel.project.Project#getDescription <em>Description</em>}</li>
 * <li>{@link com.quadalin.ci.metamodel.project.Project#getFeatures <em>Features</em>}</li>
 * <li>{@link com.quadalin.ci.metamodel.project.Project#getId <em>Id</em>}</li>
 * <li>{@link com.quadalin.ci.metamodel.project.Project#getProperties <em>Properties</em>}</li>
 * <li>{@link com.quadalin.ci.metamodel.project.Project#getProjectUsers <em>Project Users</em>}</li>
 * </ul>
 * @see com.quadalin.ci.metamodel.project.CommonprojectPackage#getProject()
 * @model
 * @generated
 */
public interface Project extends EObject
{
	/**
	 * Returns the value of the '<em><b>Owned Sections</b></em>' containment reference list.
	 * The list contents are of type {@link com.quadalin.ci.metamodel.project.DataSection}.
	 * It is bidirectional and its opposite is '{@link com.quadalin.ci.metamodel.project.DataSection#getProject
	 * <em>Project</em>}'. <!-- begin-user-doc -->
	 * <!-- end-user-doc --> <!-- begin-model-doc --> the data sections of this project <!-- end-model-doc -->
	 * @return the value of the '<em>Owned Sections</em>' containment reference list.
	 * @see com.quadalin.ci.metamodel.project.DataSection#getProject
	 * @model opposite="project" containment="true"
	 * @generated
	 */
	EList<? extends DataSection> getOwnedSections();

	/**
	 * Returns the value of the '<em><b>User Parts</b></em>' containment reference list.
	 * The list contents are of type {@link com.quadalin.ci.metamodel.project.UserPart}.
	 * It is bidirectional and its opposite is '{@link com.quadalin.ci.metamodel.project.UserPart#getProject <em>Project</em>}'. <!--
	 * begin-user-doc -->
	 * <!-- end-user-doc --> <!-- begin-model-doc --> the user parts of this project <!-- end-model-doc -->
	 * @return the value of the '<em>User Parts</em>' containment reference list.
	 * @see com.quadalin.ci.metamodel.project.UserPart#getProject
	 * @model opposite="project" containment="true"
	 * @generated
	 */
	EList<? extends UserPart> getUserParts();

	/**
	 * Returns the value of the '<em><b>Name</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Name</em>' attribute.
	 * @see #setName(String)
	 * @model required="true"
	 * @generated
	 */
	String getName();

	/**
	 * Sets the value of the '{@link com.quadalin.ci.metamodel.project.Project#getName <em>Name</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value
	 *        the new value of the '<em>Name</em>' attribute.
	 * @see #getName()
	 * @generated
	 */
	void setName(String value);

	/**
	 * Returns the value of the '<em><b>Description</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Description</em>' attribute.
	 * @see #setDescription(String)
	 * @model
	 * @generated
	 */
	String getDescription();

	/**
	 * Sets the value of the '{@link com.quadalin.ci.metamodel.project.Project#getDescription <em>Description</em>}'
	 * attribute. <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @param value
	 *        the new value of the '<em>Description</em>' attribute.
	 * @see #getDescription()
	 * @generated
	 */
	void setDescription(String value);

	/**
	 * Returns the value of the '<em><b>Features</b></em>' containment reference list.
	 * The list contents are of type {@link com.quadalin.ci.metamodel.project.ProjectFeature}.
	 * It is bidirectional and its opposite is '{@link com.quadalin.ci.metamodel.project.ProjectFeature#getProject
	 * <em>Project</em>}'. <!-- begin-user-doc -->
	 * <!-- end-user-doc --> <!-- begin-model-doc --> features of this project <!-- end-model-doc -->
	 * @return the value of the '<em>Features</em>' containment reference list.
	 * @see com.quadalin.ci.metamodel.project.ProjectFeature#getProject
	 * @model opposite="project" containment="true"
	 * @generated
	 */
	EList<? extends ProjectFeature> getFeatures();

	/**
	 * Returns the value of the '<em><b>Id</b></em>' attribute. <!-- begin-user-doc -->
	 * <!-- end-user-doc --> <!-- begin-model-doc --> the project id <!-- end-model-doc -->
	 * @return the value of the '<em>Id</em>' attribute.
	 * @see #setId(String)
	 * @model
	 * @generated
	 */
	String getId();

	/**
	 * Sets the value of the '{@link com.quadalin.ci.metamodel.project.Project#getId <em>Id</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value
	 *        the new value of the '<em>Id</em>' attribute.
	 * @see #getId()
	 * @generated
	 */
	void setId(String value);

	/**
	 * Returns the value of the '<em><b>Properties</b></em>' attribute. The key is of type {@link java.lang.String},
	 * and the value is of type {@link java.lang.String}, <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Properties</em>' attribute map.
	 * @model mapType="com.quadalin.ci.metamodel.project.EMap<com.quadalin.ci.metamodel.project.EString, com.quadalin.ci.metamodel.project.EString>"
	 * @generated
	 */
	EMap<String, String> getProperties();

	/**
	 * Returns the value of the '<em><b>Project Users</b></em>' containment reference list.
	 * The list contents are of type {@link com.quadalin.ci.metamodel.project.ProjectUser}.
	 * It is bidirectional and its opposite is '{@link com.quadalin.ci.metamodel.project.ProjectUser#getProject
	 * <em>Project</em>}'. <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Project Users</em>' containment reference list.
	 * @see com.quadalin.ci.metamodel.project.ProjectUser#getProject
	 * @model opposite="project" containment="true"
	 * @generated
	 */
	EList<? extends ProjectUser> getProjectUsers();

	/**
	 * Returns the value of the '<em><b>Project Usages</b></em>' containment reference list.
	 * The list contents are of type {@link com.quadalin.ci.metamodel.project.AbstractProjectUsage}.
	 * It is bidirectional and its opposite is '{@link com.quadalin.ci.metamodel.project.AbstractProjectUsage#getProject
	 * <em>Project</em>}'. <!-- begin-user-doc -->
	 * <!-- end-user-doc --> <!-- begin-model-doc --> the used projects of this project <!-- end-model-doc -->
	 * @return the value of the '<em>Project Usages</em>' containment reference list.
	 * @see com.quadalin.ci.metamodel.project.AbstractProjectUsage#getProject
	 * @model opposite="project" containment="true"
	 * @generated
	 */
	EList<? extends AbstractProjectUsage> getProjectUsages();

} // Project
