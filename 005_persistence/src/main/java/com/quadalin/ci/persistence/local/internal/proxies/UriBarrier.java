package com.quadalin.ci.persistence.local.internal.proxies;

import com.quadalin.ci.persistence.local.proxy.resource.IResolveBarrier;

import java.util.Set;

import org.eclipse.emf.common.util.URI;

/**
 * beginResolve and endResolve are meant to be paired and called with the same set of URIs.
 */
public interface UriBarrier extends IResolveBarrier {

    /**
     * Mark objects that are about to be processed.
     * 
     * Listeners can delay processing until endResolve is invoked.
     * 
     * @param uris objects to be processed.
     */
    public void beginResolve(Set<URI> uris);

    /**
     * Notify that the object resolving has been completed.
     * Release waiting deferred items.
     * 
     * @param uris that has been notified by beginResolve
     */
    public void endResolve(Set<URI> uris);
}
