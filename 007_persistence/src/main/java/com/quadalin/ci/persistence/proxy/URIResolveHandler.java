package com.quadalin.ci.persistence.proxy;

import com.quadalin.ci.persistence.proxy.resource.ResolvingResourceSet;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;

/**
 * Handler for URI resolving.
 *
 * Implementation of this interface is interested in URI resolving. It watches what is resolved and reacts in particular way.
 *
 * Retrieved object is put to different storage then usual model instances.
 *
 */
public interface URIResolveHandler {
	
	/**
	 * URI resolving notification.
	 *
	 * This method is intended to execute actions before URI is resolved.
	 *
	 * @param uri to be resolved
	 * @param isCrossReference true if resolving cross reference, false otherwise
	 * @param resourceSet resource set which resolves uri (usually EPPResourceSet)
	 * @param proxyRegistry proxy registry
	 */
	void beforeResolve(URI uri, boolean isCrossReference, ResolvingResourceSet resourceSet, ProxyRegistry proxyRegistry);
	
	/**
	 * URI resolving notification.
	 *
	 * This method is intended to execute actions after URI is resolved and resolved object is not in model.
	 *
	 * @param uri to be resolved
	 * @param resolvedValue resolved object or null if object can not be resolved
	 */
	void afterResolve(URI uri, EObject resolvedValue);
}
