package com.quadalin.ci.metamodel.project;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

/**
 * <!-- begin-user-doc --> A representation of the model object '<em><b>User Part</b></em>'. <!-- end-user-doc -->
 * <p>
 * The following features are supported:
 * </p>
 * <ul>
 * <li>{@link com.quadalin.ci.metamodel.project.UserPart#getUser <em>User</em>}</li>
 * <li>{@link com.quadalin.ci.metamodel.project.UserPart#getSections <em>Sections</em>}</li>
 * <li>{@link com.quadalin.ci.metamodel.project.UserPart#getProject <em>Project</em>}</li>
 * </ul>
 * @see com.quadalin.ci.metamodel.project.CommonprojectPackage#getUserPart()
 * @model
 * @generated
 */
public interface UserPart extends EObject
{
	/**
	 * Returns the value of the '<em><b>User</b></em>' reference.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>User</em>' reference.
	 * @see #setUser(ProjectUser)
	 * @model required="true"
	 * @generated
	 */
	ProjectUser getUser();

	/**
	 * Sets the value of the '{@link com.quadalin.ci.metamodel.project.UserPart#getUser <em>User</em>}' reference.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @param value
	 *        the new value of the '<em>User</em>' reference.
	 * @see #getUser()
	 * @generated
	 */
	void setUser(ProjectUser value);

	/**
	 * Returns the value of the '<em><b>Sections</b></em>' containment reference list.
	 * The list contents are of type {@link com.quadalin.ci.metamodel.project.DataSection}.
	 * It is bidirectional and its opposite is '{@link com.quadalin.ci.metamodel.project.DataSection#getBelongsTo
	 * <em>Belongs To</em>}'. <!-- begin-user-doc -->
	 * <!-- end-user-doc --> <!-- begin-model-doc --> the user-specific data sections <!-- end-model-doc -->
	 * @return the value of the '<em>Sections</em>' containment reference list.
	 * @see com.quadalin.ci.metamodel.project.DataSection#getBelongsTo
	 * @model opposite="belongsTo" containment="true"
	 * @generated
	 */
	EList<? extends DataSection> getSections();

	/**
	 * Returns the value of the '<em><b>Project</b></em>' container reference.
	 * It is bidirectional and its opposite is '{@link com.quadalin.ci.metamodel.project.Project#getUserParts
	 * <em>User Parts</em>}'. <!-- begin-user-doc -->
	 * <!-- end-user-doc --> <!-- begin-model-doc --> the project this user part belongs to <!-- end-model-doc -->
	 * @return the value of the '<em>Project</em>' container reference.
	 * @see #setProject(Project)
	 * @see com.quadalin.ci.metamodel.project.Project#getUserParts
	 * @model opposite="userParts" required="true" transient="false"
	 * @generated
	 */
	Project getProject();

	/**
	 * Sets the value of the '{@link com.quadalin.ci.metamodel.project.UserPart#getProject
	 * <em>Project</em>}' container reference. <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @param value
	 *        the new value of the '<em>Project</em>' container reference.
	 * @see #getProject()
	 * @generated
	 */
	void setProject(Project value);

} // UserPart
