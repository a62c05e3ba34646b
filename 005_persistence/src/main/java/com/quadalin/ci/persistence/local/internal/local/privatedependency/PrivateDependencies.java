/*
 * Keeps, for each primary project, which objects its unshared resources reference in other
 * resources, and recovers those objects again for an attached project. storePrivateDependencies
 * runs on a primary project: it filters a dependency map down to unshared origins, groups it by
 * target resource and replaces the contents of the project's PrivateDependencyService.
 * collectPrivateDependencies runs on an attached project: it looks up each stored URI fragment in
 * the resource set while a listener records objects added from snapshots, then resolves proxies
 * among those objects. deleteTemporaryObjects must be called afterwards with the returned result,
 * because it deletes the recorded objects.
 */
package com.quadalin.ci.persistence.local.internal.local.privatedependency;

import com.quadalin.ci.metamodel.project.ProjectUsage;
import com.quadalin.ci.persistence.IAttachedProject;
import com.quadalin.ci.persistence.IPrimaryProject;
import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.local.features.dependency.DependencyInfo;
import com.quadalin.ci.persistence.local.proxy.LocalProxyService;
import com.quadalin.ci.persistence.local.proxy.ResolveNotResolvableProxies;
import com.quadalin.ci.persistence.spi.IDecompositionModel;
import com.quadalin.ci.persistence.spi.IProjectInternal;
import com.quadalin.ci.persistence.spi.ServiceBusEvent;
import com.quadalin.ci.persistence.spi.ServiceEventListener;
import com.quadalin.ci.persistence.local.spi.util.EObjectService;
import com.quadalin.ci.persistence.local.spi.util.EPackageEObjectService;
import com.quadalin.ci.persistence.sharing.IProjectSharingManager;
import com.quadalin.ci.persistence.spi.decomposition.IProjectUsageManager;
import com.quadalin.ci.persistence.util.ProjectUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.eclipse.emf.common.util.TreeIterator;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.util.EcoreUtil;

/**
 * Stores the references from unshared resources of a primary project to objects of other resources, and recovers
 * these privately referenced objects for an attached project.
 */
public class PrivateDependencies {

	private static final Logger log = Logger.getLogger(PrivateDependencies.class);

	/**
	 * Does nothing for projects that are not primary. The input maps an origin resource to target
	 * resources and their dependencies. Example: unshared R1 pointing to T with d1 and d2, and
	 * unshared R2 pointing to T with d3, are stored as T with {d1, d2, d3}; null origins, null
	 * targets and dependencies with a null target object are dropped.
	 */
	public static void storePrivateDependencies(IProject project, Map<Resource, Map<Resource, Set<DependencyInfo<?>>>> dependencies) {

		if (!(project instanceof IPrimaryProject)) {
			return;
		}

		// The service that holds the stored dependencies may be absent
		PrivateDependencyService service = project.getService(PrivateDependencyService.class);

		if (service == null) {
			return;
		}

		// The stored entries are cleared first, so each call replaces the previous content and
		// does not merge with it.
		service.clearDependencies();

		// Origins whose URI equals the decomposition model's resource URI are excluded together
		// with shared origins.
		IDecompositionModel dm = project.getService(IDecompositionModel.class);
		URI projectUri = dm.getResourceURI();

		Map<Resource, Set<DependencyInfo<?>>> filteredDeps = new HashMap<Resource, Set<DependencyInfo<?>>>();
		IProjectSharingManager pxSharing = project.getService(IProjectSharingManager.class);
		for (Map.Entry<Resource, Map<Resource, Set<DependencyInfo<?>>>> entry : dependencies.entrySet()) {
			Resource origin = entry.getKey();
			if (origin == null) {
				continue;
			}
			if (!origin.getURI().equals(projectUri) && !pxSharing.isResourceShared(origin)) {
				for (Map.Entry<Resource, Set<DependencyInfo<?>>> entryDependency : entry.getValue().entrySet()) {
					Resource target = entryDependency.getKey();
					if (target != null) {
						for (DependencyInfo<?> dep : entryDependency.getValue()) {
							// The service turns each target object into a URI fragment, so
							// dependencies without a target object cannot be stored.
							if (dep.getTarget() != null) {
								Set<DependencyInfo<?>> deps = filteredDeps.get(target);
								if (deps == null) {
									deps = new HashSet<DependencyInfo<?>>();
									filteredDeps.put(target, deps);
								}
								deps.add(dep);
							}
						}
					}
				}
			}
		}
		// Every set holds at least one dependency, so storeDependencies always takes its storing
		// branch, never its removal branch.
		for (Map.Entry<Resource, Set<DependencyInfo<?>>> entry : filteredDeps.entrySet()) {
			service.storeDependencies(entry.getKey(), entry.getValue());
		}
	}

