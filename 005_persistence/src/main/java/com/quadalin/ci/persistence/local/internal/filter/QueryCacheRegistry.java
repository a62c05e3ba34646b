/*
 * Passes change notifications and attribute lookups straight to the IQueryCache given at
 * construction, with no logic of its own. Additions and removals update the cache's by-type or
 * by-attribute entries, attribute updates pass both old and new values, and lookups return
 * whatever the cache returns.
 */
package com.quadalin.ci.persistence.local.internal.filter;

import com.quadalin.ci.persistence.local.query.IQueryChangeRegistry;
import com.quadalin.ci.persistence.local.spi.query.IQueryCache;

import java.util.Collection;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EObject;

/**
 * IQueryChangeRegistry is an interface for updating registered class type and attribute cache. And also for searching class type and attribute cache.
 * 
 */
public class QueryCacheRegistry implements IQueryChangeRegistry
{
  private IQueryCache cache;

  /**
   * Constructor.
   * 
   * @param queryCache the cache that receives the changes
   */
  public QueryCacheRegistry(IQueryCache queryCache)
  {
    this.cache = queryCache;
  }

  public void clear()
  {
    // Drops everything the cache holds.
    cache.invalidateAll();
  }

  public void added(EObject eObject)
  {
    cache.putObjectIntoCacheByType(eObject);
  }

  public void removed(EObject eObject)
  {
    cache.removeObjectFromCacheByType(eObject);
  }

  public void updated(EObject eObject, boolean invalidate)
  {
    // Both arguments are ignored: any object update calls the cache's query-level invalidation,
    // whatever the object or flag.
    cache.invalidateCacheByQuery();
  }

  public void addedByAttribute(EObject eObject, EAttribute attr, Object value)
  {
    cache.putObjectIntoCacheByAttribute(eObject, attr, value);
  }

  public void removedByAttribute(EObject eObject, EAttribute attr, Object value)
  {
    cache.removeObjectFromCacheByAttribute(eObject, attr, value);
  }

  public void updatedByAttribute(EObject eObject, EAttribute attr, Object oldValue, Object newValue)
  {
    cache.updateCacheByAttribute(eObject, attr, oldValue, newValue);
  }

  public Object getObjectsByAttribute(EAttribute attr, Object value)
  {
    return cache.getObjectsByAttribute(attr, value);
  }
  
  public Collection<Object> getAllRegisteredValuesByAttribute(EAttribute attr)
  {
    return cache.getAllRegisteredValuesByAttribute(attr);
  }

}
