package com.quadalin.ci.persistence.local.proxy;

import com.quadalin.ci.persistence.local.proxy.resource.ResolvingResourceSet;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;

/**
 * Handler for proxy uri resolve operations.
 * 
 */
public interface URIResolveHandler
{
    /**
     * Notifies of resolve operation about to begin.
     * 
     * @param uri
     *            URI to be resolved
     * @param loadOnDemand
     *            Load on demand hint. In some situations may just want to check
     *            that eObject exists.
     * @param resourceSet
     *            Resource set used by resolver
     * @param proxyRegistry
     *            Proxy registry used by resolver
     */
    void beforeResolve(URI uri, boolean loadOnDemand,
        ResolvingResourceSet resourceSet, ProxyRegistry proxyRegistry);

    /**
     * Notifies of resolved operation completed.
     * 
     * @param uri
     *            URI that was resolved
     * @param resolved
     *            Resolved object. Null on resolve error.
     */
    void afterResolve(URI uri, EObject resolved);
}
