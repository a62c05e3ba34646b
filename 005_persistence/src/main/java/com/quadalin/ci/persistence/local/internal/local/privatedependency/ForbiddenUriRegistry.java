/*
 * Keeps a synchronized set of URIs that are added by beginResolve and removed by endResolve, and
 * isForbidden answers by membership alone. Because it is a set, one endResolve undoes any number
 * of begins for the same URI.
 */
package com.quadalin.ci.persistence.local.internal.local.privatedependency;

import com.quadalin.ci.persistence.local.internal.proxies.UriBarrier;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.emf.common.util.URI;

public class ForbiddenUriRegistry implements UriBarrier {
    private Set<URI> forbiddenUris = new HashSet<URI>();

    @Override
    public synchronized boolean isForbidden(URI uri,boolean isReference) {
        return forbiddenUris.contains(uri);
    }

    @Override
    public synchronized void beginResolve(Set<URI> uris) {
        forbiddenUris.addAll(uris);
    }

    @Override
    public synchronized void endResolve(Set<URI> uris) {
        forbiddenUris.removeAll(uris);
    }
}
