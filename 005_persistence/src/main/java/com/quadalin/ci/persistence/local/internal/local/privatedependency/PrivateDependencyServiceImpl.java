/*
 * Stores private dependencies as model objects in a single named resource of the project: its
 * first root is a PrivateDependenciesContainer, which holds one ResourcePrivateDependencies entry
 * per original resource URI with a list of URI fragments. Every read and write goes through
 * getContainer, which creates the container on first access, so even a read can add content to the
 * resource. The constructor registers a listener on the project's service bus for the resource
 * named by RESOURCE_NAME.
 */
package com.quadalin.ci.persistence.local.internal.local.privatedependency;

import com.quadalin.ci.metamodel.local.snapshot.PrivateDependenciesContainer;
import com.quadalin.ci.metamodel.local.snapshot.ResourcePrivateDependencies;
import com.quadalin.ci.metamodel.local.snapshot.SnapshotFactory;
import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.local.features.dependency.DependencyInfo;
import com.quadalin.ci.persistence.local.spi.AbstractProject;
import com.quadalin.ci.persistence.local.spi.ServiceResourceManagerFactory;
import com.quadalin.ci.persistence.local.spi.events.ServiceEventListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.annotation.CheckForNull;
import javax.annotation.Nonnull;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;

public class PrivateDependencyServiceImpl implements PrivateDependencyService {

	public static final String NAMESPACE = "com.quadalin.ci.persistence.local.proxy";
	public static final String RESOURCE_NAME = "privatedependencylist";

	private final AbstractProject project;

	/**
	 * Creates the service for the given project.
	 */
	public PrivateDependencyServiceImpl(@Nonnull AbstractProject project) {
		this.project = project;
		// The listener is built for RESOURCE_NAME and this service, and registered at once, so it
		// is active for the whole life of the service.
		ServiceEventListener unloadListener = ResourceListenerSupport.createUnloadListener((AbstractProject) getProject(), RESOURCE_NAME, this);
		project.getServiceBusSupport().addListener(unloadListener);
	}

	@Override
	public IProject getProject() {
		return project;
	}

	@Override
	public String getNamespace() {
		return NAMESPACE;
	}

	/**
	 * Store private dependencies needed to be resolved when importing a resource.
	 */
	@Override
	public void storeDependencies(@Nonnull Resource resource, @Nonnull Collection<DependencyInfo<?>> info) {
		// An empty collection removes the first stored entry whose original URI equals the
		// resource URI; nothing happens if there is none.
		if (info.isEmpty()) {
			// No dependencies: remove the entry stored for the resource
			ResourcePrivateDependencies dependencies = findDependencies(resource.getURI());
			if (dependencies != null) {
				URI originalResourceUri = resource.getURI();
				PrivateDependenciesContainer container = (PrivateDependenciesContainer) dependencies.eContainer();
				Iterator<ResourcePrivateDependencies> orphanedDependencies =  container.getReferencedResources().iterator();
				while (orphanedDependencies.hasNext()) {
					if (orphanedDependencies.next().getOriginalResourceURI().equals(originalResourceUri)) {
						orphanedDependencies.remove();
						break;
					}
				}
			}
			return;
		}
		// The fragment list of the entry is cleared and refilled, so earlier fragments for this
		// resource are replaced. Each fragment is computed by the given resource, so the targets
		// are expected to be contained in it.
		ResourcePrivateDependencies dependencies = getOrCreateDependencies(resource.getURI());
		EList<String> referencedObjects = dependencies.getReferencedObjects();
		referencedObjects.clear();
		for (DependencyInfo<?> dep : info) {
			EObject obj = dep.getTarget();
			String fragment = resource.getURIFragment(obj);
			referencedObjects.add(fragment);
		}
	}

	/**
	 * @return Never null.
	 */
	@Override
	@Nonnull
	public List<String> getFragments(@Nonnull URI originalResourceUri) {
		ResourcePrivateDependencies dependencies = findDependencies(originalResourceUri);
		if (dependencies != null) {
			return dependencies.getReferencedObjects();
		}
		return Collections.emptyList();
	}

	/**
	 * @return Never null.
	 */
	@Override
	@Nonnull
	public List<URI> getResourceUris() {
		// Builds a new list with one URI per stored entry, in stored order.
		EList<ResourcePrivateDependencies> dependencies = getContainer().getReferencedResources();
		List<URI> ret = new ArrayList<URI>(dependencies.size());
		for (int i = 0; i < dependencies.size(); i++) {
			ResourcePrivateDependencies depInfo = dependencies.get(i);
			ret.add(depInfo.getOriginalResourceURI());
		}
		return ret;
	}

	@Override
	public void clearDependencies() {
		EList<ResourcePrivateDependencies> refs = getContainer().getReferencedResources();
		refs.clear();
	}

	/**
	 * @return A resource in which all private dependencies should be stored. Never null.
	 */
	@Nonnull
	protected Resource getDependencyResource() {
		// Looks up RESOURCE_NAME in the resource manager the factory returns for this project and
		// service.
		return ResourceListenerSupport.getResource(ServiceResourceManagerFactory.getResourceManager(project, this), RESOURCE_NAME);
	}

	/**
	 * @return The container for private dependencies. Never null.
	 */
	private @Nonnull
	PrivateDependenciesContainer getContainer() {
		PrivateDependenciesContainer container;
		EList<EObject> resources = getDependencyResource().getContents();
		// An empty resource gets a new container as its first root. A non-empty resource must have
		// a PrivateDependenciesContainer as first root, or the cast fails with a
		// ClassCastException.
		if (resources.size() == 0) {
			container = SnapshotFactory.eINSTANCE.createPrivateDependenciesContainer();
			resources.add(container);
		}
		else {
			container = (PrivateDependenciesContainer) resources.get(0);
		}
		return container;
	}

	/**
	 * @return Never null.
	 */
	private @Nonnull
	ResourcePrivateDependencies getOrCreateDependencies(
			@Nonnull URI resourceUri) {
		EList<ResourcePrivateDependencies> refs = getContainer().getReferencedResources();
		// A new entry is appended only when no entry with an equal URI exists, so each URI has at
		// most one entry.
		ResourcePrivateDependencies depInfo = findDependencies(resourceUri);
		if (depInfo == null) {
			depInfo = SnapshotFactory.eINSTANCE.createResourcePrivateDependencies();
			depInfo.setOriginalResourceURI(resourceUri);
			refs.add(depInfo);
		}
		return depInfo;
	}

	/**
	 * 
	 * @param resourceUri the resource uri of the dependencies.
	 * @return Returns null if no dependencies were found.
	 */
	@CheckForNull
	private ResourcePrivateDependencies findDependencies(
			@Nonnull URI resourceUri) {
		EList<ResourcePrivateDependencies> refs = getContainer().getReferencedResources();
		ResourcePrivateDependencies depInfo = null;
		// Linear scan that returns the first entry whose original URI equals the given one, or
		// null.
		for (ResourcePrivateDependencies findDepInfo : refs) {
			if (findDepInfo.getOriginalResourceURI().equals(resourceUri)) {
				depInfo = findDepInfo;
				break;
			}
		}
		return depInfo;
	}
}
