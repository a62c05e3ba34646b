package com.quadalin.ci.metamodel.local.project;

import com.quadalin.ci.metamodel.project.DataSection;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.EMap;
import org.eclipse.emf.ecore.EObject;

/**
 * <!-- begin-user-doc -->
 * A representation of the model object '<em><b>Data Section</b></em>'.
 * <!-- end-user-doc -->
 *
 * <p>
 * The following features are supported:
 * <ul>
 *   <li>{@link com.quadalin.ci.metamodel.local.project.LocalDataSection#getProject <em>Project</em>}</li>
 *   <li>{@link com.quadalin.ci.metamodel.local.project.LocalDataSection#getName <em>Name</em>}</li>
 *   <li>{@link com.quadalin.ci.metamodel.local.project.LocalDataSection#isShared <em>Shared</em>}</li>
 *   <li>{@link com.quadalin.ci.metamodel.local.project.LocalDataSection#getProperties <em>Properties</em>}</li>
 *   <li>{@link com.quadalin.ci.metamodel.local.project.LocalDataSection#isPersonal <em>Personal</em>}</li>
 *   <li>{@link com.quadalin.ci.metamodel.local.project.LocalDataSection#getProxySharePoints <em>Proxy Share Points</em>}</li>
 *   <li>{@link com.quadalin.ci.metamodel.local.project.LocalDataSection#getBelongsTo <em>Belongs To</em>}</li>
 *   <li>{@link com.quadalin.ci.metamodel.local.project.LocalDataSection#getFeaturedBy <em>Featured By</em>}</li>
 *   <li>{@link com.quadalin.ci.metamodel.local.project.LocalDataSection#getSharePoints <em>Share Points</em>}</li>
 * </ul>
 * </p>
 *
 * @see com.quadalin.ci.metamodel.local.project.ProjectPackage#getDataSection()
 * @model
 * @generated
 */
public interface LocalDataSection extends EObject, DataSection {
	String copyright = " Copyright (c) 2010 Example Vendor, Inc. All Rights Reserved.";

	/**
	 * Returns the value of the '<em><b>Project</b></em>' container reference.
	 * It is bidirectional and its opposite is '{@link com.quadalin.ci.metamodel.local.project.LocalProject#getOwnedSections <em>Owned Sections</em>}'.
	 * <!-- begin-user-doc -->
	 * <p>
	 * If the meaning of the '<em>Project</em>' container reference
	 * isn't clear, there really should be more of a description here...
	 * </p>
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Project</em>' container reference.
	 * @see #setProject(LocalProject)
	 * @see com.quadalin.ci.metamodel.local.project.ProjectPackage#getDataSection_Project()
	 * @see com.quadalin.ci.metamodel.local.project.LocalProject#getOwnedSections
	 * @model opposite="ownedSections" transient="false"
	 * @generated
	 */
	LocalProject getProject();

	/**
	 * Sets the value of the '{@link com.quadalin.ci.metamodel.local.project.LocalDataSection#getProject <em>Project</em>}' container reference.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Project</em>' container reference.
	 * @see #getProject()
	 * @generated
	 */
	void setProject(LocalProject value);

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
	 * @see com.quadalin.ci.metamodel.local.project.ProjectPackage#getDataSection_Name()
	 * @model
	 * @generated
	 */
	String getName();

	/**
	 * Sets the value of the '{@link com.quadalin.ci.metamodel.local.project.LocalDataSection#getName <em>Name</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Name</em>' attribute.
	 * @see #getName()
	 * @generated
	 */
	void setName(String value);

	/**
	 * Returns the value of the '<em><b>Shared</b></em>' attribute.
	 * The default value is <code>"false"</code>.
	 * <!-- begin-user-doc -->
	 * <p>
	 * If the meaning of the '<em>Shared</em>' attribute isn't clear,
	 * there really should be more of a description here...
	 * </p>
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Shared</em>' attribute.
	 * @see #setShared(boolean)
	 * @see com.quadalin.ci.metamodel.local.project.ProjectPackage#getDataSection_Shared()
	 * @model default="false"
	 * @generated
	 */
	boolean isShared();

	/**
	 * Sets the value of the '{@link com.quadalin.ci.metamodel.local.project.LocalDataSection#isShared <em>Shared</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Shared</em>' attribute.
	 * @see #isShared()
	 * @generated
	 */
	void setShared(boolean value);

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
	 * @see com.quadalin.ci.metamodel.local.project.ProjectPackage#getDataSection_Properties()
	 * @model mapType="com.quadalin.ci.metamodel.local.project.StringEntry<org.eclipse.emf.ecore.EString, org.eclipse.emf.ecore.EString>"
	 * @generated
	 */
	EMap<String, String> getProperties();

