/*
 * Callback that reports, for a given URI, whether resolving it is forbidden.
 */
package com.quadalin.ci.persistence.local.proxy.resource;

import org.eclipse.emf.common.util.URI;

public interface IDefaultObjectResolveBarrier {

	boolean isResolveForbidden(URI uri);
}
