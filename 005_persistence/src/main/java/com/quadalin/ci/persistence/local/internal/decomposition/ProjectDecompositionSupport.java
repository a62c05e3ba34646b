/*
 * Supports joining and detaching an attached project in a local project decomposition. prepare
 * records the attached project, turns its share point tracking off and unmounts every mount point
 * the mounting project holds for it, keeping each point with its mounted object. removeMountPoints
 * then clears or substitutes those mounted objects, and finish remounts the same points and turns
 * tracking back on, so prepare must run first and finish last on one instance.
 * remapReferencesToSubstitutes rewrites cross-references in other projects of the tree to registry
 * substitutes, checkMounting validates a relationship by returning rather than throwing an
 * exception, and the remaining methods delegate detaching and usage joining to project services.
 */
package com.quadalin.ci.persistence.local.internal.decomposition;

import com.quadalin.ci.persistence.IAttachedProject;
import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.PersistenceException;
import com.quadalin.ci.persistence.decomposition.IProjectFeatureProvider;
import com.quadalin.ci.persistence.decomposition.SubstituteObjectRegistry;
import com.quadalin.ci.persistence.features.IProjectFeatureHandler;
import com.quadalin.ci.persistence.features.IProjectFeatureHandlerService;
import com.quadalin.ci.persistence.local.decomposition.DefaultFeatureJoiner;
import com.quadalin.ci.persistence.local.decomposition.ICustomFeatureJoiner;
import com.quadalin.ci.persistence.local.features.dependency.DependencyFinderUtil;
import com.quadalin.ci.persistence.local.features.dependency.DependencyInfo;
import com.quadalin.ci.persistence.local.internal.mounting.MountingService;
import com.quadalin.ci.persistence.local.mounting.IMountingProjectFeatureHandler;
import com.quadalin.ci.persistence.local.mounting.IProjectMountingService;
import com.quadalin.ci.persistence.local.sharing.IObjectLevelSharingManagerFactory;
import com.quadalin.ci.persistence.local.spi.AbstractProject;
import com.quadalin.ci.persistence.local.spi.ProjectDecompositionManager;
import com.quadalin.ci.persistence.local.spi.decomposition.AttachedProjectRemoveMethod;
import com.quadalin.ci.persistence.local.spi.decomposition.DefaultProjectUsageJoiner;
import com.quadalin.ci.persistence.local.spi.decomposition.ProjectJointServiceSupport;
import com.quadalin.ci.persistence.local.spi.decomposition.ProjectUsageJoiner;
import com.quadalin.ci.persistence.local.spi.localproject.ILocalProjectInternal;
import com.quadalin.ci.persistence.local.spi.sharing.IProjectSharePointsTracker;
import com.quadalin.ci.persistence.local.util.LocalProjectUtil;
import com.quadalin.ci.persistence.lock.ObjectsLockedByOtherUsersException;
import com.quadalin.ci.persistence.mounting.IMountPoint;
import com.quadalin.ci.persistence.sharing.ISharePoint;
import com.quadalin.ci.persistence.spi.decomposition.IProjectDecompositionManager;
import com.quadalin.ci.persistence.spi.decomposition.IllegalProjectRelationshipException;
import com.quadalin.ci.persistence.util.ProjectUtil;
import com.quadalin.ci.services.SingletonServiceDiscovery;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.util.EcoreUtil;

public class ProjectDecompositionSupport implements ProjectJointServiceSupport {
	/**
	 * Maps each mount point to the object it had mounted, captured by prepare before unmounting;
	 * removeMountPoints and finish both read it.
	 */
	private Map<IMountPoint, EObject> mountPoints;

	private IAttachedProject attachedProject;

	/**
	 * Kept from prepare so finish can re-enable the tracker that prepare disabled.
	 */
	private IProjectSharePointsTracker sharePointsTracker;

