/*
 * Static helpers that find references from other projects in the same project graph into the
 * resources of the given mounting projects, and later remove those references.
 * collectLockedReferences gathers the resources of the mounting projects and of the other
 * available projects that share their resource sets. It finds incoming dependencies between them,
 * throws if any object involved is locked by another user, and otherwise returns an opaque handle.
 * unsetReferences takes that handle and removes each recorded reference, locking both ends first,
 * so it must be called only after collection has succeeded.
 */
package com.quadalin.ci.persistence.internal;

import com.quadalin.ci.metamodel.project.ProjectFeature;
import com.quadalin.ci.persistence.IAttachedProject;
import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.IProjectResourceManager;
import com.quadalin.ci.persistence.features.FeatureResourceManagerFactory;
import com.quadalin.ci.persistence.features.IProjectFeatureHandler;
import com.quadalin.ci.persistence.features.IProjectFeatureHandlerService;
import com.quadalin.ci.persistence.features.dependency.DependencyFinderUtil;
import com.quadalin.ci.persistence.features.dependency.DependencyInfo;
import com.quadalin.ci.persistence.lock.ILockManager;
import com.quadalin.ci.persistence.lock.ILockableProject;
import com.quadalin.ci.persistence.lock.ObjectsLockedByOtherUsersException;
import com.quadalin.ci.persistence.spi.AbstractProject;
import com.quadalin.ci.persistence.spi.IDecompositionModel;
import com.quadalin.ci.persistence.util.ProjectUtil;
import com.quadalin.ci.services.SingletonServiceDiscovery;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;

// ========================================================================================
public class SharedReferenceLocks
{
	// =========================================================== Methods =================
	public static ReferenceHandle collectLockedReferences(Set<IAttachedProject> mountingProjects, 
		IProgressMonitor monitor) throws ObjectsLockedByOtherUsersException
	{
		// A null monitor is replaced so the rest of the method can report progress without null
		// checks.
		if (monitor == null) {
			monitor = new NullProgressMonitor();
		}
		try {
			// 3000 ticks in total: up to 500 spread across each of the two collection loops, 1000
			// for the dependency search and 1000 after the lock check.
			monitor.beginTask("Finding references from the other projects in the graph...", 3000);
			
			monitor.subTask("Collecting project resources...");
			
			// The set must contain at least one project, since the whole graph is derived from the
			// first project's primary project. With 4 projects in the graph, each loop iteration
			// reports 500 / 4 = 125 ticks.
			List<IProject> allProjects = ProjectUtil.getProjects(mountingProjects.iterator().next().getPrimaryProject());
			int monitorStep = 500 / allProjects.size();
			
			Set<Resource> sharedResources = new HashSet<Resource>();
			for (IAttachedProject project : mountingProjects) {
				sharedResources.addAll(collectProjectResources(project));
				monitor.worked(monitorStep);
			}
			
			Set<DependencyInfo<?>> sharedReferences = new HashSet<DependencyInfo<?>>();
			// With no shared resources, no search is done and an empty handle is returned.
			if (!sharedResources.isEmpty()) {
				Set<ResourceSet> mountingResourceSets = new HashSet<ResourceSet>();
				for (IAttachedProject project : mountingProjects) {
					mountingResourceSets.add(project.getResourceSet());
				}
				
				Set<Resource> otherResources = new HashSet<Resource>();
				for (IProject project : allProjects) {	
					// Another project is searched only if it is not itself a mounting project, is
					// available, and uses the same resource set as one of the mounting projects.
					if (!mountingProjects.contains(project)
						&& ((AbstractProject)project).isProjectAvailable()
						&& mountingResourceSets.contains(project.getResourceSet())) {
						
						otherResources.addAll(collectProjectResources(project));
					}
					monitor.worked(monitorStep);
				}
				if (!otherResources.isEmpty()) {
					monitor.subTask("Finding references from the other projects in the graph...");
					
					Set<DependencyInfo<?>> refs = DependencyFinderUtil.findIncomingDependencies(
						new SubProgressMonitor(monitor, 1000), sharedResources, otherResources, true);
					
					monitor.subTask("Checking object locks...");
					
					Set<EObject> lockedObjects = new HashSet<EObject>();
					for (DependencyInfo<?> depInfo : refs) {
						// Only dependencies that are not customly managed and whose kind is a
						// changeable EReference are recorded; all others are skipped.
						if (!depInfo.isCustomlyManaged()) {
							Object depKind = depInfo.getDependencyKind();
							if (depKind instanceof EReference) {
								EReference ref = (EReference)depKind;
								if (ref.isChangeable()) {
									// The reference is recorded even if its source is locked; if
									// any lock is found, the exception below prevents the handle
									// from ever being returned.
									sharedReferences.add(depInfo);									
									EObject source = depInfo.getSource();
									if (isLockedByOthers(source)) {
										lockedObjects.add(source);
									}
									// The target is checked only when a persistent, changeable
									// opposite reference exists, because removing the reference
									// also changes that opposite on the target.
									EReference otherRef = ref.getEOpposite();
									if (otherRef != null && !otherRef.isTransient() && otherRef.isChangeable()) {
										EObject target = depInfo.getTarget();
										if (isLockedByOthers(target)) {
											lockedObjects.add(target);
										}
									}
								}
							}
						}
					}
					
					monitor.worked(1000);
					
					if (!lockedObjects.isEmpty()) {
						// Thrown only after all dependencies have been scanned, so the exception
						// lists every locked object at once.
						throw new ObjectsLockedByOtherUsersException(lockedObjects);
					}
				}
			}
			
			return new ReferenceHandleImpl(sharedReferences);
		}
		finally {
			monitor.done();
		}
	}
	
