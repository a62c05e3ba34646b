package com.quadalin.ci.persistence.spi.query;

import com.quadalin.ci.persistence.filter.CacheChangeRegistry;
import com.quadalin.ci.persistence.query.IQueryChangeRegistry;

/**
 * An abstract project service used to delegate some calls that are common in
 * all instances.
 * 
 */
public abstract class AbstractQueryProjectService implements IQueryProjectService {

    protected final IQueryChangeRegistry cacheRegistry;

    protected final QueryCache queryCache;

    public AbstractQueryProjectService(QueryCache queryCache) {
        this.queryCache = queryCache;
        // The registry is built over the same cache that the queries read, so recorded changes
        // affect that cache.
        this.cacheRegistry = new CacheChangeRegistry(queryCache);
    }

    @Override
    public IQueryChangeRegistry getChangeRegistry() {
        return cacheRegistry;
    }

}
