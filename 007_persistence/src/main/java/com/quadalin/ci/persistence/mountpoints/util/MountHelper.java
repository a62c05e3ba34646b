package com.quadalin.ci.persistence.mountpoints.util;

import com.quadalin.ci.persistence.IAttachedProject;
import com.quadalin.ci.persistence.IPrimaryProject;
import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.IProjectRepository;
import com.quadalin.ci.persistence.IProjectResourceProvider;
import com.quadalin.ci.persistence.PersistenceException;
import com.quadalin.ci.persistence.access.load.FeatureOperation;
import com.quadalin.ci.persistence.access.load.ManagedMountPointDescriptor;
import com.quadalin.ci.persistence.access.load.MountingCoordinator;
import com.quadalin.ci.persistence.access.load.MountingTransactionService;
import com.quadalin.ci.persistence.access.load.ProjectCallbackService;
import com.quadalin.ci.persistence.internal.ProjectLoader;
import com.quadalin.ci.persistence.reachability.ProjectGraphs;
import com.quadalin.ci.persistence.decomposition.ProjectAttachmentConfiguration;
import com.quadalin.ci.persistence.mounting.IMountPoint;
import com.quadalin.ci.persistence.mounting.MountLocation;
import com.quadalin.ci.persistence.mounting.MountingException;
import com.quadalin.ci.persistence.options.SharePointOptionsRegistry;
import com.quadalin.ci.persistence.spi.AbstractAttachedProject;
import com.quadalin.ci.persistence.spi.IProjectRepositoryInternal;
import com.quadalin.ci.persistence.spi.decomposition.AttachedProjectRemoveMethod;
import com.quadalin.ci.persistence.util.ProjectUtil;
import com.quadalin.ci.persistence.versioning.Versioning;
import com.quadalin.ci.services.SingletonServiceDiscovery;

import java.util.Map;
import java.util.Set;

import javax.annotation.CheckForNull;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.util.EcoreUtil;

/**
 * A helper to interact with a {@link IProject}.
 * 
 */
public class MountHelper {

    /**
     * Loads the mounts through the primary project of the given {@link IProject}.
     * 
     * @param project the {@link IProject} whose mounts need to be loaded
     * @param monitor progress monitor
     * 
     * @throws PersistenceException Occurs if something is wrong during the load
     */
    public static void saveMounts(IProject project, boolean commandSucceeded, IProgressMonitor monitor) throws PersistenceException {
        // The load always runs on the primary project's ProjectLoader, even when an attached
        // project is passed.
        ProjectUtil.getPrimaryProject(project).getService(ProjectLoader.class).load(commandSucceeded, monitor);
    }

    /**
     * Loads the mounts through the primary project of the given {@link IProject}, using a {@link FeatureOperation} built
     * from <code>project</code> and <code>option</code>.
     *
     * @param project the {@link IProject} whose mounts need to be loaded
     * @param option type of the feature operation
     * @param monitor progress monitor
     *
     * @throws PersistenceException Occurs when something is wrong during the load
     */
    public static void saveMountsWithOptions(IProject project, FeatureOperation.FeatureOperationType option, boolean commandSucceeded, IProgressMonitor monitor)
            throws PersistenceException {
        // The FeatureOperation keeps the project as given, while the loader used is always its
        // primary project's.
        ProjectUtil.getPrimaryProject(project).getService(ProjectLoader.class).load(new FeatureOperation(project, option), commandSucceeded, monitor);
    }

