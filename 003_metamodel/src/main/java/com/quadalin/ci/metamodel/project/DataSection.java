package com.quadalin.ci.metamodel.project;

import org.eclipse.emf.cdo.CDOObject;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.EMap;

/**
 * <!-- begin-user-doc -->
 * A representation of the model object '<em><b>Data Section</b></em>'.
 * <!-- end-user-doc -->
 *
 * <p>
 * The following features are supported:
 * <ul>
 *   <li>{@link com.quadalin.ci.metamodel.project.DataSection#getProject <em>Project</em>}</li>
 *   <li>{@link com.quadalin.ci.metamodel.project.DataSection#getName <em>Name</em>}</li>
 *   <li>{@link com.quadalin.ci.metamodel.project.DataSection#isShared <em>Shared</em>}</li>
 *   <li>{@link com.quadalin.ci.metamodel.project.DataSection#getProperties <em>Properties</em>}</li>
 *   <li>{@link com.quadalin.ci.metamodel.project.DataSection#isPersonal <em>Personal</em>}</li>
 *   <li>{@link com.quadalin.ci.metamodel.project.DataSection#getProxySharePoints <em>Proxy Share Points</em>}</li>
 *   <li>{@link com.quadalin.ci.metamodel.project.DataSection#getBelongsTo <em>Belongs To</em>}</li>
 *   <li>{@link com.quadalin.ci.metamodel.project.DataSection#getFeaturedBy <em>Featured By</em>}</li>
 *   <li>{@link com.quadalin.ci.metamodel.project.DataSection#getSharePoints <em>Share Points</em>}</li>
 * </ul>
 * </p>
 *
 * @generated
 */
public interface DataSection extends CDOObject {

	/**
	 * @generated
	 */
	String copyright = " Copyright (c) 2010 Example Corp. All Rights Reserved."; //$NON-NLS-1$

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
	 * Sets the value of the '{@link com.quadalin.ci.metamodel.project.DataSection#getProject <em>Project</em>}' reference.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Project</em>' reference.
	 * @see #getProject()
	 * @generated
	 */
	void setProject(Project value);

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
	 * Sets the value of the '{@link com.quadalin.ci.metamodel.project.DataSection#getName <em>Name</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Name</em>' attribute.
	 * @see #getName()
	 * @generated
	 */
	void setName(String value);

	/**
	 * Returns the value of the '<em><b>Shared</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Shared</em>' attribute.
	 * @see #setShared(boolean)
	 * @generated
	 */
	boolean isShared();

	/**
	 * Sets the value of the '{@link com.quadalin.ci.metamodel.project.DataSection#isShared <em>Shared</em>}' attribute.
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
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Properties</em>' map.
	 * @generated
	 */
	EMap<String, String> getProperties();

	/**
	 * Returns the value of the '<em><b>Personal</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Personal</em>' attribute.
	 * @generated
	 */
	boolean isPersonal();

	/**
	 * Returns the value of the '<em><b>Proxy Share Points</b></em>' reference list.
	 * The list contents are of type {@link com.quadalin.ci.metamodel.project.ProxySharePoint}.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Proxy Share Points</em>' reference list.
	 * @generated
	 */
	EList<ProxySharePoint> getProxySharePoints();

	/**
	 * Returns the value of the '<em><b>Belongs To</b></em>' reference.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Belongs To</em>' reference.
	 * @see #setBelongsTo(UserPart)
	 * @generated
	 */
	UserPart getBelongsTo();

	/**
	 * Sets the value of the '{@link com.quadalin.ci.metamodel.project.DataSection#getBelongsTo <em>Belongs To</em>}' reference.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Belongs To</em>' reference.
	 * @see #getBelongsTo()
	 * @generated
	 */
	void setBelongsTo(UserPart value);

	/**
	 * Returns the value of the '<em><b>Featured By</b></em>' reference.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Featured By</em>' reference.
	 * @see #setFeaturedBy(ProjectFeature)
	 * @generated
	 */
	ProjectFeature getFeaturedBy();

	/**
	 * Sets the value of the '{@link com.quadalin.ci.metamodel.project.DataSection#getFeaturedBy <em>Featured By</em>}' reference.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Featured By</em>' reference.
	 * @see #getFeaturedBy()
	 * @generated
	 */
	void setFeaturedBy(ProjectFeature value);

	/**
	 * Returns the value of the '<em><b>Share Points</b></em>' reference list.
	 * The list contents are of type {@link com.quadalin.ci.metamodel.project.SharePoint}.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Share Points</em>' reference list.
	 * @generated
	 */
	EList<SharePoint> getSharePoints();

} // DataSection
