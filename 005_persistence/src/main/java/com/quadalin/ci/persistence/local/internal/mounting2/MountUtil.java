/*
 * Static helpers for mounting attached projects, most of which reach the services they need
 * through a project, usually the primary project found via ProjectUtil. Structure updates, unmount
 * commits and unmount planning go to services of the primary project. Moving an attached project
 * goes through the MountingService of the mounting project and then of the using project.
 * resolveMountProject checks a MountLocation before it is used, and resolveProxy resolves an EMF
 * proxy either directly or by handing a ResolveProxyTask to a project's ProjectScheduler. The
 * class keeps no state of its own.
 */
package com.quadalin.ci.persistence.local.internal.mounting2;

import com.quadalin.ci.persistence.IAttachedProject;
import com.quadalin.ci.persistence.IPrimaryProject;
import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.IProjectRepository;
import com.quadalin.ci.persistence.IProjectResourceProvider;
import com.quadalin.ci.persistence.PersistenceException;
import com.quadalin.ci.persistence.decomposition.ProjectAttachmentConfiguration;
import com.quadalin.ci.persistence.local.internal.mounting.FeatureChange;
import com.quadalin.ci.persistence.local.internal.mounting.MountPointInfo;
import com.quadalin.ci.persistence.local.internal.mounting.MountTransactionService;
import com.quadalin.ci.persistence.local.internal.mounting.MountingService;
import com.quadalin.ci.persistence.local.internal.mounting.ProjectScheduler;
import com.quadalin.ci.persistence.local.internal.options.MountOptionsStore;
import com.quadalin.ci.persistence.local.mounting.IProjectMountingService;
import com.quadalin.ci.persistence.local.mounting.MountLocation;
import com.quadalin.ci.persistence.local.mounting.MountingException;
import com.quadalin.ci.persistence.local.spi.AbstractAttachedProject;
import com.quadalin.ci.persistence.local.spi.IProjectRepositoryInternal;
import com.quadalin.ci.persistence.local.spi.decomposition.AttachedProjectRemoveMethod;
import com.quadalin.ci.persistence.local.spi.mounting.MasterProjectStructureManager;
import com.quadalin.ci.persistence.local.versioning.LocalVersioning;
import com.quadalin.ci.persistence.mounting.IMountPoint;
import com.quadalin.ci.persistence.util.ProjectUtil;
import com.quadalin.ci.services.SingletonServiceDiscovery;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.annotation.CheckForNull;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;

public class MountUtil
{
    /**
     * Refreshes the project structure through the MasterProjectStructureManager of the primary
     * project that owns the given project, passing flush and monitor straight to it; when that
     * service is not available the call does nothing.
     */
    public static void updateStructure(IProject project, boolean flush, IProgressMonitor monitor) throws PersistenceException
    {
        MasterProjectStructureManager structureManager = (MasterProjectStructureManager) ProjectUtil.getPrimaryProject(
                        project).getService(MasterProjectStructureManager.class);
        if (structureManager != null)
        {
            structureManager.updateProjectStructure(flush, monitor);
        }
    }

    /**
     * Like updateStructure, but tells the manager what changed by wrapping the given project and
     * action in a FeatureChange.
     */
    public static void updateStructureWithMode(IProject project, FeatureChange.FeatureAction action, boolean flush,
                    IProgressMonitor monitor) throws PersistenceException
    {
        MasterProjectStructureManager structureManager = (MasterProjectStructureManager) ProjectUtil.getPrimaryProject(
                        project).getService(MasterProjectStructureManager.class);
        structureManager.updateProjectStructure(new FeatureChange(project, action), flush, monitor);
    }

