/*
 * Reads and writes the object a mount point is mounted on. When the project's MountCacheStore
 * holds an entry for the project and share point ID, that entry is used; otherwise the mount
 * point's own fields are used. Those fields are mountedOn, the original and cached mounted-on
 * objects, and an initialized flag that initializeMountPoint sets once from mountedOn. Proxies are
 * resolved with MountUtil.resolveProxy and written back to the mount point only when resolution
 * succeeds. Entry points that take an IMountPoint require a MountPointInfo and reject read-only
 * ones.
 */
package com.quadalin.ci.persistence.local.internal.mounting2;

import com.quadalin.ci.metamodel.local.project.MountPoint;
import com.quadalin.ci.metamodel.local.project.ProjectFactory;
import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.local.internal.mounting.MountCacheStore;
import com.quadalin.ci.persistence.local.internal.mounting.MountPointInfo;
import com.quadalin.ci.persistence.local.internal.mounting.MountingService;
import com.quadalin.ci.persistence.local.util.LocalProjectUtil;
import com.quadalin.ci.persistence.mounting.IMountPoint;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.util.EcoreUtil;

public class MountPointUtil
{
    /**
     * 
     * {@link IMountPoint#getMountedOn()}
     * @see IMountPoint#getMountedOn()
     */
    public static EObject resolveMountedOn(IMountPoint mountPoint)
    {
        // The argument must be a MountPointInfo; read-only infos are rejected with
        // IllegalArgumentException.
        MountPointInfo mounpPointInfo = (MountPointInfo) mountPoint;
        try
        {
            if (mounpPointInfo.isReadOnly())
                throw new IllegalArgumentException("Mount point is temporary");
        }
        catch (IllegalArgumentException e)
        {
            throw e;
        }
        // getProject supplies the cache key's project, and getProject2 supplies the mount cache
        // and the resource set.
        return resolveOrCachedMountedOn(mounpPointInfo.getMountPoint(), mounpPointInfo.getProject(),
            mounpPointInfo.getProject2(), mounpPointInfo.getProject2().getResourceSet());
    }
    /**
     * Returns the mounted on object from the mount cache of the given project when the
     * share point is known there, otherwise from the mount point itself.
     */
    public static EObject resolveOrCachedMountedOn(MountPoint mountPoint, IProject project,
        IProject cachedInProject, ResourceSet resourceSet)
    {
        // The MountingService of the cached-in project must be a MountCacheStore.
        MountCacheStore cs = (MountCacheStore) cachedInProject.getService(MountingService.class);
        ProjectKey pk = new ProjectKey(project, mountPoint.getSharePointID());
        // The check uses contains rather than a null test, so a cached null is returned as is
        // instead of falling back to the mount point.
        if (cs.contains(pk))
        {
            EObject mountedOn = cs.get(pk);
            try
            {
                // A proxy found in the cache is resolved for the caller, but the resolved object
                // is not written back to the cache.
                if (mountedOn != null && mountedOn.eIsProxy())
                    mountedOn = MountUtil.resolveProxy(cachedInProject, resourceSet, mountedOn);
            }
            catch (IllegalArgumentException e)
            {
                throw e;
            }

            return mountedOn;
        }
        return resolveCachedMountedOn(mountPoint, resourceSet);
    }
    
