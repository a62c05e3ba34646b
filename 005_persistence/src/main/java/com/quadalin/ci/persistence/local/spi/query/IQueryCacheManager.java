/*
 * Lets callers switch caching of query results on or off.
 */
package com.quadalin.ci.persistence.local.spi.query;

public interface IQueryCacheManager {

	void setCacheByQueryEnabled(final boolean newState);
}