    /**
     * Validates the given mount location and returns the project that owns the location object.
     *
     * @param location - location where the object will be mounted
     * @return the project the location object belongs to
     */
    public static IProject resolveMountProject(MountLocation location)
    {
        // Checks run in a fixed order, and the first failure throws a MountingException: location,
        // object, non-proxy object, resource, owning project, reference, and finally that the
        // reference belongs to the object's class.
        if (location == null)
        {
            throw new MountingException("Mount location not provided");
        }
        else
        {
            EObject object = location.getObject();
            if (object == null)
            {
                throw new MountingException("Location does have an object");
            }
            else
            {
                if (object.eIsProxy())
                {
                    throw new MountingException("Location object must not be proxy");
                }

                Resource resource = object.eResource();
                if (resource == null)
                {
                    throw new MountingException("Location object does not have resource");
                }

                // The owning project is looked up from the object's resource through the globally
                // registered IProjectResourceProvider.
                IProjectResourceProvider provider = (IProjectResourceProvider) SingletonServiceDiscovery.INSTANCE
                                .getService(IProjectResourceProvider.class);
                IProject p = provider.getProject(resource);
                if (p == null)
                {
                    throw new MountingException("Location object  does not belong to a project");
                }
                else
                {
                    EReference ref = location.getContainmentReference();
                    if (ref == null)
                    {
                        throw new MountingException("Location does have a reference");
                    }

                    // getEAllContainments also lists inherited containment references, so a
                    // reference declared on a supertype is accepted; matching is by identity, not
                    // by equals.
                    boolean foundRef = false;
                    Iterator iterator = object.eClass().getEAllContainments().iterator();
                    while (iterator.hasNext())
                    {
                        EReference r = (EReference) iterator.next();
                        if (r == ref)
                        {
                            foundRef = true;
                            break;
                        }
                    }

                    if (!foundRef)
                    {
                        throw new MountingException("Provided reference " + ref +
                                        " is not one of the containment references of object's " + object + " EClass");
                    }
                    else
                    {
                        return p;
                    }
                }
            }
        }
    }

    /**
     * Asks the repository's mounting helper whether proxyProject can be mounted into
     * parentProject. A parent that is neither historical nor about to become historical is
     * rejected with an IllegalArgumentException before the helper is called.
     */
    public static boolean canMountHistorical(IProject parentProject, IProject proxyProject)
    {
        IProjectRepository repository = parentProject.getProjectRepository();
        if (!LocalVersioning.isOrWillBeHistorical(parentProject))
        {
            throw new IllegalArgumentException("The project is not historical " + parentProject);
        }
        else
        {
            // The repository must implement IProjectRepositoryInternal, or this cast fails.
            return ((IProjectRepositoryInternal) repository).getMountingHelper().canMountHistoricalProject(
                            parentProject, proxyProject);
        }
    }

    /**
     * Moves an attached project from the project that effectively mounts it to the first project
     * that uses it: the mounting project's MountingService detaches it first, then the using
     * project's MountingService gets unmountAttachedProject. Nothing moves when there is no
     * mounting project or when it already is the using project.
     */
    public static void moveAttachedProject(IAttachedProject attachedProject, IProgressMonitor monitor)
    {
        // 200 work units are split into two sub-monitors of 100, one for the detach and one for
        // the unmount; done is called in finally, so the monitor is closed even if a step throws.
        monitor.beginTask("", 200);

        try
        {
            IProjectMountingService service = (IProjectMountingService) attachedProject
                            .getService(IProjectMountingService.class);
            IProject mountingProject = service.getEffectivelyMountingProject();
            if (mountingProject != null)
            {
                IProject usingProject = ProjectUtil.findFirstUsingProject(attachedProject);
                if (usingProject != mountingProject)
                {
                    MountingService usingProjectMountingService = (MountingService) mountingProject
                                    .getService(MountingService.class);
                    usingProjectMountingService.detachAttachedProject(attachedProject, new SubProgressMonitor(monitor,
                                    100));
                    usingProjectMountingService = (MountingService) usingProject.getService(MountingService.class);
                    usingProjectMountingService.unmountAttachedProject(attachedProject, new SubProgressMonitor(monitor,
                                    100));
                }
            }
        }
        finally
        {
            monitor.done();
        }
    }