    /**
     * Returns {@link IProject} of the <code>location</code> object.
     *
     * @param location mount location on mounting project
     * @return Project where <code>location</code> object resides
     * @throws MountingException when location is <tt>null</tt> or has no object, location object is proxy, location object's
     *         resource is <tt>null</tt>, object does not belong to a project, location has no reference or provided reference
     *         is not a containment reference of location object's EClass
     *
     */
    public static IProject getProjectOfMountLocation(MountLocation location) {
        if (location == null) {
            throw new MountingException("Mount location not provided");
        }

        // Checks run in a fixed order, so each message names the first condition that fails.
        final EObject locationObject = location.getObject();
        if (locationObject == null) {
            throw new MountingException("Location does have an object");
        }
        // A proxy is rejected here, so the resource lookup below only ever sees a resolved object.
        if (locationObject.eIsProxy()) {
            throw new MountingException("Location object must not be proxy");
        }

        final Resource resource = locationObject.eResource();
        if (resource != null) {
            IProjectResourceProvider resourceProvider = SingletonServiceDiscovery.INSTANCE.getService(IProjectResourceProvider.class);
            // A resource that belongs to no project gives null here and ends in the exception
            // below.
            IProject project = resourceProvider.getProject(resource);

            if (project != null) {
                final EReference locationReference = location.getContainmentReference();
                if (locationReference == null) {
                    throw new MountingException("Location does have a reference");
                }

                boolean featureContained = false;
                // getEAllContainments also covers containments inherited from supertypes.
                // References are compared by identity, so the reference must be the class's own
                // EReference instance and not just a feature with the same name.
                for (EReference feature : locationObject.eClass().getEAllContainments()) {
                    if (feature == locationReference) {
                        featureContained = true;
                        break;
                    }
                }

                if (!featureContained) {
                    throw new MountingException("Provided reference " + locationReference + " is not one of the containment references of object's "
                            + locationObject + " EClass");
                }

                return project;
            }
            throw new MountingException("Location object  does not belong to a project");
        }
        throw new MountingException("Location object does not have resource");
    }

    /**
     * Determines whether a shared {@link IProject} can be mounted by the given plain {@link IProject}.
     *
     * @param shared {@link IProject}, must be historical or become historical.
     * @param plain {@link IProject} that wants to mount the shared {@link IProject}.
     *
     * @return {@code true} if a shared {@link IProject} can be mounted by the plain {@link IProject}.
     * @throws IllegalArgumentException if <code>shared</code> is not historical
     *
     */
    public static boolean canMountHistoricalProject2(IProject shared, IProject plain) {
        // shared must not be null, because the repository is read before the historical check.
        IProjectRepository projectRepository = shared.getProjectRepository();
        if (!Versioning.isOrWillBeHistorical(shared)) {
            throw new IllegalArgumentException("The project is not historical " + shared);
        }

        // Throws ClassCastException if the repository does not implement
        // IProjectRepositoryInternal.
        IProjectRepositoryInternal projectRepositoryInternal = (IProjectRepositoryInternal) projectRepository;

        return projectRepositoryInternal.getMountingHelper().canMountHistoricalProject(shared, plain);
    }

    /**
     * Moves the given attached project from its effectively mounting {@link IProject} to its top level {@link IProject}, unless
     * it is already mounted there.
     *
     * @param attachedProject The attached project that we want to move.
     * @param monitor progress monitor
     */
    public static void transferAttachedProject(IAttachedProject attachedProject, IProgressMonitor monitor) {
        // The 200 units are split 100 for the update on the current mounting project and 100 for
        // the detach on the top-level project. The finally block calls done on every path,
        // including the early return.
        monitor.beginTask("", 200);
        try {

            IProject mountingProject = attachedProject.getEffectivelyMountingProject();
            // An attached project with no effective mounting project is left as it is.
            if (mountingProject != null) {
                IProject primaryProject = ProjectGraphs.findTopLevelProject(attachedProject);

                // Compared by identity, so only the same instance counts as already in place.
                if (primaryProject == mountingProject) {
                    return;// the project is already mounted where it should be
                }

                MountingCoordinator projectMountManager = mountingProject.getService(MountingCoordinator.class);
                // The update goes through the current mounting project's coordinator, and the
                // detach then goes through the top-level project's coordinator.
                projectMountManager.updateAttachedProject(attachedProject, new SubProgressMonitor(monitor, 100));

                projectMountManager = primaryProject.getService(MountingCoordinator.class);

                projectMountManager.detachAttachedProject(attachedProject, new SubProgressMonitor(monitor, 100));
            }
        } finally {
            monitor.done();
        }
    }

    /**
     * Commits the pending mount changes of the primary project of the given {@link IProject}.
     *
     * @param project The {@link IProject} on which we want to flush the changes.
     * @param monitor to list the progress
     */
    public static void flushMountChanges(IProject project, IProgressMonitor monitor) {
        IPrimaryProject primaryProject = ProjectUtil.getPrimaryProject(project);
        // Whatever project is passed, the commit goes to its primary project's transaction.
        primaryProject.getService(MountingTransactionService.class).commitTransaction(monitor);
    }

