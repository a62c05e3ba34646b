package com.quadalin.ci.metamodel.project;

import org.eclipse.emf.cdo.CDOObject;
import org.eclipse.emf.common.util.EMap;
import org.eclipse.emf.ecore.EObject;

/**
 * <!-- begin-user-doc -->
 * A representation of the model object '<em><b>Mount Point</b></em>'.
 * <!-- end-user-doc -->
 *
 * <p>
 * The following features are supported:
 * <ul>
 *   <li>{@link com.quadalin.ci.metamodel.project.MountPoint#getSharePointID <em>Share Point ID</em>}</li>
 *   <li>{@link com.quadalin.ci.metamodel.project.MountPoint#getMountedPoint <em>Mounted Point</em>}</li>
 *   <li>{@link com.quadalin.ci.metamodel.project.MountPoint#getMountedOn <em>Mounted On</em>}</li>
 *   <li>{@link com.quadalin.ci.metamodel.project.MountPoint#getOptions <em>Options</em>}</li>
 *   <li>{@link com.quadalin.ci.metamodel.project.MountPoint#getCachedMountedOn <em>Cached Mounted On</em>}</li>
 *   <li>{@link com.quadalin.ci.metamodel.project.MountPoint#getOriginalMountedOn <em>Original Mounted On</em>}</li>
 *   <li>{@link com.quadalin.ci.metamodel.project.MountPoint#isInitialized <em>Initialized</em>}</li>
 *   <li>{@link com.quadalin.ci.metamodel.project.MountPoint#getMountedSharePoint <em>Mounted Share Point</em>}</li>
 *   <li>{@link com.quadalin.ci.metamodel.project.MountPoint#getContainmentFeatureName <em>Containment Feature Name</em>}</li>
 *   <li>{@link com.quadalin.ci.metamodel.project.MountPoint#isNew <em>New</em>}</li>
 *   <li>{@link com.quadalin.ci.metamodel.project.MountPoint#getMountedSharePointResolved <em>Mounted Share Point Resolved</em>}</li>
 *   <li>{@link com.quadalin.ci.metamodel.project.MountPoint#getContainmentFeatureID <em>Containment Feature ID</em>}</li>
 *   <li>{@link com.quadalin.ci.metamodel.project.MountPoint#getFeatureName <em>Feature Name</em>}</li>
 *   <li>{@link com.quadalin.ci.metamodel.project.MountPoint#getContainmentIndex <em>Containment Index</em>}</li>
 * </ul>
 * </p>
 *
 * @generated
 */
public interface MountPoint extends CDOObject {

	/**
	 * @generated
	 */
	String copyright = " Copyright (c) 2010 Example Corp. All Rights Reserved."; //$NON-NLS-1$

	/**
	 * Returns the value of the '<em><b>Share Point ID</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Share Point ID</em>' attribute.
	 * @see #setSharePointID(String)
	 * @generated
	 */
	String getSharePointID();

	/**
	 * Sets the value of the '{@link com.quadalin.ci.metamodel.project.MountPoint#getSharePointID <em>Share Point ID</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Share Point ID</em>' attribute.
	 * @see #getSharePointID()
	 * @generated
	 */
	void setSharePointID(String value);

	/**
	 * Returns the value of the '<em><b>Mounted Point</b></em>' reference.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Mounted Point</em>' reference.
	 * @see #setMountedPoint(EObject)
	 * @generated
	 */
	EObject getMountedPoint();

	/**
	 * Sets the value of the '{@link com.quadalin.ci.metamodel.project.MountPoint#getMountedPoint <em>Mounted Point</em>}' reference.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Mounted Point</em>' reference.
	 * @see #getMountedPoint()
	 * @generated
	 */
	void setMountedPoint(EObject value);

	/**
	 * Returns the value of the '<em><b>Mounted On</b></em>' reference.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Mounted On</em>' reference.
	 * @see #setMountedOn(EObject)
	 * @generated
	 */
	EObject getMountedOn();

	/**
	 * Sets the value of the '{@link com.quadalin.ci.metamodel.project.MountPoint#getMountedOn <em>Mounted On</em>}' reference.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Mounted On</em>' reference.
	 * @see #getMountedOn()
	 * @generated
	 */
	void setMountedOn(EObject value);

	/**
	 * Returns the value of the '<em><b>Options</b></em>' map.
	 * The key is of type {@link java.lang.String},
	 * and the value is of type {@link java.lang.String},
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Options</em>' map.
	 * @generated
	 */
	EMap<String, String> getOptions();

	/**
	 * Returns the value of the '<em><b>Cached Mounted On</b></em>' feature.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Cached Mounted On</em>' feature.
	 * @see #setCachedMountedOn(EObject)
	 * @generated
	 */
	EObject getCachedMountedOn();