	public static void unsetReferences(ReferenceHandle handle, IProgressMonitor monitor)
	{
		// The handle must be the one returned by collectLockedReferences, since only that type
		// carries the references.
		if (!(handle instanceof ReferenceHandleImpl)) {
			throw new IllegalArgumentException("Unsupported type of handle");
		}
		
		if (monitor == null) {
			monitor = new NullProgressMonitor();
		}
		try {
			Set<DependencyInfo<?>> references = ((ReferenceHandleImpl)handle).references;
			
			int ticks = 10;
			// 10 ticks per reference: 3 references give 30 ticks, and an empty set still begins a
			// 10-tick task.
			monitor.beginTask("Unsetting references...", references.isEmpty() ? ticks : references.size() * ticks);
			monitor.subTask("");
			
			for (DependencyInfo<?> depInfo : references) {
				EObject source = depInfo.getSource();
				EObject target = depInfo.getTarget();
				// Both ends are locked before the change, because removing the reference can also
				// modify the opposite end.
				lockIfNeeded(source);
				lockIfNeeded(target);
				EReference ref = (EReference)depInfo.getDependencyKind();
				// For a many-valued reference only the target is removed from the list; a
				// single-valued reference is unset entirely.
				if (ref.isMany()) {
					EList<EObject> list = (EList<EObject>)source.eGet(ref);
					list.remove(target);
				}
				else {
					source.eUnset(ref);
				}
				
				monitor.worked(ticks);
			}
			
			monitor.worked(500);
		}
		finally {
			monitor.done();
		}
	}
	
	/**
	 * Returns true when the resource is locked but not by this side, or when the object carries a
	 * lock not held by the current user. Objects in projects that are not ILockableProject never
	 * count as locked.
	 */
	private static boolean isLockedByOthers(EObject obj)
	{
		Resource resource = obj.eResource();
		IProject p1 = ProjectUtil.getProject(resource);
		
		IProject project = ProjectUtil.getProject(resource);
		if (project instanceof ILockableProject) {
			ILockManager lockManager = ((ILockableProject)project).getLockManager();
			if (lockManager.getResourceLock() != null && !lockManager.isResourceLocked()) {
				return true;
			}
			else {
				if (lockManager.getLockForObject(obj) != null && !lockManager.isObjectLockedByMe(obj)) {
					return true;
				}
			}
		}
		
		return false;
	}
	
	/**
	 * Locks the object only when its project is lockable and its lock manager reports that a lock
	 * is needed.
	 */
	private static void lockIfNeeded(EObject obj)
	{
		Resource resource = obj.eResource();
		IProject p1 = ProjectUtil.getProject(resource);
		
		IProject project = ProjectUtil.getProject(resource);
		if (project instanceof ILockableProject) {
			ILockManager lockManager = ((ILockableProject)project).getLockManager();
			if (lockManager.needLock(obj)) {
				lockManager.lock(obj, false, null);
			}
		}
	}
	
	/**
	 * For each decomposition feature that has a registered handler, collects both the shared and
	 * the personal resources. The result is empty when the decomposition model is unavailable.
	 */
	private static Set<Resource> collectProjectResources(IProject project)
	{
		IProjectFeatureHandlerService handlerService = SingletonServiceDiscovery.INSTANCE.getService(IProjectFeatureHandlerService.class);
		
		Set<Resource> resources = new HashSet<Resource>();
		
		IDecompositionModel dmService = project.getService(IDecompositionModel.class);
		if (dmService.isAvailable()) {
			for (ProjectFeature pf : dmService.getDecompositionProject().getFeatures()) {
				IProjectFeatureHandler handler = handlerService.getHandler(pf.getName());
				if (handler != null) {
					// shared resources
					IProjectResourceManager resMgr = FeatureResourceManagerFactory.getResourceManager(project, handler);
					resources.addAll(collectResources(resMgr, project));
					
					// personal resources
					IProjectResourceManager personalResMgr = FeatureResourceManagerFactory.getPersonalResourceManager(project, handler);
					resources.addAll(collectResources(personalResMgr, project));
				}
			}
		}
		
		return resources;
	}
	
	private static Set<Resource> collectResources(IProjectResourceManager resourceManager, IProject project)
	{
		Set<Resource> resources = new HashSet<Resource>();
		for (String resourceName : resourceManager.getResourceNames()) {
			URI resourceUri = resourceManager.getResourceURI(resourceName);
			// Passing false means nothing is loaded, so only resources already present in the
			// project's resource set are collected.
			Resource resource = project.getResourceSet().getResource(resourceUri, false);
			if (resource != null) {
				resources.add(resource);
			}
		}
		return resources;
	}
	
	// ========================================================================================
	public static interface ReferenceHandle
	{
	}
	
	// ========================================================================================
	private static class ReferenceHandleImpl implements ReferenceHandle
	{
		/**
		 * The initial empty set is always replaced by the constructor argument.
		 */
		private Set<DependencyInfo<?>> references = new HashSet<DependencyInfo<?>>();

		private ReferenceHandleImpl(Set<DependencyInfo<?>> references)
		{
			this.references = references;
		}
	}
}