	/**
	 * Scans every containment feature of the parent's class, inherited ones included. In a
	 * many-valued feature, the first slot holding the old object gets the new one; a single-valued
	 * feature is compared by identity. For example, a list [a, old, b] becomes [a, new, b], and
	 * features not holding the old object are untouched.
	 */
	private void replaceContainedReference(EObject parent, EObject oldSubstitute,
			EObject newSubstitute) {
		for (EReference ref : parent.eClass().getEAllContainments()) {
			if (ref.isMany()) {
				EList<EObject> list = (EList<EObject>) parent.eGet(ref);
				int index = list.indexOf(oldSubstitute);
				if (index >= 0) {
					list.set(index, newSubstitute);
				}
			} else {
				if (parent.eGet(ref) == oldSubstitute) {
					parent.eSet(ref, newSubstitute);
				}
			}
		}

	}
	
	/**
	 * The mounting project must offer the mounting services used in collectMountPoints, and the
	 * attached project must offer a share point tracker; tracking stays off until finish.
	 */
	public void prepare(IAttachedProject project, IProject mountingProject) {
		attachedProject = project;
		sharePointsTracker = (IProjectSharePointsTracker) attachedProject
				.getService(IProjectSharePointsTracker.class);
		sharePointsTracker.setEnabled(false);
		mountPoints = collectMountPoints(attachedProject, mountingProject);
	}

	private Map<IMountPoint, EObject> collectMountPoints(
			IAttachedProject attachedProject, IProject mountingProject) {
		Map<IMountPoint, EObject> mountPoints = new HashMap<IMountPoint, EObject>();
		IProjectMountingService mountingService = (IProjectMountingService) mountingProject
			.getService(IProjectMountingService.class);
		// find mount points (they are important - they keep the project open)
		Set<IMountPoint> mountPointSet = mountingService
				.getMountPointsForProject(attachedProject, null);
		// Each mounted object is recorded before the unmount call below, so later steps can still
		// reach it through the map.
		for (IMountPoint point : mountPointSet) {
			mountPoints.put(point, point.getMountedPoint());
		} // discard mounting
		((MountingService) mountingProject
				.getService(MountingService.class)).unmountPoints(mountPoints
				.keySet());
		return mountPoints;
	}