    /**
     * Calls commitAll on the MountTransactionService of the primary project that owns the given
     * project.
     */
    public static void runUnmountTask(IProject project, IProgressMonitor monitor)
    {
        MountTransactionService service = (MountTransactionService) ProjectUtil.getPrimaryProject(project).getService(
                        MountTransactionService.class);
        service.commitAll(monitor);
    }

    /**
     * Copies each entry of the configuration's mount options into the attached project's
     * MountOptionsStore, using the key as a String and the value as a Map. A null or empty map
     * stores nothing. The attached project must be an AbstractAttachedProject.
     */
    public static void storeMountOptions(IAttachedProject attachedProject,
                    ProjectAttachmentConfiguration configuration)
    {
        AbstractAttachedProject aap = (AbstractAttachedProject) attachedProject;
        Map mountOptions = configuration.getMountOptions();
        MountOptionsStore store = aap.getMountOptionsStore();
        if (mountOptions != null && !mountOptions.isEmpty())
        {
            Iterator iterator = mountOptions.entrySet().iterator();

            while (iterator.hasNext())
            {
                Map.Entry entry = (Map.Entry) iterator.next();
                store.putOptions((String) entry.getKey(), (Map) entry.getValue());
            }
        }
    }

    /**
     * Resolves the proxy, through the project's scheduler when the project provides one.
     * Returns the given object if it cannot be resolved.
     */
    public static EObject resolveProxy(@CheckForNull IProject project, ResourceSet resourceSet, EObject proxy)
    {
        // Null and already resolved objects are returned as they are, without touching any
        // scheduler.
        if (proxy == null || !proxy.eIsProxy())
        {
            return proxy;
        }
        else
        {
            // The one-element array lets ResolveProxyTask hand its result back from a Runnable;
            // proxyFinal keeps the original proxy for the fallback below.
            final EObject[] asyncResult = new EObject[1];
            final EObject proxyFinal = proxy;
            Runnable r = new ResolveProxyTask(asyncResult, proxy, resourceSet);
            ProjectScheduler scheduler = null;
            if (project != null)
            {
                scheduler = (ProjectScheduler) project.getService(ProjectScheduler.class);
            }

            // With a scheduler the task is handed to it; with no project or no scheduler it runs
            // on the calling thread.
            if (scheduler != null)
            {
                scheduler.schedule(r);
            }
            else
            {
                r.run();
            }

            // If no result was written, or the result is still a proxy, the original proxy is
            // returned, so callers must check eIsProxy on the returned object themselves.
            proxy = asyncResult[0];
            if (proxy == null || proxy.eIsProxy())
            {
                proxy = proxyFinal;
            }

            return proxy;
        }
    }

    /**
     * Starts a step on the primary project's MountTransactionService. A full unmount begins an
     * unmount step; any other remove method begins a mount step. Both get the same mount points
     * and manual-detach set.
     */
    public static MountTransactionService.MountTransactionStep planUnmount(IPrimaryProject primary,
                    Map<IProject, Set<IProject>> mountPoints, Set<IAttachedProject> manualDetach,
                    AttachedProjectRemoveMethod deletePlan)
    {
        MountTransactionService mountTransactionService = (MountTransactionService) primary
                        .getService(MountTransactionService.class);
        MountTransactionService.MountTransactionStep step;
        if (deletePlan.isFullUnmount())
        {
            step = mountTransactionService.beginUnmount(mountPoints, manualDetach);
        }
        else
        {
            step = mountTransactionService.beginMount(mountPoints, manualDetach);
        }

        return step;
    }

    /**
     * Builds a ProjectKey from the mount point's containing project and its path. The mount point
     * must be a MountPointInfo, because only that type supplies the path.
     */
    public static ProjectKey createMountInfo(IMountPoint mountPoint)
    {
        IProject container = mountPoint.getProject();
        String path = ((MountPointInfo) mountPoint).getPath();
        return new ProjectKey(container, path);
    }
}
