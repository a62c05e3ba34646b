package com.quadalin.ci.persistence.local.proxy.resource;

import org.eclipse.emf.common.util.URI;

/**
 * A handler, that decides - for given URI, should they be resolved or not
 * 
 */
public interface IResolveBarrier {

	/**
	 * Returns true to stop resolving the URI; the proxy flag is passed on for the barrier to
	 * judge.
	 */
	boolean isForbidden(URI uri, boolean proxy);
}
