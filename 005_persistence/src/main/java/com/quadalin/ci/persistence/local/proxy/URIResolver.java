/*
 * Resolves a URI to an EObject using a resolving resource set and proxy registry. It reports
 * whether a URI can be handled and manages URIResolveHandler listeners.
 */
package com.quadalin.ci.persistence.local.proxy;

import com.quadalin.ci.persistence.local.proxy.resource.ResolvingResourceSet;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;

public interface URIResolver
{
    EObject resolve(URI uri, boolean loadOnDemand,
        ResolvingResourceSet resourceSet, ProxyRegistry proxyRegistry);

    boolean canResolve(URI uri);

    void addHandler(URIResolveHandler uriResolveHandler);

    void removeHandler(URIResolveHandler uriResolveHandler);
}
