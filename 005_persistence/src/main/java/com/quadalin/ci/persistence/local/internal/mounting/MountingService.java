/*
 * Declares the project service that mounts, unmounts and detaches attached projects and single
 * mount points, tracks bindings and object links keyed by ProjectKey, and dispatches the resulting
 * events. It extends the mounting events dispatcher and exposes a MountingListener for per-object,
 * per-link and per-mount-point notifications. It also exposes the MountedSharePointUpdater that
 * serves as its synchronizer.
 */
package com.quadalin.ci.persistence.local.internal.mounting;

import com.quadalin.ci.metamodel.local.project.ProjectUsage;
import com.quadalin.ci.persistence.IAttachedProject;
import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.ProjectAllocationException;
import com.quadalin.ci.persistence.local.internal.mounting2.ProjectKey;
import com.quadalin.ci.persistence.local.mounting.MountLocation;
import com.quadalin.ci.persistence.local.spi.events.ServiceEventType;
import com.quadalin.ci.persistence.local.spi.events.ServiceEventTypeImpl;
import com.quadalin.ci.persistence.local.spi.mounting.IMountingEventsDispatcher;
import com.quadalin.ci.persistence.mounting.IMountPoint;
import com.quadalin.ci.persistence.services.IProjectService;
import com.quadalin.ci.persistence.spi.events.IComplexOperationEvent;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.ecore.EObject;

public interface MountingService extends IMountingEventsDispatcher, IProjectService
{
	/**
	 * Event types owned by this service, each built from its name string and MountingService as
	 * the owning class.
	 */
	public static final ServiceEventType UNMOUNTED_COMPLETELY = new ServiceEventTypeImpl("UNMOUNTED_COMPLETELY", MountingService.class);
	public static final ServiceEventType PRE_MOUNTING_SHARE_POINT_INTERNAL = new ServiceEventTypeImpl("PRE_MOUNTING_SHARE_POINT_INTERNAL", MountingService.class);

	/**
	 * Of the project-level operations, only mounting an attached project declares
	 * ProjectAllocationException.
	 */
	public void mountAttachedProject(IAttachedProject attachedProject, IProgressMonitor monitor) throws ProjectAllocationException;

	public void unmountAttachedProject(IAttachedProject attachedProject, IProgressMonitor monitor);

	public void detachAttachedProject(IAttachedProject attachedProject, IProgressMonitor monitor);

	public void mountProject(IProject project, IProgressMonitor monitor);

	public void mountProjectWithUsage(IProject project, ProjectUsage usage, IProgressMonitor monitor);

	public void updateAttachedProject(IAttachedProject project, boolean stealUnits, IProgressMonitor monitor);

	public void refreshAttachedProject(IAttachedProject attachedProject, IProgressMonitor monitor);

	/**
	 * These notification entry points take only the attached project, with no progress monitor,
	 * unlike the operations above.
	 */
	public void onAttachedProjectMounted(IAttachedProject attachedProject);

	public void onAttachedProjectUnmounted(IAttachedProject attachedProject);

	public void onAttachedProjectDetached(IAttachedProject attachedProject);

	public boolean isMounting();

	public MountingListener getListener();

	public Set<IMountPoint> getMountPoints();

	/**
	 * Bindings are added and removed as sets of ProjectKey, the same key listeners receive for
	 * each mount point.
	 */
	public void addBindings(Set<ProjectKey> bindingKeys);

	public void removeBindings(Set<ProjectKey> bindingKeys);

	public void unmountProject(IProject project);

	public void mountPoint(IMountPoint mountPoint, IProgressMonitor monitor);

	public void setBatchMode(boolean batchMode, IProgressMonitor monitor);

	public void flushPending(IProgressMonitor monitor);

	public Set<IMountPoint> loadMountPoints(IProgressMonitor monitor);

	public void mountAt(IMountPoint mountPoint, IProject replacementRoot, MountLocation location, IProgressMonitor monitor);

	public void unmountPoint(IMountPoint mountPoint, IProgressMonitor monitor);

	public Set<EObject> getChangedObjects();

	public Set<EObject> getRemovedObjects();

	/**
	 * New links arrive keyed by ProjectKey, the same key passed to MountingListener.onLinkAdded.
	 */
	public void registerLinks(Map<ProjectKey, ObjectLink> newLinks);

	public void mountPointWithOptions(IMountPoint mountPoint, Map<String, String> options, IProgressMonitor monitor);

	public IProject resolveProject(IMountPoint mountPoint);

	public void unmountPoints(Set<IMountPoint> mountPoints);
	public void mountPoints(Set<IMountPoint> mountPoints);

	/**
	 * The FeatureChange list has the same shape that FeatureChangeLog.getChanges returns, so a
	 * collected log can be passed straight in next to the complex-operation events.
	 */
	public void dispatchEvents(List<IComplexOperationEvent> mountEvents, List<FeatureChange> featureEvents, boolean immediate);

	/**
	 * This is the type whose static refreshSharePoints MountingResolveTransaction calls when it
	 * flushes pending objects.
	 */
	public MountedSharePointUpdater getSynchronizer();

	public void onProjectUnmounted(IProject project);

	public MountLocation getMountLocation(ProjectKey key);

	/**
	 * Callbacks receive the source project and a ProjectKey; canMount, hasMountPoint and getLink
	 * return values, so an implementation must answer queries as well as observe events.
	 */
	public static interface MountingListener
	{
		/**
		 * Reports one EObject mounted from src under projectKey, with the MountLocation of its
		 * mount point source.
		 */
		public void onObjectMounted(IProject src, EObject obj, ProjectKey projectKey, MountLocation mpSourcePath);
		/**
		 * Link callbacks carry the ObjectLink, which holds source object, reference, index and
		 * target.
		 */
		public void onLinkAdded(IProject src, ProjectKey key, ObjectLink link);
		public void onLinkRemoved(IProject src, ProjectKey key, ObjectLink link);

		public void onMountPointAttached(IProject project, ProjectKey key);
		public void onMountPointUpdated(IProject project, ProjectKey key, boolean fullRemount);
		public void onMountPointDetached(IProject project, ProjectKey key);
		public boolean canMount(IProject project, ProjectKey key);
		public void onMountPointClosed(IProject project, ProjectKey key);
		public void onMountPointsChanged(IProject project, Set<IMountPoint> newMountPoints);

		public ObjectLink getLink(IProject project, ProjectKey key);

		public void onMountPointReloaded(IProject project, ProjectKey key);
		public void onMountPointSaved(IProject project, ProjectKey key);
		public boolean hasMountPoint(IProject project, ProjectKey key);
	}
}