	/**
	 * Sets the value of the '{@link com.quadalin.ci.metamodel.project.MountPoint#getCachedMountedOn <em>Cached Mounted On</em>}' feature.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Cached Mounted On</em>' feature.
	 * @see #getCachedMountedOn()
	 * @generated
	 */
	void setCachedMountedOn(EObject value);

	/**
	 * Returns the value of the '<em><b>Original Mounted On</b></em>' feature.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Original Mounted On</em>' feature.
	 * @see #setOriginalMountedOn(EObject)
	 * @generated
	 */
	EObject getOriginalMountedOn();

	/**
	 * Sets the value of the '{@link com.quadalin.ci.metamodel.project.MountPoint#getOriginalMountedOn <em>Original Mounted On</em>}' feature.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Original Mounted On</em>' feature.
	 * @see #getOriginalMountedOn()
	 * @generated
	 */
	void setOriginalMountedOn(EObject value);

	/**
	 * Returns the value of the '<em><b>Initialized</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Initialized</em>' attribute.
	 * @see #setInitialized(boolean)
	 * @generated
	 */
	boolean isInitialized();

	/**
	 * Sets the value of the '{@link com.quadalin.ci.metamodel.project.MountPoint#isInitialized <em>Initialized</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Initialized</em>' attribute.
	 * @see #isInitialized()
	 * @generated
	 */
	void setInitialized(boolean value);

	/**
	 * Returns the value of the '<em><b>Mounted Share Point</b></em>' reference.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Mounted Share Point</em>' reference.
	 * @see #setMountedSharePoint(SharePoint)
	 * @generated
	 */
	SharePoint getMountedSharePoint();

	/**
	 * Sets the value of the '{@link com.quadalin.ci.metamodel.project.MountPoint#getMountedSharePoint <em>Mounted Share Point</em>}' reference.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Mounted Share Point</em>' reference.
	 * @see #getMountedSharePoint()
	 * @generated
	 */
	void setMountedSharePoint(SharePoint value);

	/**
	 * Returns the value of the '<em><b>Containment Feature Name</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Containment Feature Name</em>' attribute.
	 * @see #setContainmentFeatureName(String)
	 * @generated
	 */
	String getContainmentFeatureName();

	/**
	 * Sets the value of the '{@link com.quadalin.ci.metamodel.project.MountPoint#getContainmentFeatureName <em>Containment Feature Name</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Containment Feature Name</em>' attribute.
	 * @see #getContainmentFeatureName()
	 * @generated
	 */
	void setContainmentFeatureName(String value);

	/**
	 * Returns the value of the '<em><b>New</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>New</em>' attribute.
	 * @see #setNew(boolean)
	 * @generated
	 */
	boolean isNew();

	/**
	 * Sets the value of the '{@link com.quadalin.ci.metamodel.project.MountPoint#isNew <em>New</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>New</em>' attribute.
	 * @see #isNew()
	 * @generated
	 */
	void setNew(boolean value);

	/**
	 * Returns the value of the '<em><b>Mounted Share Point Resolved</b></em>' feature.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Mounted Share Point Resolved</em>' feature.
	 * @generated
	 */
	SharePoint getMountedSharePointResolved();

	/**
	 * Returns the value of the '<em><b>Containment Feature ID</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Containment Feature ID</em>' attribute.
	 * @see #setContainmentFeatureID(int)
	 * @generated
	 */
	int getContainmentFeatureID();

	/**
	 * Sets the value of the '{@link com.quadalin.ci.metamodel.project.MountPoint#getContainmentFeatureID <em>Containment Feature ID</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Containment Feature ID</em>' attribute.
	 * @see #getContainmentFeatureID()
	 * @generated
	 */
	void setContainmentFeatureID(int value);

	/**
	 * Returns the value of the '<em><b>Feature Name</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Feature Name</em>' attribute.
	 * @see #setFeatureName(String)
	 * @generated
	 */
	String getFeatureName();

	/**
	 * Sets the value of the '{@link com.quadalin.ci.metamodel.project.MountPoint#getFeatureName <em>Feature Name</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Feature Name</em>' attribute.
	 * @see #getFeatureName()
	 * @generated
	 */
	void setFeatureName(String value);

	/**
	 * Returns the value of the '<em><b>Containment Index</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Containment Index</em>' attribute.
	 * @see #setContainmentIndex(int)
	 * @generated
	 */
	int getContainmentIndex();

	/**
	 * Sets the value of the '{@link com.quadalin.ci.metamodel.project.MountPoint#getContainmentIndex <em>Containment Index</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Containment Index</em>' attribute.
	 * @see #getContainmentIndex()
	 * @generated
	 */
	void setContainmentIndex(int value);

} // MountPoint