    /**
     * Initializes the mount point on first use, then returns its cached mounted on. A proxy is
     * resolved in the mount point's project and cached only if resolution succeeds, so a failed
     * proxy is retried on the next call.
     */
    private static EObject resolveCachedMountedOn(MountPoint mountPoint, ResourceSet resourceSet)
    {
        try
        {
            // Initialization first fills the cached mounted-on object from mountedOn, so the read
            // below sees it.
            if (!mountPoint.isInitialized())
                initializeMountPoint(mountPoint, resourceSet);
        }
        catch (IllegalArgumentException e)
        {
            throw e;
        }
        
        EObject mountedOn =  mountPoint.getCachedMountedOn();
        try
        {
            // A null or already resolved cached object is returned directly; only a proxy goes on
            // to resolution.
            if (mountedOn == null || !mountedOn.eIsProxy())
                return mountedOn;
        }
        catch (IllegalArgumentException e)
        {
            throw e;
        }

        // mountedOn is proxy here
        
        mountedOn = MountUtil.resolveProxy(LocalProjectUtil.getProject(mountPoint.eResource()),
                resourceSet, mountedOn);
        try
        {
            // The cache is updated only on success, so a proxy that fails to resolve is tried
            // again on the next call.
            if (!mountedOn.eIsProxy())
                mountPoint.setCachedMountedOn(mountedOn);
            return mountedOn;
        }
        catch (IllegalArgumentException e)
        {
            throw e;
        }
    }
    
    
    private static void initializeMountPoint(MountPoint mountPoint, ResourceSet resourceSet)
    {
        EObject mountedOn = mountPoint.getMountedOn();
        
        try
        {
            if (mountedOn != null)
            {
                // An existing original is kept; only an empty one is filled from mountedOn.
                if (mountPoint.getOriginalMountedOn() == null)
                    mountPoint.setOriginalMountedOn(mountedOn);
                if (mountPoint.getCachedMountedOn() == null)
                {
                    // The cached object is resolved first when possible; if it is still a proxy,
                    // resolveCachedMountedOn retries later.
                    if (mountedOn.eIsProxy())
                    {
                       mountedOn = MountUtil.resolveProxy(LocalProjectUtil.getProject(mountPoint.eResource()),
                            resourceSet, mountedOn);
                    }
                    mountPoint.setCachedMountedOn(mountedOn);
                }
            }
        }
        catch (IllegalArgumentException e)
        {
            throw e;
        }
        
        // The flag is set even when mountedOn is null, so later calls do not read mountedOn again
        // until resetMountPoint clears it.
        mountPoint.setInitialized(true);
    }
    
    /**
     * {@link IMountPoint#setMountedOn(EObject)}
     * @see IMountPoint#setMountedOn(EObject)
     * 
     * @param mountPoint
     * @param object
     */
    public static void setMountedOnObject(IMountPoint mountPoint, EObject object)
    {
        // Same checks as resolveMountedOn: the argument must be a MountPointInfo that is not
        // read-only.
        MountPointInfo mpi = (MountPointInfo) mountPoint;
        
        try
        {
            if (mpi.isReadOnly())
                throw new IllegalArgumentException("Mount point is temporary");
        }
        catch (IllegalArgumentException e)
        {
            throw e;
        }
        
        storeMountedOn(mpi.getMountPoint(), mpi.getProject(), mpi.getProject2(),
            mpi.getProject2().getResourceSet(), object);
    }

    /**
     * Stores the object the mount point is mounted on, in the mount cache when the share point
     * is known there, otherwise in the mount point itself.
     * 
     * @param mountPoint
     * @param project
     * @param model
     * @param resourceSet
     * @param object
     */
    public static void storeMountedOn(MountPoint mountPoint, IProject project, IProject model,
        ResourceSet resourceSet, EObject object)
    {
        MountCacheStore cs = (MountCacheStore) model.getService(MountingService.class);
        
        ProjectKey pk = new ProjectKey(project, mountPoint.getSharePointID());
        
        try
        {
            // When the mount cache knows the key, only the cache changes and the mount point's
            // fields are left untouched.
            if (cs.contains(pk))
            {
                // mounted on is kept in the mount cache
                cs.put(pk, object);
                return;
            }
        }
        catch (IllegalArgumentException e)
        {
            throw e;
        }
        
        try
        {
            if (!mountPoint.isInitialized())
                initializeMountPoint(mountPoint, resourceSet);
        }
        catch (IllegalArgumentException e)
        {
            throw e;
        }
        
        // first time when mounted on is set
        try
        {
            // On the first assignment, mountedOn, the original and the cached object all receive
            // the same object.
            if (mountPoint.getOriginalMountedOn() == null)
            {
                mountPoint.setMountedOn(object);
                mountPoint.setOriginalMountedOn(object);
                mountPoint.setCachedMountedOn(object);
                return;
            }
        }
        catch (IllegalArgumentException e)
        {
            throw e;
        }
        
        // The original is resolved in the model project so that it can be compared by identity
        // with the new object.
        EObject originMountedOn = MountUtil.resolveProxy(model, resourceSet,
            mountPoint.getOriginalMountedOn());
        try
        {

            // Moving back to the original stores the original reference in mountedOn, possibly a
            // proxy, while the cached object holds the resolved one. For example, with an original
            // proxy P that resolves to X, storing X gives mountedOn P and cached X, while storing
            // Y gives Y for both.
            if (originMountedOn == object)
            {
                mountPoint.setMountedOn(mountPoint.getOriginalMountedOn());
            }
            else
                mountPoint.setMountedOn(object);
        }
        catch (IllegalArgumentException e)
        {
            throw e;
        }
        mountPoint.setCachedMountedOn(object);
    }
    