	public interface PrivateDependenciesResult {
		/**
		 * @return the recovered dependencies.
		 */
		Map<Resource, Set<DependencyInfo<?>>> getDependencies();

		/**
		 * @return objects that were imported temporarily to resolve dependencies and need to be removed.
		 */
		Set<EObject> getPrivateObjects();
	}

	/**
	 * Holds the map and the set it was given without copying them.
	 */
	private static class PrivateDependenciesResultImpl implements PrivateDependenciesResult {
		private Map<Resource, Set<DependencyInfo<?>>> dependencies;
		private final Set<EObject> privateObjects;

		@Override
		public Set<EObject> getPrivateObjects() {
			return privateObjects;
		}

		public PrivateDependenciesResultImpl(Map<Resource, Set<DependencyInfo<?>>> dependencies, Set<EObject> privateObjects) {
			this.dependencies = dependencies;
			this.privateObjects = privateObjects;
		}

		@Override
		public Map<Resource, Set<DependencyInfo<?>>> getDependencies() {
			return dependencies;
		}
	}

	/**
	 * Returns null if the project is not attached or has no PrivateDependencyService;
	 * deleteTemporaryObjects accepts that null.
	 */
	public static PrivateDependenciesResult collectPrivateDependencies(IProject project) {
		if (!(project instanceof IAttachedProject)) {
			return null;
		}

		PrivateDependencyService service = project.getService(PrivateDependencyService.class);

		if (service == null) {
			return null;
		}

		PrivateObjectCollector privateObjectCollector = new PrivateObjectCollector();
		// The listeners are registered before any lookup so that objects added from snapshots
		// during getEObject are captured; the finally block removes them even if a lookup throws.
		try {
			privateObjectCollector.collectFrom(ProjectUtil.getPrimaryProject(project));

			ResourceSet resourceSet = project.getResourceSet();
			Set<DependencyInfo<?>> ret = new HashSet<DependencyInfo<?>>();

			// Only stored URIs of resources already in the resource set are looked up; entries for
			// other resources are skipped.
			Set<URI> added = new HashSet<URI>();

			for (Object o : project.getResourceSet().getResources()) {
				Resource res = (Resource) o;
				added.add(res.getURI());
			}

			for (URI uri : service.getResourceUris()) {
				if (!added.contains(uri)) {
					continue;
				}
				for (String fragment : service.getFragments(uri)) {
					// Passing false for loadOnDemand means no resource is loaded here; a fragment
					// that cannot be found yields null and is skipped.
					EObject proxy = resourceSet.getEObject(uri.appendFragment(fragment), false);
					if (proxy != null) {
						warnUnusedProjectResolution(project, uri, fragment, proxy);
						log.info("Resolved private dependency: " + proxy + ", project: " + project.getLocationURI());
						// Only the target is filled; both other constructor arguments are null.
						DependencyInfo info = new DependencyInfo(null, null, proxy);
						ret.add(info);
					}
				}
			}

			// All recovered dependencies sit under a single null key in an immutable map.
			Map<Resource, Set<DependencyInfo<?>>> groupedByResource = Collections.singletonMap(null, ret);

			// Runs after all lookups, so it sees every object the listener recorded during them.
			resolveProxies(project, privateObjectCollector);

			return new PrivateDependenciesResultImpl(groupedByResource, privateObjectCollector.objects);
		} finally {
			privateObjectCollector.removeListeners();
		}
	}

	/**
	 * Only acts when the found object lives in a resource other than the one the fragment was
	 * stored for and that resource belongs to a project. It then logs a warning if the usage
	 * manager reports no usage for the given project.
	 */
	private static void warnUnusedProjectResolution(IProject project, URI sourceResource, String fragment, EObject targetObject) {
		Resource realResource = targetObject.eResource();
		if (realResource != null && !sourceResource.equals(realResource.getURI())) {
			IProject realProject = ProjectUtil.getProject(realResource);
			if (realProject == null) {
				return;
			}
			IProjectUsageManager pum = project.getService(IProjectUsageManager.class);
			ProjectUsage usage = (ProjectUsage) pum.getProjectUsage(project);
			if (usage == null) {
				log.warn("Private dependency was resolved in a project that is not used. " +
						"Source project: " + project.getLocationURI() +
						", expected resource: " + sourceResource +
						", fragment: " + fragment +
						", actual resource: " + realResource.getURI() +
						", actual project: " + realProject.getLocationURI());
			}
		}
	}

