package com.quadalin.ci.persistence.mountpoints.util;

import com.quadalin.ci.metamodel.project.MountPoint;
import com.quadalin.ci.metamodel.project.ProjectFactory;
import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.access.load.ManagedMountPointDescriptor;
import com.quadalin.ci.persistence.access.load.MountingCoordinator;
import com.quadalin.ci.persistence.access.load.ProjectMountManager;
import com.quadalin.ci.persistence.mounting.IMountPoint;
import com.quadalin.ci.persistence.util.ProjectUtil;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.util.EcoreUtil;

/**
 * Utility methods related to {@link MountPoint}.
 *
 * @see IMountPoint
 */
public class MountPoints {

    /**
     * Returns the object where the input {@link IMountPoint} is mounted. Resolving the object might load resources.
     *
     * @param mp the mount point, must not be temporary.

     * @return The {@link EObject} where input {@link IMountPoint} is mounted.
     * @throws IllegalArgumentException if the mount point is temporary
     */
    public static EObject resolveMountedObject(IMountPoint mp) {
    	
    	// The cast comes before the temporary check, so a non-managed mount point fails with
    	// ClassCastException.
    	ManagedMountPointDescriptor mountPoint = (ManagedMountPointDescriptor) mp;
    	
        if (mountPoint.isTemporary()) {
            throw new IllegalArgumentException("Mount point is temporary");
        }

        MountPoint mountPointProxy = mountPoint.getMountPoint();
        IProject project = mountPoint.getProject();
        IProject owningProject = mountPoint.getOwningProject();
        // Resolution uses the owning project's resource set, not the one of the mount point's
        // project.
        ResourceSet set = mountPoint.getOwningProject().getResourceSet();

        return resolveMountedOn(mountPointProxy, project, owningProject, set);
    }
    
    /**
     * Returns the object where the input mount point is mounted.
     *
     * @param mountPoint
     * @param project owner {@link IProject} of <code>mountPoint</code>
     * @param owningProject {@link IProject} containing mount state
     * @param set {@link ResourceSet} used to resolve mounted on object
     * @return object where <code>mountPoint</code> is mounted
     */
    public static EObject resolveMountedOn(MountPoint mountPoint, IProject project, IProject owningProject, ResourceSet set) {
        ProjectMountManager pmm = (ProjectMountManager) owningProject.getService(MountingCoordinator.class);
        ProjectKey projectKey = new ProjectKey(project, mountPoint.getSharePointID());
        // A mounted object held by the mount manager takes precedence over the values cached on
        // the MountPoint.
        if (pmm.hasMountedObject(projectKey)) {
            EObject mountedOn = pmm.getMountedObject(projectKey);
            // Only a proxy is resolved. The result is returned but is not written back to the
            // manager.
            if (mountedOn != null && mountedOn.eIsProxy()) {
                mountedOn = MountHelper.resolveProxy(owningProject, set, mountedOn);
            }
            return mountedOn;
        } else {
            return resolveCachedMountedOn(mountPoint, set);
        }
    }

    private static EObject resolveCachedMountedOn(MountPoint mountPoint, ResourceSet set) {
        // Initialization runs once and is not repeated until resetMountPoint clears the flag.
        if (!mountPoint.isInitialized()) {
            initializeMountPoint(mountPoint, set);
        }
        EObject mountedOn = mountPoint.getCachedMountedOn();
        if (mountedOn != null && mountedOn.eIsProxy()) {
            IProject project = ProjectUtil.getProject(mountPoint.eResource());
            mountedOn = MountHelper.resolveProxy(project, set, mountedOn);
            // Only a resolved object is cached, so an unresolved proxy is retried on the next
            // call.
            if (!mountedOn.eIsProxy()) {
                mountPoint.setCachedMountedOn(mountedOn);
            }
        }
        return mountedOn;
    }

    private static void initializeMountPoint(MountPoint mountPoint, ResourceSet resourceSet) {
        EObject mountedOn = mountPoint.getMountedOn();
        if(mountedOn!=null){
            // The original location is recorded only once, from the persisted mountedOn value.
            if (mountPoint.getOriginalMountedOn() == null) {
                mountPoint.setOriginalMountedOn(mountedOn);
            }
            if (mountPoint.getCachedMountedOn() == null) {
                if (mountedOn.eIsProxy()) {
                    IProject project = ProjectUtil.getProject(mountPoint.eResource());
                    mountedOn = MountHelper.resolveProxy(project, resourceSet, mountedOn);
                }
                mountPoint.setCachedMountedOn(mountedOn);
            }
        }
        // The flag is set even when mountedOn is null, so a mount point without a location is not
        // initialized again.
        mountPoint.setInitialized(true);
    }

    /**
     * Sets the object where one {@link IMountPoint} is mounted.
     *
     * @param mp the mount point, must not be temporary.<br>
     * @param target The {@link EObject} to mount on
     * @throws IllegalArgumentException if the mount point is temporary
     */
    public static void setMountedObject(IMountPoint mp, EObject target) {
    	
    	ManagedMountPointDescriptor mountPoint = (ManagedMountPointDescriptor) mp;
    	
        if (mountPoint.isTemporary()) {
            throw new IllegalArgumentException("Mount point is temporary");
        }
        MountPoint mountPointProxy = mountPoint.getMountPoint();
        IProject project = mountPoint.getProject();
        IProject owningProject = mountPoint.getOwningProject();
        ResourceSet set = mountPoint.getOwningProject().getResourceSet();

        setMountedOnObject(mountPointProxy, project, owningProject, set, target);
    }
    
