package com.quadalin.ci.metamodel.project.impl;

import com.quadalin.ci.metamodel.ext.CDOObjectImplExt;
import com.quadalin.ci.metamodel.project.MountPoint;
import com.quadalin.ci.metamodel.project.ProjectPackage;
import com.quadalin.ci.metamodel.project.SharePoint;

import org.eclipse.emf.common.util.EMap;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.EcoreUtil;

/**
 * Mount point of a share point.
 * 
 */
public class MountPointImpl extends CDOObjectImplExt implements MountPoint {

	public static final String copyright = " Copyright (c) 2010 Example Vendor, Inc. All Rights Reserved.";

	/**
	 * All accessors use features of MOUNT_POINT, so returning another class would break every eGet
	 * and eSet below.
	 */
	@Override
	protected EClass eStaticClass() {
		return ProjectPackage.Literals.MOUNT_POINT;
	}

	/**
	 * Zero means no generated fields; every feature goes through the reflective eGet and eSet.
	 */
	@Override
	protected int eStaticFeatureCount() {
		return 0;
	}

	/**
	 * Returns the ID of a share point that will be mounted.
	 * @return the ID of a share point that will be mounted.
	 */
	public String getSharePointID() {
		// This holds only an ID. The share point object is set separately through
		// setMountedSharePoint, and this class does not keep the two in step.
		return (String) eGet(ProjectPackage.Literals.MOUNT_POINT__SHARE_POINT_ID, true);
	}

	/**
	 * Sets the new ID of a share point that will be mounted.
	 * @param value the new ID of a share point that will be mounted.
	 */
	public void setSharePointID(String value) {
		eSet(ProjectPackage.Literals.MOUNT_POINT__SHARE_POINT_ID, value);
	}

	/**
	 * Returns the shared copy to mounted point.
	 * @return the shared copy to mounted point.
	 */
	public EObject getMountedPoint() {
		return (EObject) eGet(ProjectPackage.Literals.MOUNT_POINT__MOUNTED_POINT, true);
	}

	/**
	 * Sets the new shared copy to mounted point.
	 * @param value the new shared copy to mounted point.
	 */
	public void setMountedPoint(EObject value) {
		eSet(ProjectPackage.Literals.MOUNT_POINT__MOUNTED_POINT, value);
	}

	/**
	 * Returns the element that will be mounted on.
	 * @return the element that will be mounted on.
	 */
	public EObject getMountedOn() {
		return (EObject) eGet(ProjectPackage.Literals.MOUNT_POINT__MOUNTED_ON, true);
	}

	/**
	 * Sets the new element that will be mounted on.
	 * @param value the new element that will be mounted on.
	 */
	public void setMountedOn(EObject value) {
		eSet(ProjectPackage.Literals.MOUNT_POINT__MOUNTED_ON, value);
	}

	/**
	 * Returns the options for this share point.
	 * @return the options for this share point.
	 */
	public EMap<String, String> getOptions() {
		return (EMap<String, String>) eGet(ProjectPackage.Literals.MOUNT_POINT__OPTIONS, true);
	}

	/**
	 * Returns the cached element for mounting.
	 * @return the cached element for mounting.
	 */
	public EObject getCachedMountedOn() {
		return (EObject) eGet(ProjectPackage.Literals.MOUNT_POINT__CACHED_MOUNTED_ON, true);
	}

	/**
	 * Sets the new cached element for mounting.
	 * @param value the new cached element for mounting.
	 */
	public void setCachedMountedOn(EObject value) {
		eSet(ProjectPackage.Literals.MOUNT_POINT__CACHED_MOUNTED_ON, value);
	}

	/**
	 * Returns the original element on which it mounted.
	 * @return the original element on which it mounted.
	 */
	public EObject getOriginalMountedOn() {
		return (EObject) eGet(ProjectPackage.Literals.MOUNT_POINT__ORIGINAL_MOUNTED_ON, true);
	}

	/**
	 * Sets the new original element on which it mounted.
	 * @param value the new original element on which it mounted.
	 */
	public void setOriginalMountedOn(EObject value) {
		eSet(ProjectPackage.Literals.MOUNT_POINT__ORIGINAL_MOUNTED_ON, value);
	}

	/**
	 * Returns whether this mounted point is initialized.
	 * @return {@code true} if is initialized, {@code false} otherwise.
	 */
	public boolean isInitialized() {
		// The cast unboxes, so a null stored value throws NullPointerException rather than reading
		// as false. The same holds for isNew, getContainmentFeatureID and getContainmentIndex.
		return (Boolean) eGet(ProjectPackage.Literals.MOUNT_POINT__INITIALIZED, true);
	}

	/**
	 * Sets is this share point is initialized.
	 * @param value {@code true} if this share point is initialized,
	 * {@code false} otherwise.
	 */
	public void setInitialized(boolean value) {
		eSet(ProjectPackage.Literals.MOUNT_POINT__INITIALIZED, value);
	}

	/**
	 * Returns the mounted share point.
	 * @return the mounted share point.
	 */
	public SharePoint getMountedSharePoint() {
		return (SharePoint) eGet(ProjectPackage.Literals.MOUNT_POINT__MOUNTED_SHARE_POINT, true);
	}

