/*
 * Base for URI resolvers that keeps an ordered list of URIResolveHandler listeners. Subclasses
 * call beforeResolve and afterResolve around their own resolution to notify each handler in
 * registration order.
 */
package com.quadalin.ci.persistence.local.proxy;

import com.quadalin.ci.persistence.local.proxy.resource.ResolvingResourceSet;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;

public abstract class AbstractURIResolver
    implements URIResolver
{
    /**
     * Created lazily on the first addHandler and null until then. Both notify methods and
     * removeHandler do nothing while it is null.
     */
    protected List<URIResolveHandler> uriResolveHandlers;

    @Override
    public void addHandler(URIResolveHandler handler)
    {
        if(uriResolveHandlers == null)
        {
            uriResolveHandlers = new ArrayList<URIResolveHandler>();
        }
        // Duplicates are not checked, so a handler added twice is notified twice.
        uriResolveHandlers.add(handler);
    }

    @Override
    public void removeHandler(URIResolveHandler handler)
    {
        if(uriResolveHandlers != null)
        {
            uriResolveHandlers.remove(handler);
        }
    }

    protected void beforeResolve(URI uri, boolean loadOnDemand,
        ResolvingResourceSet resourceSet, ProxyRegistry proxyRegistry)
    {
        if(uriResolveHandlers != null)
        {
            for(URIResolveHandler nextHandler : uriResolveHandlers)
            {
                nextHandler.beforeResolve(uri, loadOnDemand, resourceSet,
                    proxyRegistry);
            }
        }
    }

    protected void afterResolve(URI uri, EObject resolved)
    {
        if(uriResolveHandlers != null)
        {
            for(URIResolveHandler nextHandler : uriResolveHandlers)
            {
                nextHandler.afterResolve(uri, resolved);
            }
        }
    }
}
