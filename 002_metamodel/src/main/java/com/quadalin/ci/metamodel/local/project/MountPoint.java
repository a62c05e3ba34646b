package com.quadalin.ci.metamodel.local.project;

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
 *   <li>{@link com.quadalin.ci.metamodel.local.project.MountPoint#getSharePointID <em>Share Point ID</em>}</li>
 *   <li>{@link com.quadalin.ci.metamodel.local.project.MountPoint#getMountedPoint <em>Mounted Point</em>}</li>
 *   <li>{@link com.quadalin.ci.metamodel.local.project.MountPoint#getMountedOn <em>Mounted On</em>}</li>
 *   <li>{@link com.quadalin.ci.metamodel.local.project.MountPoint#getOptions <em>Options</em>}</li>
 *   <li>{@link com.quadalin.ci.metamodel.local.project.MountPoint#getCachedMountedOn <em>Cached Mounted On</em>}</li>
 *   <li>{@link com.quadalin.ci.metamodel.local.project.MountPoint#getOriginalMountedOn <em>Original Mounted On</em>}</li>
 *   <li>{@link com.quadalin.ci.metamodel.local.project.MountPoint#isInitialized <em>Initialized</em>}</li>
 *   <li>{@link com.quadalin.ci.metamodel.local.project.MountPoint#getMountedSharePoint <em>Mounted Share Point</em>}</li>
 *   <li>{@link com.quadalin.ci.metamodel.local.project.MountPoint#getContainmentFeatureName <em>Containment Feature Name</em>}</li>
 *   <li>{@link com.quadalin.ci.metamodel.local.project.MountPoint#isNew <em>New</em>}</li>
 *   <li>{@link com.quadalin.ci.metamodel.local.project.MountPoint#getMountedSharePointResolved <em>Mounted Share Point Resolved</em>}</li>
 *   <li>{@link com.quadalin.ci.metamodel.local.project.MountPoint#getContainmentFeatureID <em>Containment Feature ID</em>}</li>
 *   <li>{@link com.quadalin.ci.metamodel.local.project.MountPoint#getFeatureName <em>Feature Name</em>}</li>
 *   <li>{@link com.quadalin.ci.metamodel.local.project.MountPoint#getContainmentIndex <em>Containment Index</em>}</li>
 * </ul>
 * </p>
 *
 * @see com.quadalin.ci.metamodel.local.project.ProjectPackage#getMountPoint()
 * @model
 * @generated
 */
public interface MountPoint extends EObject {
	
	String copyright = " Copyright (c) 2010 Example Vendor, Inc. All Rights Reserved.";
	
	/**
	 * Returns the value of the '<em><b>Share Point ID</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <p>
	 * If the meaning of the '<em>Share Point ID</em>' attribute isn't clear,
	 * there really should be more of a description here...
	 * </p>
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Share Point ID</em>' attribute.
	 * @see #setSharePointID(String)
	 * @see com.quadalin.ci.metamodel.local.project.ProjectPackage#getMountPoint_SharePointID()
	 * @model
	 * @generated
	 */
	String getSharePointID();

	/**
	 * Sets the value of the '{@link com.quadalin.ci.metamodel.local.project.MountPoint#getSharePointID <em>Share Point ID</em>}' attribute.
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
	 * <p>
	 * If the meaning of the '<em>Mounted Point</em>' reference isn't clear,
	 * there really should be more of a description here...
	 * </p>
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Mounted Point</em>' reference.
	 * @see #setMountedPoint(EObject)
	 * @see com.quadalin.ci.metamodel.local.project.ProjectPackage#getMountPoint_MountedPoint()
	 * @model
	 * @generated
	 */
	EObject getMountedPoint();

	/**
	 * Sets the value of the '{@link com.quadalin.ci.metamodel.local.project.MountPoint#getMountedPoint <em>Mounted Point</em>}' reference.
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
	 * <p>
	 * If the meaning of the '<em>Mounted On</em>' reference isn't clear,
	 * there really should be more of a description here...
	 * </p>
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Mounted On</em>' reference.
	 * @see #setMountedOn(EObject)
	 * @see com.quadalin.ci.metamodel.local.project.ProjectPackage#getMountPoint_MountedOn()
	 * @model
	 * @generated
	 */
	EObject getMountedOn();

	/**
	 * Sets the value of the '{@link com.quadalin.ci.metamodel.local.project.MountPoint#getMountedOn <em>Mounted On</em>}' reference.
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
	 * <p>
	 * If the meaning of the '<em>Options</em>' map isn't clear,
	 * there really should be more of a description here...
	 * </p>
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Options</em>' map.
	 * @see com.quadalin.ci.metamodel.local.project.ProjectPackage#getMountPoint_Options()
	 * @model mapType="com.quadalin.ci.metamodel.local.project.StringEntry<org.eclipse.emf.ecore.EString, org.eclipse.emf.ecore.EString>"
	 * @generated
	 */
	EMap<String, String> getOptions();

	/**
	 * Returns the value of the '<em><b>Cached Mounted On</b></em>' reference.
	 * <!-- begin-user-doc -->
	 * <p>
	 * If the meaning of the '<em>Cached Mounted On</em>' reference isn't clear,
	 * there really should be more of a description here...
	 * </p>
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Cached Mounted On</em>' reference.
	 * @see #setCachedMountedOn(EObject)
	 * @see com.quadalin.ci.metamodel.local.project.ProjectPackage#getMountPoint_CachedMountedOn()
	 * @model transient="true"
	 * @generated
	 */
	EObject getCachedMountedOn();

	/**
	 * Sets the value of the '{@link com.quadalin.ci.metamodel.local.project.MountPoint#getCachedMountedOn <em>Cached Mounted On</em>}' reference.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Cached Mounted On</em>' reference.
	 * @see #getCachedMountedOn()
	 * @generated
	 */
	void setCachedMountedOn(EObject value);

	/**
	 * Returns the value of the '<em><b>Original Mounted On</b></em>' reference.
	 * <!-- begin-user-doc -->
	 * <p>
	 * If the meaning of the '<em>Original Mounted On</em>' reference isn't clear,
	 * there really should be more of a description here...
	 * </p>
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Original Mounted On</em>' reference.
	 * @see #setOriginalMountedOn(EObject)
	 * @see com.quadalin.ci.metamodel.local.project.ProjectPackage#getMountPoint_OriginalMountedOn()
	 * @model transient="true"
	 * @generated
	 */
	EObject getOriginalMountedOn();

	/**
	 * Sets the value of the '{@link com.quadalin.ci.metamodel.local.project.MountPoint#getOriginalMountedOn <em>Original Mounted On</em>}' reference.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Original Mounted On</em>' reference.
	 * @see #getOriginalMountedOn()
	 * @generated
	 */
	void setOriginalMountedOn(EObject value);

	/**
	 * Returns the value of the '<em><b>Initialized</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <p>
	 * If the meaning of the '<em>Initialized</em>' attribute isn't clear,
	 * there really should be more of a description here...
	 * </p>
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Initialized</em>' attribute.
	 * @see #setInitialized(boolean)
	 * @see com.quadalin.ci.metamodel.local.project.ProjectPackage#getMountPoint_Initialized()
	 * @model
	 * @generated
	 */
	boolean isInitialized();

	/**
	 * Sets the value of the '{@link com.quadalin.ci.metamodel.local.project.MountPoint#isInitialized <em>Initialized</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Initialized</em>' attribute.
	 * @see #isInitialized()
	 * @generated
	 */
	void setInitialized(boolean value);

	/**
	 * Returns the value of the '<em><b>Mounted Share Point</b></em>' reference.
	 * It is bidirectional and its opposite is '{@link com.quadalin.ci.metamodel.local.project.SharePoint#getMountPoints <em>Mount Points</em>}'.
	 * <!-- begin-user-doc -->
	 * <p>
	 * If the meaning of the '<em>Mounted Share Point</em>' reference isn't clear,
	 * there really should be more of a description here...
	 * </p>
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Mounted Share Point</em>' reference.
	 * @see #setMountedSharePoint(SharePoint)
	 * @see com.quadalin.ci.metamodel.local.project.ProjectPackage#getMountPoint_MountedSharePoint()
	 * @see com.quadalin.ci.metamodel.local.project.SharePoint#getMountPoints
	 * @model opposite="mountPoints"
	 * @generated
	 */
	SharePoint getMountedSharePoint();

	/**
	 * Sets the value of the '{@link com.quadalin.ci.metamodel.local.project.MountPoint#getMountedSharePoint <em>Mounted Share Point</em>}' reference.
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
	 * <p>
	 * If the meaning of the '<em>Containment Feature Name</em>' attribute isn't clear,
	 * there really should be more of a description here...
	 * </p>
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Containment Feature Name</em>' attribute.
	 * @see #setContainmentFeatureName(String)
	 * @see com.quadalin.ci.metamodel.local.project.ProjectPackage#getMountPoint_ContainmentFeatureName()
	 * @model transient="true"
	 * @generated
	 */
	String getContainmentFeatureName();

	/**
	 * Sets the value of the '{@link com.quadalin.ci.metamodel.local.project.MountPoint#getContainmentFeatureName <em>Containment Feature Name</em>}' attribute.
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
	 * <p>
	 * If the meaning of the '<em>New</em>' attribute isn't clear,
	 * there really should be more of a description here...
	 * </p>
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>New</em>' attribute.
	 * @see #setNew(boolean)
	 * @see com.quadalin.ci.metamodel.local.project.ProjectPackage#getMountPoint_New()
	 * @model default="false" transient="true"
	 * @generated
	 */
	boolean isNew();

	/**
	 * Sets the value of the '{@link com.quadalin.ci.metamodel.local.project.MountPoint#isNew <em>New</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>New</em>' attribute.
	 * @see #isNew()
	 * @generated
	 */
	void setNew(boolean value);

	/**
	 * Returns the value of the '<em><b>Mounted Share Point Resolved</b></em>' reference.
	 * It is bidirectional and its opposite is '{@link com.quadalin.ci.metamodel.local.project.SharePoint#getResolvedMountPoint <em>Resolved Mount Point</em>}'.
	 * <!-- begin-user-doc -->
	 * <p>
	 * If the meaning of the '<em>Mounted Share Point Resolved</em>' reference isn't clear,
	 * there really should be more of a description here...
	 * </p>
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Mounted Share Point Resolved</em>' reference.
	 * @see com.quadalin.ci.metamodel.local.project.ProjectPackage#getMountPoint_MountedSharePointResolved()
	 * @see com.quadalin.ci.metamodel.local.project.SharePoint#getResolvedMountPoint
	 * @model opposite="resolvedMountPoint" transient="true"
	 * @generated
	 */
	SharePoint getMountedSharePointResolved();

	/**
	 * Returns the value of the '<em><b>Containment Feature ID</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <p>
	 * If the meaning of the '<em>Containment Feature ID</em>' attribute isn't clear,
	 * there really should be more of a description here...
	 * </p>
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Containment Feature ID</em>' attribute.
	 * @see #setContainmentFeatureID(int)
	 * @see com.quadalin.ci.metamodel.local.project.ProjectPackage#getMountPoint_ContainmentFeatureID()
	 * @model
	 * @generated
	 */
	int getContainmentFeatureID();

	/**
	 * Sets the value of the '{@link com.quadalin.ci.metamodel.local.project.MountPoint#getContainmentFeatureID <em>Containment Feature ID</em>}' attribute.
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
	 * <p>
	 * If the meaning of the '<em>Feature Name</em>' attribute isn't clear,
	 * there really should be more of a description here...
	 * </p>
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Feature Name</em>' attribute.
	 * @see #setFeatureName(String)
	 * @see com.quadalin.ci.metamodel.local.project.ProjectPackage#getMountPoint_FeatureName()
	 * @model
	 * @generated
	 */
	String getFeatureName();

	/**
	 * Sets the value of the '{@link com.quadalin.ci.metamodel.local.project.MountPoint#getFeatureName <em>Feature Name</em>}' attribute.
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
	 * <p>
	 * If the meaning of the '<em>Containment Index</em>' attribute isn't clear,
	 * there really should be more of a description here...
	 * </p>
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Containment Index</em>' attribute.
	 * @see #setContainmentIndex(int)
	 * @see com.quadalin.ci.metamodel.local.project.ProjectPackage#getMountPoint_ContainmentIndex()
	 * @model
	 * @generated
	 */
	int getContainmentIndex();

	/**
	 * Sets the value of the '{@link com.quadalin.ci.metamodel.local.project.MountPoint#getContainmentIndex <em>Containment Index</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Containment Index</em>' attribute.
	 * @see #getContainmentIndex()
	 * @generated
	 */
	void setContainmentIndex(int value);

} // MountPoint
