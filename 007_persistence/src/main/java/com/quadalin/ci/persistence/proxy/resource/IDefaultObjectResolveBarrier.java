package com.quadalin.ci.persistence.proxy.resource;

import org.eclipse.emf.common.util.URI;

/**
 * To avoid resolving EObjects associated with the context resource.
 * This resolve barrier is specific to determine the resolve strategy for default objects.
 */
public interface IDefaultObjectResolveBarrier {
    
    /**
     * Checks whether the object with the given context URI is forbidden to resolve.
     * @param context_uri context URI
     * @return true if resolving is forbidden for the given context URI, 
     *         otherwise false
     */
    public boolean isResolveForbidden(URI context_uri);

}
