package com.quadalin.ci.metamodel.local.project;

import com.quadalin.ci.metamodel.project.UserPart;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

/**
 * <!-- begin-user-doc -->
 * A representation of the model object '<em><b>User Part</b></em>'.
 * <!-- end-user-doc -->
 *
 * <p>
 * The following features are supported:
 * <ul>
 *   <li>{@link com.quadalin.ci.metamodel.local.project.LocalUserPart#getUser <em>User</em>}</li>
 *   <li>{@link com.quadalin.ci.metamodel.local.project.LocalUserPart#getSections <em>Sections</em>}</li>
 *   <li>{@link com.quadalin.ci.metamodel.local.project.LocalUserPart#getProject <em>Project</em>}</li>
 * </ul>
 * </p>
 *
 * @see com.quadalin.ci.metamodel.local.project.ProjectPackage#getUserPart()
 * @model
 * @generated
 */
public interface LocalUserPart extends EObject, UserPart {

	String copyright = " Copyright (c) 2010 Example Vendor, Inc. All Rights Reserved.";

	/**
	 * Returns the value of the '<em><b>User</b></em>' reference.
	 * <!-- begin-user-doc -->
	 * <p>
	 * If the meaning of the '<em>User</em>' reference isn't clear, there really should be more of a
	 * description here...
	 * </p>
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>User</em>' reference.
	 * @see #setUser(LocalProjectUser)
	 * @see com.quadalin.ci.metamodel.local.project.ProjectPackage#getUserPart_User()
	 * @model required="true"
	 * @generated
	 */
	LocalProjectUser getUser();

	/**
	 * Sets the value of the '{@link com.quadalin.ci.metamodel.local.project.LocalUserPart#getUser <em>User</em>}' reference.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>User</em>' reference.
	 * @see #getUser()
	 * @generated
	 */
	void setUser(LocalProjectUser value);

	/**
	 * Returns the value of the '<em><b>Sections</b></em>' reference list.
	 * The list contents are of type {@link com.quadalin.ci.metamodel.local.project.LocalDataSection}.
	 * It is bidirectional and its opposite is '{@link com.quadalin.ci.metamodel.local.project.LocalDataSection#getBelongsTo <em>Belongs To</em>}'.
	 * <!-- begin-user-doc -->
	 * <p>
	 * If the meaning of the '<em>Sections</em>' reference list isn't clear, there really should be
	 * more of a description here...
	 * </p>
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Sections</em>' reference list.
	 * @see com.quadalin.ci.metamodel.local.project.ProjectPackage#getUserPart_Sections()
	 * @see com.quadalin.ci.metamodel.local.project.LocalDataSection#getBelongsTo
	 * @model opposite="belongsTo" ordered="false"
	 * @generated
	 */
	EList<LocalDataSection> getSections();

	/**
	 * Returns the value of the '<em><b>Project</b></em>' container reference. It is bidirectional
	 * and its opposite is '{@link com.quadalin.ci.metamodel.local.project.LocalProject#getUserParts
	 * <em>User Parts</em>}'. <!-- begin-user-doc -->
	 * <p>
	 * If the meaning of the '<em>Project</em>' container reference isn't clear, there really should
	 * be more of a description here...
	 * </p>
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Project</em>' container reference.
	 * @see #setProject(LocalProject)
	 * @see com.quadalin.ci.metamodel.local.project.ProjectPackage#getUserPart_Project()
	 * @see com.quadalin.ci.metamodel.local.project.LocalProject#getUserParts
	 * @model opposite="userParts" transient="false"
	 * @generated
	 */
	LocalProject getProject();

	/**
	 * Sets the value of the '
	 * {@link com.quadalin.ci.metamodel.local.project.LocalUserPart#getProject <em>Project</em>}'
	 * container reference. <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @param value the new value of the '<em>Project</em>' container reference.
	 * @see #getProject()
	 * @generated
	 */
	void setProject(LocalProject value);

} // LocalUserPart