	/**
	 * Sets the new mounted share point.
	 * @param value the new mounted share point.
	 */
	public void setMountedSharePoint(SharePoint value) {
		eSet(ProjectPackage.Literals.MOUNT_POINT__MOUNTED_SHARE_POINT, value);
	}

	/**
	 * Returns the containment feature name.
	 * @return the containment feature name.
	 */
	public String getContainmentFeatureName() {
		return (String) eGet(ProjectPackage.Literals.MOUNT_POINT__CONTAINMENT_FEATURE_NAME, true);
	}

	/**
	 * Sets the new containment feature name.
	 * @param value the new containment feature name.
	 */
	public void setContainmentFeatureName(String value) {
		eSet(ProjectPackage.Literals.MOUNT_POINT__CONTAINMENT_FEATURE_NAME, value);
	}

	/**
	 * Returns whether this mounted point is new.
	 * @return {@code true} if is new, {@code false} otherwise.
	 */
	public boolean isNew() {
		return (Boolean) eGet(ProjectPackage.Literals.MOUNT_POINT__NEW, true);
	}

	/**
	 * Sets is this share point is new.
	 * @param value {@code true} if this share point is new,
	 * {@code false} otherwise.
	 */
	public void setNew(boolean value) {
		eSet(ProjectPackage.Literals.MOUNT_POINT__NEW, value);
	}

	/**
	 * Returns the mounted point. 
	 * If it is a proxy it is resolved, and stored back when resolution succeeds.
	 * @return EObject - mounted point, or {@code null} if not set.
	 */
	public EObject getMountedPointResolved() {
		// Only a proxy is resolved; null and non-proxy values are returned unchanged.
		EObject mountedPoint = getMountedPoint();
		EObject result = mountedPoint;
		if (result != null && result.eIsProxy()) {

			// EcoreUtil.resolve works through this object's resource set and returns the same
			// proxy when the target cannot be loaded, so result is never null here.
			result = EcoreUtil.resolve(result, this);
			if (!result.eIsProxy()) {
				// Storing the resolved object replaces the proxy, so later calls skip resolution.
				// Because this is a model write, a getter call can emit a change notification. An
				// unresolvable proxy is not stored and is returned as it is.
				setMountedPoint(result);
			}
		}
		return result;
	}

	/**
	 * Returns share point which this mount point has mounted. 
	 * If it is a proxy it is resolved, and stored back when resolution succeeds.
	 * @return SharePoint - mounted share point, or {@code null} if not set.
	 */
	public SharePoint getMountedSharePointResolved() {
		SharePoint mountedSharePoint = getMountedSharePoint();
		SharePoint result = mountedSharePoint;
		if (result != null && result.eIsProxy()) {
			// The resolved target is cast to SharePoint, so a proxy that resolves to another type
			// throws ClassCastException here.
			result = (SharePoint) EcoreUtil.resolve(result, this);
			if (!result.eIsProxy()) {
				// This follows the same write-back rule as the mounted point: only a successfully
				// resolved share point replaces the stored proxy.
				setMountedSharePoint(result);
			}

		}
		return result;
	}

	/**
	 * Returns the containment feature id.
	 * @return the containment feature id.
	 */
	public int getContainmentFeatureID() {
		return (Integer) eGet(ProjectPackage.Literals.MOUNT_POINT__CONTAINMENT_FEATURE_ID, true);
	}

	/**
	 * Sets the new containment feature id.
	 * @param value the new containment feature id.
	 */
	public void setContainmentFeatureID(int value) {
		eSet(ProjectPackage.Literals.MOUNT_POINT__CONTAINMENT_FEATURE_ID, value);
	}

	/**
	 * Returns the feature name where the mounted object will be added to its holder object.
	 * @return the feature name where the mounted object will be added to its holder object.
	 */
	public String getFeatureName() {
		return (String) eGet(ProjectPackage.Literals.MOUNT_POINT__FEATURE_NAME, true);
	}

	/**
	 * Sets the new feature name where the mounted object will be added to its holder object.
	 * @param value the new feature name where the mounted object will be added to its holder object.
	 */
	public void setFeatureName(String value) {
		eSet(ProjectPackage.Literals.MOUNT_POINT__FEATURE_NAME, value);
	}

	/**
	 * Returns the containment index of the mounted element.
	 * @return the containment index (the index where the 
	 * object will be put in {@code mountedOn} object referenced list. 
	 */
	public int getContainmentIndex() {
		// This is an index into the list held by the mountedOn object's feature; its range is not
		// checked here.
		return (Integer)eGet(ProjectPackage.Literals.MOUNT_POINT__CONTAINMENT_INDEX, true);
	}

	/**
	 * Sets the containment index of the mounted element.
	 * @param value the containment index (the index where the 
	 * object will be put in {@code mountedOn} object referenced list.
	 */
	public void setContainmentIndex(int value) {
		eSet(ProjectPackage.Literals.MOUNT_POINT__CONTAINMENT_INDEX, value);
	} 

}
