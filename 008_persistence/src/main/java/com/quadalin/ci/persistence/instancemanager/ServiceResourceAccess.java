package com.quadalin.ci.persistence.instancemanager;

import com.quadalin.ci.persistence.IProjectResourceManager;
import com.quadalin.ci.persistence.spi.AbstractProject;
import com.quadalin.ci.persistence.spi.IProjectServiceDescriptor;
import com.quadalin.ci.persistence.spi.ServiceResourceManagerFactory;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;

/**
 * Access to the single resource of a persistable project service.
 */
final class ServiceResourceAccess {

    private ServiceResourceAccess() {
    }

    /**
     * Returns the named resource of the service: the one already in the resource set, else the
     * stored one, loaded, else a new empty one.
     */
    static Resource getResource(AbstractProject project, IProjectServiceDescriptor service, String resourceName) {
        IProjectResourceManager manager = ServiceResourceManagerFactory.getResourceManager(project, service);
        Resource resource = manager.getResource(resourceName, false);
        if (resource != null && resource.isLoaded()) {
            return resource;
        }
        URI uri = manager.getResourceURI(resourceName);
        if (manager.getResourceSet().getURIConverter().exists(uri, null)) {
            return manager.getResource(resourceName, true);
        }
        if (resource != null) {
            return resource;
        }
        return manager.createResource(resourceName);
    }
}
