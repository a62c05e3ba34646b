package com.quadalin.ci.persistence.sharing;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;

/**
 * Provider for generating resource names for both shared and unshared resources.
 *       
 *
 */
public interface IResourceNamingProvider
{
    String getResourceNameShared(Resource sharedResource, EObject sharedRoot);
    /**
     * Receives the root that was shared before, alongside the resource being unshared.
     */
    String getResourceNameUnshared(Resource resource, EObject oldSharedRoot);
    /**
     * Tells whether a resource left empty may be deleted.
     */
    boolean canEmptyResourceBeDeleted(Resource resource);
}