	/**
	 * Unmounts mount points whose mounted points belong to the mounting project,
	 * substitutes the mounted points of the others where a substitute exists and
	 * then updates the attached project.
	 */
	public void removeMountPoints(IAttachedProject attachedProject, 
			IProgressMonitor monitor,
			SubstituteObjectRegistry registry, IProject mountingProject) {
		// The mounting project is the owner that each mounted object's project is compared
		// against, by identity.
		IProject attachedOwningProject = mountingProject;
		MountingService mountingService = (MountingService) attachedOwningProject
				.getService(MountingService.class);
		// remove mount points of the mounting project, substitute the others
		// (we keep mount point - we just substitute its reference to mounted
		// point)
		for (Map.Entry<IMountPoint, EObject> mountPointsForHandler : mountPoints
				.entrySet()) {
			EObject mountedPoint = (EObject) mountPointsForHandler.getValue();
			EObject parent = mountedPoint.eContainer();
			// A mounted object held in the mounting project's own resources is cleared from its
			// mount point by mounting null. An object from elsewhere stays mounted, and only its
			// slot in its container is swapped for a registry substitute.
			if (LocalProjectUtil.getProject(mountedPoint.eResource()) == attachedOwningProject) {
				mountingService.mountPoint(mountPointsForHandler.getKey(), null);
			} else {
				EObject substitute = registry.getSubstitute(mountedPoint);
				// A mounted object with no substitute is left in place.
				if (substitute != null) {
					// substitute
					replaceContainedReference(parent, mountedPoint, substitute);
				}
			}
		}
		// equalize mount points
		mountingService.updateAttachedProject(attachedProject, true,
				new SubProgressMonitor(monitor, 100));
	}

	
	/**
	 * Remounts exactly the points that prepare unmounted, through the given project's mounting
	 * service, then re-enables the share point tracking that prepare turned off. prepare must have
	 * run on this instance, or the recorded state is missing.
	 */
	public void finish(IProject project) {		
		// restore mount(s)
		((MountingService) project.getService(MountingService.class))
				.mountPoints(mountPoints.keySet());
		sharePointsTracker.setEnabled(true);
	}

	
	/**
	 * Looks for references that are dangling and fills them to corresponding
	 * substitutes if exist.
	 * 
	 * @param targetProject
	 *            Original project that is being detached.
	 * @param registry
	 *            Substitute registry object holds substitution information.
	 * @param monitor
	 *            Standard progress monitor object.
	 * @param tree
	 *            Project whose primary project's project tree is searched for
	 *            references.
	 */
	public void remapReferencesToSubstitutes(IProject targetProject,
			SubstituteObjectRegistry registry, IProgressMonitor monitor, IProject tree) {
		IProgressMonitor resourceMonitor;
		// A null monitor is replaced so that the progress calls below need no null checks.
		if (monitor == null) {
			resourceMonitor = new NullProgressMonitor();
		} else {
			resourceMonitor = monitor;
		}

		List<IProject> projectUsageTree = ProjectUtil.getProjects(ProjectUtil
				.getPrimaryProject(tree));
		// The budget is 100 units per project in the usage tree of the primary project that owns
		// tree.
		resourceMonitor.beginTask("Updating references...",
				100 * projectUsageTree.size());

		// done is called in the finally block even when a dependency search or a replacement
		// fails.
		try {
			// quick trick to find resources for target project
			Collection<Resource> managedResources = new HashSet<Resource>(
					((AbstractProject) targetProject).getManagedResources());
			for (IProject project : projectUsageTree) {
				// The target project itself is skipped; only references from other projects toward
				// its resources are rewritten.
				if (project == targetProject) {
					continue;
				}
				for (Resource resource : ((AbstractProject) project)
						.getManagedResources()) {
					// Each resource's dependency search gets its own 100-unit sub-monitor of the
					// overall task.
					DependencyInfo[] dependencies = DependencyFinderUtil
							.findDependencies(new SubProgressMonitor(
									resourceMonitor,
									100), resource);

					for (DependencyInfo dependency : dependencies) {
						if (dependency.getDependencyKind() instanceof EReference) {
							EReference feature = (EReference) dependency.getDependencyKind();
							// check if can change target
							if (!feature.isChangeable() || feature.isDerived() || feature.isTransient()
									|| feature.isContainment() || feature.isContainer()) {
								// Only plain cross-references that can be set are rewritten.
								// Containment and container features are skipped because setting
								// them in EMF moves objects between containers rather than
								// redirecting a pointer.
								continue;
							}
							EObject source = dependency.getSource();
							EObject target = dependency.getTarget();
							EObject substitute = registry.getSubstitute(target);
							// The target must sit in one of the detached project's resources and
							// have a substitute that differs from it. For example, if a source in
							// project B refers to X in the target project and the registry maps X
							// to X2, the source's feature is redirected from X to X2. A reference
							// to an object outside the target project is left alone.
							if (managedResources.contains(target.eResource())
									&& substitute != null
									&& substitute != target) {
								EcoreUtil.replace(source, feature, target,
										substitute);
							}
						}
					}
				}
				// The project counts as done only after all of its resources are processed.
				resourceMonitor.worked(100);
			}
		} finally {
			resourceMonitor.done();
		}
	}
	
