package com.quadalin.ci.persistence.proxyinternal;

import com.quadalin.ci.persistence.proxy.resource.IResolveBarrier;

import java.util.Set;

import org.eclipse.emf.common.util.URI;

/**
 * A resolve barrier that can block and unblock URIs.
 */
public interface ProxyResolveBarrier extends IResolveBarrier {
    /**
     * Blocks the given URIs.
     */
    void blockUris(Set<URI> uris);

    /**
     * Unblocks the given URIs.
     */
    void unblockUris(Set<URI> subset);
}
