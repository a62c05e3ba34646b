/*
 * Memoizes the project that the discovered IProjectResourceProvider assigns to each resource, so
 * each resource is looked up at most once per cache instance.
 */
package com.quadalin.ci.persistence.local.internal;

import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.IProjectResourceProvider;
import com.quadalin.ci.services.SingletonServiceDiscovery;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.emf.ecore.resource.Resource;

/**
 * Cache for project by resource mapping.
 */
public class ResourceProjectCache {
    private Map<Resource, IProject> projectsByResource = new HashMap<Resource, IProject>();
    IProjectResourceProvider resourceProvider = SingletonServiceDiscovery.INSTANCE.getService(IProjectResourceProvider.class);

    public IProject getProject(Resource resource) {
        // Using containsKey rather than a null check means a null answer is cached too and is not
        // asked for again.
        if (projectsByResource.containsKey(resource)) {
            return projectsByResource.get(resource);
        } else {
            IProject project = resourceProvider.getProject(resource);
            projectsByResource.put(resource, project);
            return project;
        }
    }
}
