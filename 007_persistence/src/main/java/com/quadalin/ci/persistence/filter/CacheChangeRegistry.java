package com.quadalin.ci.persistence.filter;

import com.quadalin.ci.persistence.query.IQueryChangeRegistry;
import com.quadalin.ci.persistence.spi.query.QueryCache;

import java.util.Collection;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EObject;

/**
 * Keeps track of changes which might affect query cache and registers new cached elements. This class acts as a bridge
 * between rule evaluator and its cache implementation.
 */
public class CacheChangeRegistry implements IQueryChangeRegistry
{
    /**
     * Every notification is forwarded to this cache; the registry keeps no state of its own.
     */
    private QueryCache queryCache;

    /**
     * Create new instance of cache change registry.
     * 
     * @param queryCache
     *            the cache connected to this registry
     */
    public CacheChangeRegistry(QueryCache queryCache)
    {
        this.queryCache = queryCache;
    }

    @Override
    public void clear()
    {
        queryCache.invalidateAll();
    }

    @Override
    public void added(EObject object)
    {
        queryCache.putObjectIntoCacheByType(object);
    }

    @Override
    public void removed(EObject object)
    {
        queryCache.removeObjectFromCacheByType(object);
    }

    @Override
    public void updated(EObject object)
    {
        // Unlike added and removed, an update does not pass the object on; it only triggers
        // invalidation by query.
        queryCache.invalidateCacheByQuery();
    }

    @Override
    public void addedByAttribute(EObject object, EAttribute attribute, Object value)
    {
        queryCache.putObjectIntoCacheByAttribute(object, attribute, value);
    }

    @Override
    public void removedByAttribute(EObject object, EAttribute attribute, Object value)
    {
        queryCache.removeObjectFromCacheByAttribute(object, attribute, value);
    }

    @Override
    public void updatedByAttribute(EObject object, EAttribute attribute, Object oldValue, Object newValue)
    {
        queryCache.updateCacheByAttribute(object, attribute, oldValue, newValue);
    }

    @Override
    public Object getObjectsByAttribute(EAttribute attribute, Object value)
    {
        return queryCache.getObjectsByAttribute(attribute, value);
    }

    @Override
    public Collection<Object> getAllRegisteredValuesByAttribute(EAttribute attribute)
    {
        return queryCache.getAllRegisteredValuesByAttribute(attribute);
    }

}