    /**
     * Applies mount options from <code>configuration</code> to the <code>targetAttachedProject</code>.
     *
     * @param targetAttachedProject project which mount properties needs to be changed as described in
     *        <code>configuration</code>.
     * @param configuration with the expected mount properties
     */
    public static void applyMountOptions(IAttachedProject targetAttachedProject,
            ProjectAttachmentConfiguration configuration) {
        // Throws ClassCastException unless the project is an AbstractAttachedProject.
        AbstractAttachedProject attachedProject = (AbstractAttachedProject) targetAttachedProject;

        Map<String, Map<String, String>> requiredMountOptions = configuration.getMountOptions();

        SharePointOptionsRegistry mountOptionsStore = attachedProject.getMountOptionsStore();

        // Null or empty options leave the store untouched. Options already in the store whose keys
        // are absent from the configuration are not cleared here.
        if (requiredMountOptions != null && !requiredMountOptions.isEmpty()) {
            Set<Map.Entry<String, Map<String, String>>> entrySet = requiredMountOptions.entrySet();
            for (Map.Entry<String, Map<String, String>> entry : entrySet) {
                mountOptionsStore.put(entry.getKey(), entry.getValue());
            }
        }
    }

    /**
     * Resolves <code>proxy</code> object within <code>set</code>. If the <code>project</code> provides a
     * {@link ProjectCallbackService}, the resolution is scheduled through it.
     *
     * @param project (optional) the {@link IProject} whose callback service is used.
     * @param set the {@link ResourceSet} used to resolve <code>proxy</code>.
     * @param proxy object to be resolved.
     * @return resolved object, or <code>proxy</code> itself if it could not be resolved
     */
    public static EObject resolveProxy(@CheckForNull final IProject project, final ResourceSet set, EObject proxy) {
        // A null object, or one that is not a proxy, is returned unchanged.
        if (proxy != null && proxy.eIsProxy()) {
            final EObject finalProxy = proxy;

            // A one-element array lets the anonymous Runnable hand back its result, because a
            // captured local cannot be reassigned.
            final EObject[] asyncResult = new EObject[1];
            Runnable resolveRunnable = new Runnable() {
                @Override
                public void run() {
                    asyncResult[0] = EcoreUtil.resolve(finalProxy, set);
                }
            };

            ProjectCallbackService service = null;
            if (project != null) {
                service = project.getService(ProjectCallbackService.class);
            }
            if (service != null) {
                // The result is read as soon as schedule returns. If the runnable has not run by
                // then, the proxy is returned unchanged.
                service.schedule(resolveRunnable);
            } else {
                resolveRunnable.run();
            }

            // A failed resolution, giving either null or a proxy that is still unresolved, keeps
            // the original proxy.
            if (asyncResult[0] != null && !asyncResult[0].eIsProxy()) {
                proxy = asyncResult[0];
            }
        }
        return proxy;
    }

    /**
     * Begins a transaction that removes <code>attachedProjectsToDetach</code> from the <code>decomposedProject</code>. The
     * transaction is a full one if <code>attachedProjectRemoveMethod</code> is a full unmount, a simulated one otherwise.
     *
     * @param decomposedProject {@link IProject} where given <code>attachedProjectsToDetach</code> will be removed
     * @param mountingProjectsByMountedProject maps all mounting projects of an attached project
     * @param attachedProjectsToDetach attached projects which will be removed from <code>decomposedProject</code>
     * @param attachedProjectRemoveMethod method that specifies what to do with the removed attached projects
     * @return the opened transaction
     */
    public static MountingTransactionService.MountingTransaction removeAttachedProjects(IPrimaryProject decomposedProject,
            Map<IProject, Set<IProject>> mountingProjectsByMountedProject,
            Set<IAttachedProject> attachedProjectsToDetach, AttachedProjectRemoveMethod attachedProjectRemoveMethod) {
        MountingTransactionService service = decomposedProject.getService(MountingTransactionService.class);

        return attachedProjectRemoveMethod.isFullUnmount() ? service.beginTransaction(mountingProjectsByMountedProject,
                attachedProjectsToDetach) : service.beginSimulatedTransaction(mountingProjectsByMountedProject, attachedProjectsToDetach);
    }

    /**
     * Creates a key from the project of the mount point and its share point id.
     */
    public static ProjectKey createProjectKey(IMountPoint mount){
        // Throws ClassCastException unless the mount point is a ManagedMountPointDescriptor.
        return new ProjectKey(mount.getProject(), ((ManagedMountPointDescriptor)mount).getSharePointID());
    }
}
