package com.quadalin.ci.persistence.proxy.resource;

import org.eclipse.emf.common.util.URI;

/**
 * To avoid resolving EObjects associated with the context resource.
 */
public interface IResolveBarrier {
    
    /**
     * Checks whether the object with the given context URI is forbidden to resolve.
     * @param context_uri context URI
     * @param load_on_demand whether the resource of the object may be loaded on demand
     * @return true if resolving is forbidden for the given context URI, 
     *         otherwise false
     */
    public boolean isForbidden(URI context_uri, boolean load_on_demand);

}
