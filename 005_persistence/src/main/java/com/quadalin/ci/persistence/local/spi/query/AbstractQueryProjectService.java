/*
 * Base query service that takes a query cache at construction and wraps it in a change registry.
 * The same cache also serves as the cache manager, so both accessors reach one shared cache.
 */
package com.quadalin.ci.persistence.local.spi.query;

import com.quadalin.ci.persistence.local.internal.filter.QueryCacheRegistry;
import com.quadalin.ci.persistence.local.query.IQueryChangeRegistry;

public abstract class AbstractQueryProjectService implements IQueryProjectService
{
    protected final IQueryCache queryCache;
    protected final IQueryChangeRegistry cacheRegistry;

    /**
     * 
     * @param queryCache not null
     */
    public AbstractQueryProjectService( IQueryCache queryCache )
    {
        this.queryCache = queryCache;
        // Built once per service, so every call to getChangeRegistry returns the same registry.
        cacheRegistry = new QueryCacheRegistry( queryCache );
    }

    @Override
    public IQueryChangeRegistry getChangeRegistry()
    {
        return cacheRegistry;
    }

    @Override
    public IQueryCacheManager getCacheManager()
    {
        return queryCache;
    }

}
