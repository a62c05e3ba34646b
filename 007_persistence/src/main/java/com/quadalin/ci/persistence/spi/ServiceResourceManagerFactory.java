/*
 * Binds a project and a service descriptor into a read-only view of that service's resources.
 * Names come from the project's resource list, filtered to resources without a user in the
 * service's namespace. Lookup, creation and URI queries all resolve a name through
 * project.getServiceResourceURI, so each of them addresses the same URI for a given name. Save,
 * load, unload and delete are not supported and throw.
 */
package com.quadalin.ci.persistence.spi;

import com.quadalin.ci.persistence.IProjectResourceManager;
import com.quadalin.ci.persistence.util.ResourceUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

import javax.annotation.Nonnull;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;

/**
 * Factory that creates resource managers for resources of project services.
 *
 */
public class ServiceResourceManagerFactory {

	/**
	 * Create resource manager for a project service and a project. 
	 * @param project
	 * @param servicePath
	 * @return instance of {@link IProjectResourceManager}
	 */
	public static IProjectResourceManager getResourceManager(AbstractProject project,
			IProjectServiceDescriptor servicePath) {
		// A new manager is built on every call; nothing is cached.
		return new ServiceResourceManager(project, servicePath);
	}
	
	private static class ServiceResourceManager implements IProjectResourceManager {
		
		private AbstractProject project;
		private IProjectServiceDescriptor service;

		private ServiceResourceManager(AbstractProject project, IProjectServiceDescriptor service) {
			this.project = project;
			this.service = service;
		}

		@Override
		public Collection<String> getResourceNames() {
			Collection<String> result = new ArrayList<String>();
			final String serviceNamespace = service.getNamespace();
			// Example: with the service namespace "svc", the resources (svc, a, no user), (svc, b,
			// user u1) and (other, c, no user) yield just ["a"].
			for (ResourceInfo resource : project.getProjectResources()) {
				// resources of users are skipped
				if (resource.getUserId() != null) {
					continue;
				}
				if (resource.getNamespace().equals(serviceNamespace)) {
					result.add(resource.getResourceName());
				}
			}

			return result;
		}

		@Override
		public Resource getResource(String resourceName, boolean loadOnDemand) {
			URI uri = project.getServiceResourceURI(service, resourceName);
			// Looks the URI up in the project's resource set and passes loadOnDemand through
			// unchanged.
			return ResourceUtil.getActuallyLoadedResource(project.getResourceSet(), uri, loadOnDemand);
		}

		@Override
		public Resource createResource(String resourceName) {
			URI uri = project.getServiceResourceURI(service, resourceName);
			// EMF creates the resource and adds it to the project's resource set under the service
			// URI for the name.
			return project.getResourceSet().createResource(uri);
		}

		@Override
		public URI getResourceURI(String resourceName) {
			return project.getServiceResourceURI(service, resourceName);
		}

		@Nonnull
		@Override
		public ResourceSet getResourceSet() {
			return project.getResourceSet();
		}

		@Override
		public void save(Resource resource, Map<?, ?> options) throws IOException {
			// Each persistence operation of this manager throws UnsupportedOperationException, so
			// callers cannot save, load, unload or delete through it.
			throw new UnsupportedOperationException("Not implemented");
		}

		@Override
		public void load(Resource resource, Map<?, ?> options) throws IOException {
			throw new UnsupportedOperationException("Not implemented");
		}

		@Override
		public void unload(Resource resource, Map<?, ?> options) throws IOException {
			throw new UnsupportedOperationException("Not implemented");
		}

		@Override
		public void delete(Resource resource, Map<?, ?> options) throws IOException {
			throw new UnsupportedOperationException("Not implemented");
		}
		
	}

}