	/** Resolves the not resolvable proxies among the collected objects. */
	private static void resolveProxies(IProject project, PrivateObjectCollector privateObjectCollector) {
		// The service is taken from the primary project; if it is absent, no proxies are resolved.
		ResolveNotResolvableProxies service = (ResolveNotResolvableProxies) ProjectUtil.getPrimaryProject(project).getService(ResolveNotResolvableProxies.class);
		if (service != null) {
			// The collected set is copied into a list, so objects added to the set during
			// resolution are not part of this call.
			service.resolveAll(new ArrayList<EObject>(privateObjectCollector.objects), true);
		}
	}

	/**
	 * Does nothing for a null result or an empty set of private objects.
	 */
	public static void deleteTemporaryObjects(IProject project, PrivateDependenciesResult context) {
		if (context == null) {
			return;
		}
		Set<EObject> privateObjects = context.getPrivateObjects();
		if (privateObjects.isEmpty()) {
			return;
		}
		// Objects whose container is collected too are deleted together with the container.
		Set<EObject> toDelete = new HashSet<EObject>(privateObjects);
		// Example: if container C and its child X were both collected, only C is kept, and X goes
		// together with C.
		for (EObject object : privateObjects) {
			InternalEObject internalEObject = (InternalEObject) object;
			EObject eContainer = internalEObject.eInternalContainer();
			if (eContainer != null && toDelete.contains(eContainer)) {
				toDelete.remove(object);
			}
		}
		// Each object is deleted through the EObjectService registered in the primary project for
		// the object's EPackage.
		EPackageEObjectService ePackageEObjectService = (EPackageEObjectService) ProjectUtil.getPrimaryProject(project).getService(EPackageEObjectService.class);
		for (EObject object : toDelete) {
			EPackage ePackage = object.eClass().getEPackage();
			EObjectService eObjectService = ePackageEObjectService.getEObjectService(ePackage);
			eObjectService.deleteObject(object);
			log.info("Deleted temporary recovered privately referenced object: " + object + ", EObjectService: " + eObjectService + ", project: " + project.getLocationURI());
		}
	}

	/**
	 * Registers itself on the service bus of the primary project and its attached projects and
	 * records each object tree announced as added from a snapshot.
	 */
	private static class PrivateObjectCollector implements ServiceEventListener {

		/**
		 * Roots and their non-proxy contents recorded while registered; read by
		 * collectPrivateDependencies.
		 */
		private Set<EObject> objects = new HashSet<EObject>();

		/**
		 * Projects this listener was added to, so removeListeners can undo every registration.
		 */
		private Set<IProjectInternal> projects = new HashSet<IProjectInternal>();

		/**
		 * Only registers the listener, the primary project first; objects arrive later through
		 * notify.
		 */
		public void collectFrom(IPrimaryProject primary) {
			collectFromProject(primary);

			// The project list is cast through a raw List without element checks.
			List<IAttachedProject> attached = (List<IAttachedProject>) (List) primary.getProjects();
			for (IAttachedProject attachedProject : attached) {
				collectFromProject(attachedProject);
			}
		}

		private void collectFromProject(IProject project) {
			// Projects that are not IProjectInternal have no service bus here and are skipped.
			if (project instanceof IProjectInternal) {
				IProjectInternal internalProject = (IProjectInternal) project;
				internalProject.getServiceBusSupport().addListener(this);
				projects.add(internalProject);
			}
		}

		public void removeListeners() {
			for (IProjectInternal project : projects) {
				project.getServiceBusSupport().removeListener(this);
			}
		}

		@Override
		public void notify(ServiceBusEvent event) {
			// Event types are compared by reference with ==, not with equals.
			if (event.getEventType() == LocalProxyService.OBJECT_FROM_SNAPSHOT_ADDED_EVENT_TYPE) {
				collectObjectTree((EObject) event.getData());
			}
		}

		private void collectObjectTree(EObject root) {
			objects.add(root);
			// With resolve set to false the traversal does not resolve proxies; proxies found are
			// left out, while the root is always added.
			TreeIterator<EObject> contents = EcoreUtil.getAllContents(root, false);
			while (contents.hasNext()) {
				EObject child = contents.next();
				if (!child.eIsProxy()) {
					objects.add(child);
				}
			}
		}
	}
}
