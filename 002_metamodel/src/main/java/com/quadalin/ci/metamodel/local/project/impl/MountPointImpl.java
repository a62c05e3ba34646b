/*
 * Implements the mount point model object reflectively: every attribute and reference is read and
 * written with eGet and eSet against the MOUNT_POINT feature literals of ProjectPackage, with no
 * Java fields. It records which share point is mounted, by ID and by reference, and the object it
 * is mounted on together with cached and original values of that target. It also keeps containment
 * details (feature name, feature ID, index), options, and initialized and new flags. The two
 * Resolved methods add an explicit proxy-resolution step over the plain getters and write the
 * resolved object back, so later reads see it directly.
 */
package com.quadalin.ci.metamodel.local.project.impl;

import com.quadalin.ci.metamodel.local.project.MountPoint;
import com.quadalin.ci.metamodel.local.project.ProjectPackage;
import com.quadalin.ci.metamodel.local.project.SharePoint;

import org.eclipse.emf.common.util.EMap;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.impl.EObjectImpl;
import org.eclipse.emf.ecore.util.EcoreUtil;

/**
 * An implementation of the model object '<em><b>Mount Point</b></em>'.
 * <p>
 * The following features are implemented:
 * <ul>
 * <li>{@link com.quadalin.ci.metamodel.local.project.impl.MountPointImpl#getSharePointID
 * <em>Share Point ID</em>}</li>
 * <li>{@link com.quadalin.ci.metamodel.local.project.impl.MountPointImpl#getMountedPoint
 * <em>Mounted Point</em>}</li>
 * <li>{@link com.quadalin.ci.metamodel.local.project.impl.MountPointImpl#getMountedOn
 * <em>Mounted On</em>}</li>
 * <li>{@link com.quadalin.ci.metamodel.local.project.impl.MountPointImpl#getOptions
 * <em>Options</em>}</li>
 * <li>{@link com.quadalin.ci.metamodel.local.project.impl.MountPointImpl#getCachedMountedOn
 * <em>Cached Mounted On</em>}</li>
 * <li>{@link com.quadalin.ci.metamodel.local.project.impl.MountPointImpl#getOriginalMountedOn
 * <em>Original Mounted On</em>}</li>
 * <li>{@link com.quadalin.ci.metamodel.local.project.impl.MountPointImpl#isInitialized
 * <em>Initialized</em>}</li>
 * <li>{@link com.quadalin.ci.metamodel.local.project.impl.MountPointImpl#getMountedSharePoint
 * <em>Mounted Share Point</em>}</li>
 * <li>{@link com.quadalin.ci.metamodel.local.project.impl.MountPointImpl#getContainmentFeatureName
 * <em>Containment Feature Name</em>}</li>
 * <li>{@link com.quadalin.ci.metamodel.local.project.impl.MountPointImpl#isNew
 * <em>New</em>}</li>
 * </ul>
 * </p>
 */
public class MountPointImpl extends EObjectImpl implements MountPoint {
    public static final String copyright =
            " Copyright (c) 2010 Acme Modeling, Inc. All Rights Reserved.";

    @Override
    protected EClass eStaticClass() {
        return ProjectPackage.Literals.MOUNT_POINT;
    }

    /**
     * Returning zero declares no field-backed features, so EMF keeps every MOUNT_POINT feature in
     * its dynamic settings and the eGet/eSet calls below are the only storage path.
     */
    @Override
    protected int eStaticFeatureCount() {
        return 0;
    }

    @Override
    public String getSharePointID() {
        return (String) eGet(ProjectPackage.Literals.MOUNT_POINT__SHARE_POINT_ID, true);
    }

    @Override
    public void setSharePointID(String newSharePointID) {
        eSet(ProjectPackage.Literals.MOUNT_POINT__SHARE_POINT_ID, newSharePointID);
    }

    @Override
    public EObject getMountedPoint() {
        return (EObject) eGet(ProjectPackage.Literals.MOUNT_POINT__MOUNTED_POINT, true);
    }

    @Override
    public void setMountedPoint(EObject newMountedPoint) {
        eSet(ProjectPackage.Literals.MOUNT_POINT__MOUNTED_POINT, newMountedPoint);
    }

    @Override
    public EObject getMountedOn() {
        // getMountedOn, getCachedMountedOn and getOriginalMountedOn are three independent
        // references; setting one never updates the others in this class.
        return (EObject) eGet(ProjectPackage.Literals.MOUNT_POINT__MOUNTED_ON, true);
    }

    @Override
    public void setMountedOn(EObject newMountedOn) {
        eSet(ProjectPackage.Literals.MOUNT_POINT__MOUNTED_ON, newMountedOn);
    }

    @Override
    public EMap<String, String> getOptions() {
        // There is no setter for options; callers change the returned map itself, which is the
        // feature's live value.
        return (EMap<String, String>) eGet(ProjectPackage.Literals.MOUNT_POINT__OPTIONS, true);
    }

    @Override
    public EObject getCachedMountedOn() {
        return (EObject) eGet(ProjectPackage.Literals.MOUNT_POINT__CACHED_MOUNTED_ON, true);
    }

