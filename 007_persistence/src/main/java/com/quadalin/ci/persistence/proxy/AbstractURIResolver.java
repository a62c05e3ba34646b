/*
 * Keeps a lazily created list of URIResolveHandler objects for a concrete resolver; subclasses
 * call beforeResolve and afterResolve around their own resolving so that every registered handler
 * hears about each URI. Handlers are notified in the order they were added.
 */
package com.quadalin.ci.persistence.proxy;

import com.quadalin.ci.persistence.proxy.resource.ResolvingResourceSet;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;

/**
 * Base class for URI resolver implementations
 */
public abstract class AbstractURIResolver implements URIResolver {
	
	/**
	 * URIResolveHandlers registered for this resolver.
	 */
	protected List<URIResolveHandler> uriResolveHandlers;
	
	/*
	 * @see com.quadalin.ci.persistence.proxy.URIResolver#addHandler(com.quadalin.ci.persistence.proxy.URIResolveHandler)
	 */
	@Override
	public void addHandler(URIResolveHandler handler) {
		// The list stays null until the first handler is added, which is why both notify methods
		// and removeHandler check for null first.
		if (uriResolveHandlers == null) {
			uriResolveHandlers = new ArrayList<URIResolveHandler>();
		}
		
		// Duplicates are not filtered, so a handler added twice is notified twice per resolve.
		uriResolveHandlers.add(handler);
	}
	
	/*
	 * @see com.quadalin.ci.persistence.proxy.URIResolver#removeHandler(com.quadalin.ci.persistence.proxy.URIResolveHandler)
	 */
	@Override
	public void removeHandler(URIResolveHandler handler) {
		if (uriResolveHandlers != null) {
			// List.remove drops only the first equal entry, so a handler added twice stays
			// registered once.
			uriResolveHandlers.remove(handler);
		}
	}
	
	/**
	 * Notifies registered handlers before URI is resolved.
	 */
	protected void beforeResolve(URI uri, boolean isCrossReference, ResolvingResourceSet resourceSet, ProxyRegistry proxyRegistry) {
		if (uriResolveHandlers != null) {
			// An exception thrown by one handler stops the loop, and handlers after it are not
			// notified.
			for (URIResolveHandler handler : uriResolveHandlers) {
				handler.beforeResolve(uri, isCrossReference, resourceSet, proxyRegistry);
			}
		}
	}
	
	/**
	 * Notifies registered handlers after URI is resolved.
	 */
	protected void afterResolve(URI uri, EObject resolvedValue) {
		// resolvedValue is null when the URI could not be resolved, and handlers receive it
		// unchanged.
		if (uriResolveHandlers != null) {
			for (URIResolveHandler handler : uriResolveHandlers) {
				handler.afterResolve(uri, resolvedValue);
			}
		}
	}
}