    /**
     * Sets the object where one {@link MountPoint} is mounted.
     *
     * @param mountPoint
     * @param project owner {@link IProject} of <code>mountPoint</code>
     * @param owningProject {@link IProject} containing mount state
     * @param resourceSet {@link ResourceSet} is used to handle proxies
     * @param target
     */
	public static void setMountedOnObject(MountPoint mountPoint, IProject project, IProject owningProject, ResourceSet resourceSet, EObject target) {
        ProjectMountManager pmm = (ProjectMountManager) owningProject.getService(MountingCoordinator.class);
        ProjectKey projectKey = new ProjectKey(project, mountPoint.getSharePointID());
        if (pmm.hasMountedObject(projectKey)) {
            pmm.setMountedObject(projectKey, target);
        } else {
            // treat it like mount point object
            if (!mountPoint.isInitialized()) {
                initializeMountPoint(mountPoint, resourceSet);
            }

            // On the first assignment, all three values point at the target, which becomes the
            // original.
            if (mountPoint.getOriginalMountedOn() == null) {
                mountPoint.setMountedOn(target);
                mountPoint.setOriginalMountedOn(target);
                mountPoint.setCachedMountedOn(target);
            } else {

                EObject originalMountedOn = MountHelper.resolveProxy(owningProject, resourceSet, mountPoint.getOriginalMountedOn());
                // Compared by identity. Moving back to the original location restores the original
                // reference, which may be a proxy, as mountedOn. The cached value always holds the
                // target itself.
                if (originalMountedOn == target) {
                    mountPoint.setMountedOn(mountPoint.getOriginalMountedOn());
                } else {
                    mountPoint.setMountedOn(target);
                }
                mountPoint.setCachedMountedOn(target);
            }
        }
    }
	
    /**
     * Returns <tt>true</tt> if mount location is resolved
     *
     * @return <tt>true</tt> if mount location is resolved, <tt>false</tt> otherwise.
     *
     * @throws IllegalStateException if mount point has no mounted on or original mounted object.
     */
    public static boolean isMountLocationResolved(MountPoint mountPoint, ResourceSet resourceSet) {
        if (!mountPoint.isInitialized()) {
            initializeMountPoint(mountPoint, resourceSet);
        }

        EObject mountedOn = resolveCachedMountedOn(mountPoint, resourceSet);
        if (mountedOn == null) {
            throw new IllegalStateException("The mount point has no mount location set");
        }

        EObject originalMountedOn = mountPoint.getOriginalMountedOn();
        if (originalMountedOn == null) {
            throw new IllegalStateException("The mount point does not have original mount location");
        }

        if (mountedOn.eIsProxy()) {
            return false;
        } else if (originalMountedOn.eIsProxy()) {
            IProject project = ProjectUtil.getProject(mountedOn.eResource());
            EObject uni = MountHelper.resolveProxy(project, resourceSet, mountedOn);
            if (uni.eIsProxy()) {
                return false;
            } else {
                // A proxy original is compared with the resolved location by URI, since the two
                // objects are never the same instance.
                return EcoreUtil.getURI(originalMountedOn).equals(EcoreUtil.getURI(mountedOn));
            }
        }

        // When neither is a proxy, the result is true without comparing the two objects.
        return true;
    }

    /**
     * Resets original mount location, cached mounted on, initialized and new flags.
     */
    public static void resetMountPoint(MountPoint mountPoint) {
        // After a reset, the next access runs initializeMountPoint again from getMountedOn.
        mountPoint.setOriginalMountedOn(null);
        mountPoint.setCachedMountedOn(null);
        mountPoint.setInitialized(false);
        mountPoint.setNew(false);
    }

    public static MountPoint createMountPoint() {
        MountPoint mountPoint = ProjectFactory.eINSTANCE.createMountPoint();
        // resetMountPoint clears this flag.
        mountPoint.setNew(true);
        return mountPoint;
    }

    public static EObject getResolvedMountedPoint(MountPoint mountPoint, ResourceSet resourceSet) {
        // The project used for resolution is the one that owns the mount point's resource.
        return resolveMountedPoint(mountPoint, ProjectUtil.getProject(mountPoint.eResource()), resourceSet);
    }

    public static EObject resolveMountedPoint(MountPoint mountPoint, IProject project, ResourceSet resourceSet) {
        EObject mountedPoint = mountPoint.getMountedPoint();
        if (mountedPoint != null && mountedPoint.eIsProxy()) {
            mountedPoint = MountHelper.resolveProxy(project, resourceSet, mountedPoint);
            // Only a resolved object is written back, and an unresolved proxy is returned as it
            // is.
            if (!mountedPoint.eIsProxy()) {
                mountPoint.setMountedPoint(mountedPoint);
            }
        }
        return mountedPoint;
    }
}