	/**
	 * Checks that the attached project is effectively mounted by the given
	 * project and that the share points of its mounting features belong to
	 * managed resources of the mounting project.
	 * 
	 * @return exception describing the illegal relationship, or null if
	 *         mounting is allowed.
	 */
	public PersistenceException checkMounting(IAttachedProject attachedProject,
			IProjectFeatureProvider featureProvider, IProject mountingProject) {
		// The first check compares identities: the given project must be the one that the attached
		// project reports as effectively mounting it.
		IProjectMountingService pms = (IProjectMountingService) attachedProject.
				getService(IProjectMountingService.class);
		if (mountingProject != pms.getEffectivelyMountingProject()) {
			return new IllegalProjectRelationshipException(attachedProject, 
					mountingProject, IllegalProjectRelationshipException.IllegalRelationship.NOT_MOUNTED);
		}
		
		Collection<Resource> finalizeResources =
				((ILocalProjectInternal) mountingProject).getManagedResources();
		
		// A raw cast lets the provider's feature set be iterated as names.
		Set<String> foundFeatures = (Set<String>) (Set) featureProvider.getFeatures();
		// features to be attached
		IProjectFeatureHandlerService featureHandler = (IProjectFeatureHandlerService) SingletonServiceDiscovery.INSTANCE
				.getService(IProjectFeatureHandlerService.class);
		for (String feature : foundFeatures) {
			// Features with no handler, or with a handler that is not a mounting handler, are
			// skipped.
			IProjectFeatureHandler handler = featureHandler.getHandler(feature);
			if (handler instanceof IMountingProjectFeatureHandler) {
				// feature handler for mounting
				IMountingProjectFeatureHandler mountingHandler = (IMountingProjectFeatureHandler) handler;
				IObjectLevelSharingManagerFactory sharingManagerFactory = (IObjectLevelSharingManagerFactory) attachedProject.
						getService(IObjectLevelSharingManagerFactory.class);
				ISharePoint[] sharePoints = sharingManagerFactory.createManager(mountingHandler).getSharePoints();
				// probe the sharing manager for the share points of the attached project
				for (ISharePoint sp : sharePoints) {
					// A share point belongs to the resource of its point's container. The first
					// share point outside the mounting project's managed resources ends the check
					// with an exception.
					Resource spResource = sp.getPoint().eContainer().eResource();
					if (!finalizeResources.contains(spResource)) {
						// share point is not in the managed resources of the
						// mounting project
						return new IllegalProjectRelationshipException(attachedProject, 
							mountingProject, IllegalProjectRelationshipException.IllegalRelationship.NOT_MOUNTED);
					}
				}
			}
		}
		
		// Reached only when the project is effectively mounted and every mounting share point has
		// passed.
		return null;
	}

	
	public void detachInDecomposition(IAttachedProject attachedProject,
			IProgressMonitor monitor,IProject containingProject) 
			throws PersistenceException {
		ProjectDecompositionManager decompositionModel = (ProjectDecompositionManager)
				containingProject.getService(IProjectDecompositionManager.class);
		// Nothing happens when the containing project's decomposition manager does not list the
		// project as attached. The detach is logical only, with a soft unmount, and uses 400 units
		// of the caller's monitor; other persistence exceptions propagate to the caller.
		if (decompositionModel.getAttachedProjects().containsKey(attachedProject)) {
			try {
				decompositionModel.
						detachProject(attachedProject, null, 
								AttachedProjectRemoveMethod.NO_PHYSICAL_DETACH_SOFT_UNMOUNT,
								new SubProgressMonitor(monitor, 400));
			} catch (ObjectsLockedByOtherUsersException e) { // should never be thrown,
				// otherwise there is something wrong with our decomposition
				// code
				throw new Error("The exception shouldn't have been thrown, since " +
						"detachPhisically=false");
			}
		}
	}

	
	public ICustomFeatureJoiner getDefaultFeatureJoiner(IAttachedProject representative, 
			IProjectFeatureHandler handler) {
		// A new joiner is built on each call; nothing is cached.
		return new DefaultFeatureJoiner(representative, handler);
	}

	public void doAttachments(IProject project, IAttachedProject attachedProjectRepresentative) 
				throws PersistenceException {
		// extend attached project with extracted attachment configurations
		// if any
		ProjectUsageJoiner usageJoiner = (ProjectUsageJoiner) project
			.getService(ProjectUsageJoiner.class);
		
		// A project without its own usage joiner service falls back to the default joiner;
		// progress is not reported.
		if (usageJoiner == null) {
			usageJoiner = new DefaultProjectUsageJoiner(project);
		}
		usageJoiner.joinProjectUsages(attachedProjectRepresentative, new NullProgressMonitor());
	}
}
