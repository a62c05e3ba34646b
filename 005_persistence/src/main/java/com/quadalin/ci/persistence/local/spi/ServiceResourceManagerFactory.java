/*
 * Builds resource managers bound to one project and one service descriptor, so that resource
 * names, URIs and EMF resources are scoped to that service. The static factory hands out a private
 * manager that keeps both references. Each lookup asks the project to map a resource name to a URI
 * for that service, then works through the project's shared ResourceSet. Listing keeps only the
 * project's resource records that have no user ID and whose namespace equals the service
 * namespace.
 */
package com.quadalin.ci.persistence.local.spi;

import com.quadalin.ci.persistence.IProjectResourceManager;
import com.quadalin.ci.persistence.spi.AbstractProject;
import com.quadalin.ci.persistence.spi.IProjectServiceDescriptor;
import com.quadalin.ci.persistence.spi.ResourceInfo;
import com.quadalin.ci.persistence.util.ResourceUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import javax.annotation.Nonnull;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;

/**
 * An implementation factory that produces instances of resource manager implementation according to related service descriptor.
 */
public class ServiceResourceManagerFactory {
    /**
     * Each call returns a new manager and nothing is cached, so managers for the same pair share
     * state only through the project's ResourceSet.
     */
    public static IProjectResourceManager getResourceManager(AbstractProject project, IProjectServiceDescriptor service) {
        return new ServiceResourceManager(project, service);
    }

    private static class ServiceResourceManager implements IProjectResourceManager {
        private AbstractProject project;
        private IProjectServiceDescriptor service;
    
        private ServiceResourceManager(AbstractProject project, IProjectServiceDescriptor service) {
            super();
            this.project = project;
            this.service = service;
        }

        @Override
        public Collection<String> getResourceNames() {
            // A record in the service namespace that has a user ID set is left out. The result is
            // a fresh list in project order, and it is empty when nothing matches.
            Collection<String> managedResources = new ArrayList<String>();
            String namespace = service.getNamespace();
            for (ResourceInfo resInfo : project.getProjectResources()) {
                if ((resInfo.getUserId()) == null && (resInfo.getNamespace().equals(namespace))) {
                    managedResources.add(resInfo.getResourceName());
                }
            }
            return managedResources;
        }
        
        @Override
        public Resource getResource(String resourceName,boolean actuallyLoaded) {
            // The URI comes from the project for this service, so the same name under another
            // service maps elsewhere. Whether an unloaded resource gets loaded is left to
            // ResourceUtil through the actuallyLoaded flag.
            URI uri = project.getServiceResourceURI(service, resourceName);
            return ResourceUtil.getActuallyLoadedResource(project.getResourceSet(),uri,actuallyLoaded);
        }
        
        @Override
        public Resource createResource(String resourceName) {
            URI uri = project.getServiceResourceURI(service, resourceName);
            // The resource is created in the project's shared ResourceSet under the service URI;
            // nothing is written to storage here.
            return project.getResourceSet().createResource(uri);
        }
        
        @Override
        public URI getResourceURI(String resourceName) {
            return project.getServiceResourceURI(service, resourceName);
        }
        
        public boolean resourceExists(String resourceName) {
            URI resourceURI = this.getResourceURI(resourceName);
            // The ResourceSet's URIConverter checks the underlying storage, so a resource created
            // only in memory does not count; null passes no options.
            return getResourceSet().getURIConverter().exists(resourceURI, null);
        }

	@Override
	@Nonnull
	public ResourceSet getResourceSet() {
		return project.getResourceSet();
	}

	@Override
	public void save(Resource resource, Map<?, ?> options) throws IOException {
		throw new UnsupportedOperationException("Not implemented");
	}

	@Override
	public void load(Resource resource, Map<?, ?> options) throws IOException {
		throw new UnsupportedOperationException("Not implemented");
	}

	@Override
	public void unload(Resource resource, Map<?, ?> options)
			throws IOException {
		throw new UnsupportedOperationException("Not implemented");
		
	}

	@Override
	public void delete(Resource resource, Map<?, ?> options) throws IOException {
		throw new UnsupportedOperationException("Not implemented");
		
	}
    }
}