	/**
	 * Returns the value of the '<em><b>Personal</b></em>' attribute.
	 * The default value is <code>"false"</code>.
	 * <!-- begin-user-doc -->
	 * <p>
	 * If the meaning of the '<em>Personal</em>' attribute isn't clear,
	 * there really should be more of a description here...
	 * </p>
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Personal</em>' attribute.
	 * @see com.quadalin.ci.metamodel.local.project.ProjectPackage#getDataSection_Personal()
	 * @model default="false" transient="true" changeable="false" volatile="true" derived="true"
	 * @generated
	 */
	boolean isPersonal();

	/**
	 * Returns the value of the '<em><b>Proxy Share Points</b></em>' list.
	 * The list contents are of type {@link com.quadalin.ci.metamodel.local.project.ProxySharePoint}.
	 * <!-- begin-user-doc -->
	 * <p>
	 * If the '<em>Proxy Share Points</em>' list isn't null, its a list of proxy share points
	 * that may be used by dependencies to link to others; these points
	 * should be mounted to ones which are in the same data section:
	 * <li>For SharePoint with kind = Proxy</li>
	 * </p>
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Proxy Share Points</em>' list.
	 * @see com.quadalin.ci.metamodel.local.project.ProjectPackage#getDataSection_ProxySharePoints()
	 * @generated
	 */
	@Deprecated
	EList<ProxySharePoint> getProxySharePoints();

	/**
	 * Returns the value of the '<em><b>Belongs To</b></em>' container reference.
	 * It is bidirectional and its opposite is '{@link com.quadalin.ci.metamodel.local.project.LocalUserPart#getSections <em>Sections</em>}'.
	 * <!-- begin-user-doc -->
	 * <p>
	 * If the meaning of the '<em>Belongs To</em>' container reference
	 * isn't clear, there really should be more of a description here...
	 * </p>
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Belongs To</em>' container reference.
	 * @see #setBelongsTo(LocalUserPart)
	 * @see com.quadalin.ci.metamodel.local.project.ProjectPackage#getDataSection_BelongsTo()
	 * @see com.quadalin.ci.metamodel.local.project.LocalUserPart#getSections
	 * @model opposite="sections" transient="false"
	 * @generated
	 */
	LocalUserPart getBelongsTo();

	/**
	 * Sets the value of the '{@link com.quadalin.ci.metamodel.local.project.LocalDataSection#getBelongsTo <em>Belongs To</em>}' container reference.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Belongs To</em>' container reference.
	 * @see #getBelongsTo()
	 * @generated
	 */
	void setBelongsTo(LocalUserPart value);

	/**
	 * Returns the value of the '<em><b>Featured By</b></em>' container reference.
	 * It is bidirectional and its opposite is '{@link com.quadalin.ci.metamodel.local.project.LocalProjectFeature#getSections <em>Sections</em>}'.
	 * <!-- begin-user-doc -->
	 * <p>
	 * If the meaning of the '<em>Featured By</em>' container reference
	 * isn't clear, there really should be more of a description here...
	 * </p>
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Featured By</em>' container reference.
	 * @see #setFeaturedBy(LocalProjectFeature)
	 * @see com.quadalin.ci.metamodel.local.project.ProjectPackage#getDataSection_FeaturedBy()
	 * @see com.quadalin.ci.metamodel.local.project.LocalProjectFeature#getSections
	 * @model opposite="sections" transient="false"
	 * @generated
	 */
	LocalProjectFeature getFeaturedBy();

	/**
	 * Sets the value of the '{@link com.quadalin.ci.metamodel.local.project.LocalDataSection#getFeaturedBy <em>Featured By</em>}' container reference.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Featured By</em>' container reference.
	 * @see #getFeaturedBy()
	 * @generated
	 */
	void setFeaturedBy(LocalProjectFeature value);

	/**
	 * Returns the value of the '<em><b>Share Points</b></em>' containment reference list.
	 * The list contents are of type {@link com.quadalin.ci.metamodel.local.project.SharePoint}.
	 * It is bidirectional and its opposite is '{@link com.quadalin.ci.metamodel.local.project.SharePoint#getDataSection <em>Data Section</em>}'.
	 * <!-- begin-user-doc -->
	 * <p>
	 * If the meaning of the '<em>Share Points</em>' containment reference list isn't clear,
	 * there really should be more of a description here...
	 * </p>
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Share Points</em>' containment reference list.
	 * @see com.quadalin.ci.metamodel.local.project.ProjectPackage#getDataSection_SharePoints()
	 * @see com.quadalin.ci.metamodel.local.project.SharePoint#getDataSection
	 * @model opposite="dataSection" containment="true" required="true" ordered="false"
	 * @generated
	 */
	EList<SharePoint> getSharePoints();

} // LocalDataSection
