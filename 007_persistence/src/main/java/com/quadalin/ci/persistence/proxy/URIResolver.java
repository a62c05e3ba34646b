package com.quadalin.ci.persistence.proxy;

import com.quadalin.ci.persistence.proxy.resource.ResolvingResourceSet;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;

/**
 * URI resolver.
 *
 * URI resolver is able to resolve objects by given URI.
 *
 * Resolver is a component of InstanceManagerService which is used to resolve instances, if they are not found during topology search. A good resolver should be able to resolve instances
 * for all EPackages registered by InstanceManagerService.
 *
 *
 * Other (weaker) resolver shall be able to resolve only registered EPackages, otherwise their use does not make much sense. A special case is when a resolver is registered for all
 * instances because it is able to resolve single method, e.g. getAllCopiesFromPartition() (there are such resolvers in snapshots). In general, you must not make any assumptions about URIs
 * here.
 *
 */
public interface URIResolver {
	
	/**
	 * Resolve URI.
	 *
	 * If any object is resolved and returned, all URIResolveHandlers of this resolver are notified about this action.
	 * Additionally is adds resolved object and it's contents to the PoolOfDirtySingletons.
	 *
	 * @param uri to be resolved
	 * @param resolveFeatures - true if we resolve source feature otherwise proxies from target will be resolved back to source objects
	 * @param resourceSet resource set from which this method starts resolving process
	 * @param proxyRegistry proxies registry
	 * @return resolved object or null if object cannot be resolved
	 */
	EObject resolve(URI uri, boolean resolveFeatures, ResolvingResourceSet resourceSet, ProxyRegistry proxyRegistry);
	
	/**
	 * Decides if this resolver can resolve provided URI.
	 *
	 * @param uri to be resolved
	 *
	 * @return true if resolve method is able to resolve this URI (it does not have to return object!), false otherwise.
	 */
	boolean canResolve(URI uri);
	
	/**
	 * Add URIResolveHandler to this resolve engine.
	 *
	 * @param handler to be added
	 */
	void addHandler(URIResolveHandler handler);
	
	/**
	 * Remove URIResolveHandler from this resolve engine.
	 *
	 * @param handler to be removed
	 */
	void removeHandler(URIResolveHandler handler);
}
