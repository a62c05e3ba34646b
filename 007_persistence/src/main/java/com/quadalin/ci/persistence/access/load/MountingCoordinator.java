/*
 * Declares the project service that coordinates mounting for a project. It receives
 * attached-project lifecycle calls, mounts and unmounts single mount points, exposes the current
 * mount points and the mounted and detached objects, and dispatches complex-operation events
 * together with feature operations. ProjectMountingServiceImpl reads mount points from it when
 * rebuilding its index and forwards option changes to it. ProjectMountPoint casts the registered
 * implementation to ProjectMountManager. MountingEventListener, returned by getCallbacks, is the
 * callback set addressed by project and ProjectKey.
 */
package com.quadalin.ci.persistence.access.load;

import com.quadalin.ci.metamodel.project.ProjectUsage;
import com.quadalin.ci.persistence.IAttachedProject;
import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.ProjectAllocationException;
import com.quadalin.ci.persistence.mounting.IMountPoint;
import com.quadalin.ci.persistence.mounting.MountLocation;
import com.quadalin.ci.persistence.services.IProjectService;
import com.quadalin.ci.persistence.spi.ServiceEventType;
import com.quadalin.ci.persistence.spi.ServiceEventTypeImpl;
import com.quadalin.ci.persistence.spi.events.IComplexOperationEvent;
import com.quadalin.ci.persistence.spi.mounting.IMountingEventsDispatcher;
import com.quadalin.ci.persistence.mountpoints.util.ProjectKey;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.ecore.EObject;

public interface MountingCoordinator extends IMountingEventsDispatcher, IProjectService {

    /**
     * Event type constants built from a name and this interface as owner. Interface fields are
     * implicitly public static final, so one shared instance of each exists.
     */
    ServiceEventType unmountedCompletelyEvent = new ServiceEventTypeImpl("UNMOUNTED_COMPLETELY", MountingCoordinator.class);

    ServiceEventType preMountingSharePointEvent = new ServiceEventTypeImpl("PRE_MOUNTING_SHARE_POINT_INTERNAL", MountingCoordinator.class);

    void allocateAttachedProject(IAttachedProject attachedProject,
                                 IProgressMonitor progressMonitor) throws ProjectAllocationException;

    void detachAttachedProject(IAttachedProject attachedProject,
                               IProgressMonitor progressMonitor);

    void updateAttachedProject(IAttachedProject attachedProject,
                               IProgressMonitor progressMonitor);

    void handleProjectLoaded(IProject project,
                             IProgressMonitor progressMonitor);

    void handleProjectUsage(IProject project, ProjectUsage usage,
                            IProgressMonitor progressMonitor);

    void setAttachedProjectMounted(IAttachedProject project,
                                   boolean mounted, IProgressMonitor progressMonitor);

    void removeAttachedProject(IAttachedProject attachedProject,
                               IProgressMonitor progressMonitor);

    void onAttachedProjectAdded(IAttachedProject attachedProject);

    void onAttachedProjectRemoved(IAttachedProject attachedProject);

    void onAttachedProjectChanged(IAttachedProject attachedProject);

    boolean isActive();

    MountingEventListener getCallbacks();

    /**
     * ProjectMountingServiceImpl.reload registers every entry returned here before it adds the
     * decomposition mount points.
     */
    Set<IMountPoint> getMountPoints2();

    void invalidateMountPoints(Set<ProjectKey> mountPoints);

    void unregisterMountPoints(Set<ProjectKey> mountPoints);

    void refreshProject(IProject project);

    void mountPoint(IMountPoint mountPoint, IProgressMonitor progressMonitor);

    void setMountingEnabled(boolean enabled, IProgressMonitor progressMonitor);

    void refreshMountPoints(IProgressMonitor progressMonitor);

    Set<IMountPoint> collectMountPoints(IProgressMonitor progressMonitor);

    void mountPointAt(IMountPoint mountPoint, IProject targetProject,
                      MountLocation location, IProgressMonitor monitor);

    void unmountPoint(IMountPoint mountPoint, IProgressMonitor progressMonitor);

    Set<EObject> getMountedObjects();

    Set<EObject> getDetachedObjects();

    /**
     * Takes mounted objects as ReferenceEntry values keyed by ProjectKey. Each entry records the
     * owner, reference, index and value of one reference slot.
     */
    void registerMountedObjects(Map<ProjectKey, ReferenceEntry> mountedMap);

    /**
     * ProjectMountingServiceImpl.updateMountPoint calls this only for an attached project that is
     * effectively mounted by that service's project. The call happens before the model options are
     * rewritten.
     */
    void updateMountPointOptions(IMountPoint mountPoint, Map<String, String> value, IProgressMonitor progressMonitor);

    IProject getMountingProject(IMountPoint mountPoint);

    boolean hasPendingChanges();

    void addMountPoints(Set<IMountPoint> mountPoints);

    void removeMountPoints(Set<IMountPoint> mountPoints);

    /**
     * Takes the operations recorded through FeatureOperations alongside the events.
     */
    void dispatchEvents(List<IComplexOperationEvent> events, List<FeatureOperation> featureOperations, boolean rename);

    ForeignRootResolver getMountingState();

    void refreshMountLocations(IProject project);


    /**
     * Callback set returned by getCallbacks. Every method except shareMountLocations is addressed
     * by a project together with a ProjectKey; shareMountLocations takes a set of removed mount
     * points instead.
     */
    public interface MountingEventListener {
        void mountHandle(IProject _effectiveProject,
                             EObject _rootElement, ProjectKey _projectKey,
                             MountLocation _hostReference);

        void mountAt(IProject _project, ProjectKey rootKey, ReferenceEntry ref);

        void rollbackKey(IProject project, ProjectKey projectKey);

        void unmount(IProject _project, ProjectKey key, boolean keepRegistration);

        void unmountForProject(IProject _project, ProjectKey _projectKey);

        /**
         * Re-applies the recorded mount of the key and tells whether that succeeded.
         */
        boolean canRollback(IProject project, ProjectKey projectKey);

        void forget(IProject effectiveProject, ProjectKey projectKey);

        void unmarkPending(IProject effectiveProject, ProjectKey projectKey);

        void shareMountLocations(IProject project,
                                  Set<IMountPoint> removedMountPoints);

        /**
         * Returns a ReferenceEntry for the key, the same type that mountAt accepts.
         */
        ReferenceEntry getHandle(IProject project, ProjectKey key);

        void release(IProject effectiveProject, ProjectKey projectKey);
    }
}