    @Override
    public void setCachedMountedOn(EObject newCachedMountedOn) {
        eSet(ProjectPackage.Literals.MOUNT_POINT__CACHED_MOUNTED_ON, newCachedMountedOn);
    }

    @Override
    public EObject getOriginalMountedOn() {
        return (EObject) eGet(ProjectPackage.Literals.MOUNT_POINT__ORIGINAL_MOUNTED_ON, true);
    }

    @Override
    public void setOriginalMountedOn(EObject newOriginalMountedOn) {
        eSet(ProjectPackage.Literals.MOUNT_POINT__ORIGINAL_MOUNTED_ON, newOriginalMountedOn);
    }

    @Override
    public boolean isInitialized() {
        return (Boolean) eGet(ProjectPackage.Literals.MOUNT_POINT__INITIALIZED, true);
    }

    @Override
    public void setInitialized(boolean newInitialized) {
        eSet(ProjectPackage.Literals.MOUNT_POINT__INITIALIZED, newInitialized);
    }

    @Override
    public SharePoint getMountedSharePoint() {
        return (SharePoint) eGet(ProjectPackage.Literals.MOUNT_POINT__MOUNTED_SHARE_POINT, true);
    }

    @Override
    public void setMountedSharePoint(SharePoint newMountedSharePoint) {
        eSet(ProjectPackage.Literals.MOUNT_POINT__MOUNTED_SHARE_POINT, newMountedSharePoint);
    }

    @Override
    public String getContainmentFeatureName() {
        return (String) eGet(ProjectPackage.Literals.MOUNT_POINT__CONTAINMENT_FEATURE_NAME, true);
    }

    @Override
    public void setContainmentFeatureName(String newContainmentFeatureName) {
        eSet(ProjectPackage.Literals.MOUNT_POINT__CONTAINMENT_FEATURE_NAME, newContainmentFeatureName);
    }

    @Override
    public boolean isNew() {
        return (Boolean) eGet(ProjectPackage.Literals.MOUNT_POINT__NEW, true);
    }

    @Override
    public void setNew(boolean newNew) {
        eSet(ProjectPackage.Literals.MOUNT_POINT__NEW, newNew);
    }

    /**
     * Returns the result of {@link #getMountedPoint()}; if it is a proxy, it is resolved first and,
     * when resolution succeeds, the resolved object is stored via {@link #setMountedPoint(EObject)}.
     *
     * @return the mounted point, resolved if possible
     */
    public EObject getMountedPointResolved() {
        EObject result = getMountedPoint();
        // Only a non-null proxy needs work; a null or already loaded reference is returned as it
        // is.
        if (result != null && result.eIsProxy()) {
            // EcoreUtil.resolve uses this mount point's resource set context to load the target,
            // and if that fails it returns the same proxy object instead.
            result = EcoreUtil.resolve(result, this);
            if (!result.eIsProxy()) {
                // Writing back replaces the proxy in the feature, so the next call returns the
                // loaded object without resolving again; a proxy that still fails to resolve is
                // left in place, so each later call retries.
                setMountedPoint(result);
            }
        }
        return result;
    }

    /**
     * Returns the result of {@link #getMountedSharePoint()}; if it is a proxy, it is resolved first and,
     * when resolution succeeds, the resolved object is stored via {@link #setMountedSharePoint(SharePoint)}.
     *
     * @return the mounted share point, resolved if possible
     */
    @Override
    public SharePoint getMountedSharePointResolved() {
        SharePoint result = getMountedSharePoint();
        if (result != null && result.eIsProxy()) {
            // Same steps as getMountedPointResolved: resolve a non-null proxy in this object's
            // context, cast the outcome back to SharePoint, and store it only once it is no longer
            // a proxy.
            result = (SharePoint) EcoreUtil.resolve(result, this);
            if (!result.eIsProxy()) {
                setMountedSharePoint(result);
            }
        }
        return result;
    }

    @Override
    public int getContainmentFeatureID() {
        // Unboxes the reflective Integer for the containment feature ID; it, the index below and
        // the two name features are separate stored values with no checks linking them here.
        return (Integer) eGet(ProjectPackage.Literals.MOUNT_POINT__CONTAINMENT_FEATURE_ID, true);
    }

    @Override
    public void setContainmentFeatureID(int newContainmentFeatureID) {
        eSet(ProjectPackage.Literals.MOUNT_POINT__CONTAINMENT_FEATURE_ID, newContainmentFeatureID);
    }

    @Override
    public String getFeatureName() {
        return (String) eGet(ProjectPackage.Literals.MOUNT_POINT__FEATURE_NAME, true);
    }

    @Override
    public void setFeatureName(String newFeatureName) {
        eSet(ProjectPackage.Literals.MOUNT_POINT__FEATURE_NAME, newFeatureName);
    }

    @Override
    public int getContainmentIndex() {
        // Any int is accepted and returned as stored; nothing in this class bounds it to the size
        // of a list.
        return (Integer) eGet(ProjectPackage.Literals.MOUNT_POINT__CONTAINMENT_INDEX, true);
    }

    @Override
    public void setContainmentIndex(int newContainmentIndex) {
        eSet(ProjectPackage.Literals.MOUNT_POINT__CONTAINMENT_INDEX, newContainmentIndex);
    }

} // MountPointImpl