    // checks whether the mount point is still mounted on its original location
    public static boolean isOriginalMountedOn(MountPoint mp, ResourceSet sets)
    {
        try
        {
            if (!mp.isInitialized())
                initializeMountPoint(mp, sets);
        }
        catch (IllegalArgumentException e)
        {
            throw e;
        }

        // The current location is read through the cache path, which also resolves proxies when
        // possible.
        EObject mountedOn = resolveCachedMountedOn(mp, sets);

        try
        {
            // An IllegalStateException is not caught by the IllegalArgumentException handler and
            // reaches the caller.
            if (mountedOn == null)
            {
                throw new IllegalStateException("The mount point has no mount location set");
            }
            
        }
        catch (IllegalArgumentException e)
        {
            throw e;
        }
        
        EObject backup = mp.getOriginalMountedOn();
        try
        {
            if (backup == null)
                throw new IllegalStateException(
                    "The mount point does not have original mount location");
        }
        catch (IllegalArgumentException e)
        {
            throw e;
        }
                
        try
        {
            // A current location that is still unresolved never counts as the original.
            if (mountedOn.eIsProxy())
                return false;
        }
        catch (IllegalArgumentException e)
        {
            throw e;
        }
        
        // the original location is a proxy, so compare by URI
        if (backup.eIsProxy())
        {
            EObject resolvedMountedOn = MountUtil.resolveProxy(LocalProjectUtil.getProject(mountedOn
                .eResource()), sets, mountedOn);
            try
            {
                if (resolvedMountedOn.eIsProxy())
                    return false;
            }
            catch (IllegalArgumentException e)
            {
                throw e;
            }
            
            // Both locations are compared by their EcoreUtil URI.
            URI backupUri = EcoreUtil.getURI(backup);
            URI mountedOnUri = EcoreUtil.getURI(mountedOn);
            return backupUri.equals(mountedOnUri);
        }
        
        // When the original is not a proxy, a resolved current location is reported as original
        // without a further comparison.
        return true;
    }
    
    /**
     * Clears all derived state so that the next access initializes again from mountedOn; mountedOn
     * itself is kept.
     */
    public static void resetMountPoint(MountPoint mp)
    {
        mp.setOriginalMountedOn(null);
        mp.setCachedMountedOn(null);
        mp.setInitialized(false);
        mp.setNew(false);
    }

    // creates a mount point marked as new
    public static MountPoint createMountPoint()
    {
        // New mount points are created through the metamodel factory and carry the new flag until
        // resetMountPoint clears it.
        MountPoint r = ProjectFactory.eINSTANCE.createMountPoint();
        r.setNew(true);
        return r;
    }

    public static EObject resolveMountedPoint(MountPoint mp, ResourceSet sets)
    {
        // The proxy is resolved in the project that owns the mount point's resource.
        return resolveMountedPointIn(mp, LocalProjectUtil.getProject(mp.eResource()), sets);
    }
    public static EObject resolveMountedPointIn(MountPoint mp, IProject project, ResourceSet sets)
    {
        EObject mountedPointProxy = mp.getMountedPoint();

        try
        {
            // A null or already resolved mounted point is returned directly.
            if (mountedPointProxy == null || !mountedPointProxy.eIsProxy())
                return mountedPointProxy;
            
            EObject resolved = MountUtil.resolveProxy(project, sets, mountedPointProxy);
            
            // The resolved object replaces the proxy only on success, so a failed resolution is
            // tried again next time.
            if (!resolved.eIsProxy())
                mp.setMountedPoint(resolved);
            
            return resolved;
        }
        catch (IllegalArgumentException e)
        {
            throw e;
        }
    }
}
