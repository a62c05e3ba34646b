/*
 * Finds the feature handler for an EMF resource. It gets the resource's project through the
 * inherited project lookup, reads the name of the resource's feature descriptor, and asks the
 * singleton handler service for that name. A map remembers each answer per resource, so repeat
 * calls for the same resource skip the service.
 */
package com.quadalin.ci.persistence.reachability;

import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.features.IProjectFeatureDescriptor;
import com.quadalin.ci.persistence.features.IProjectFeatureHandler;
import com.quadalin.ci.persistence.features.IProjectFeatureHandlerService;
import com.quadalin.ci.persistence.relocation.ResourceProjectCache;
import com.quadalin.ci.services.SingletonServiceDiscovery;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.emf.ecore.resource.Resource;

/**
 * Utility class to find {@link IProjectFeatureHandler}s for given resources. It is equivalent to
 * 
 * <pre>
 * <code>
 * SingletonServiceDiscovery.INSTANCE.getService(IProjectFeatureHandlerService.class).getHandler(project.getResourceDescriptor(resource).getResourceFeatureDescriptor().getName())
 * </code>
 * </pre>
 * 
 * but caches the found handler per resource.
 * 
 */
public class FeatureHandlerLookup extends ResourceProjectCache
{
    /**
     * A key mapped to null records a lookup whose handler came back null, which containsKey tells
     * apart from a resource never looked up.
     */
    private final Map<Resource, IProjectFeatureHandler> handlerCache = new HashMap<Resource, IProjectFeatureHandler>();

    public FeatureHandlerLookup()
    {
        super();
    }

    public IProjectFeatureHandler findHandler(Resource resource)
    {
        IProjectFeatureHandler handler = handlerCache.get(resource);

        // A plain get returns null both for a cached null and for a missing key, so containsKey is
        // needed to avoid asking the service again for a cached null.
        if (handler == null && !handlerCache.containsKey(resource))
        {
            IProject project = getProject(resource);

            // When no project is found nothing is cached, so each later call for this resource
            // repeats the project lookup and returns null again.
            if (project != null)
            {
                IProjectFeatureDescriptor resourceFeatureDescriptor = project.getResourceDescriptor(resource)
                        .getResourceFeatureDescriptor();
                IProjectFeatureHandlerService featureHandlerService = SingletonServiceDiscovery.INSTANCE
                        .getService(IProjectFeatureHandlerService.class);
                handler = featureHandlerService.getHandler(resourceFeatureDescriptor.getName());

                // The handler is stored even when it is null, so that answer is also reused.
                handlerCache.put(resource, handler);
            }
        }

        return handler;
    }
    
}
