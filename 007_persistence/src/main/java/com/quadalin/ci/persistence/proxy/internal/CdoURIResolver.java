/*
 * Decides which URIs count as CDO URIs, by scheme alone, for the URI-resolver framework; resolve
 * returns null for every URI, whatever the flag, resource set or proxy registry passed in.
 */
package com.quadalin.ci.persistence.proxy.internal;

import com.quadalin.ci.persistence.proxy.AbstractURIResolver;
import com.quadalin.ci.persistence.proxy.ProxyRegistry;
import com.quadalin.ci.persistence.proxy.resource.ResolvingResourceSet;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;

/**
 * Resolver of CDO URIs.
 * 
 */
public class CdoURIResolver extends AbstractURIResolver {

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean canResolve(URI uri) {
        // A relative URI has a null scheme, and equalsIgnoreCase(null) is false, so such URIs are
        // not claimed; "CDO" and "cdo" both match.
        return "cdo".equalsIgnoreCase(uri.scheme());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public EObject resolve(URI uri, boolean loadOnDemand, ResolvingResourceSet resourceSet, ProxyRegistry proxyRegistry) {
        return null;
    }

}
