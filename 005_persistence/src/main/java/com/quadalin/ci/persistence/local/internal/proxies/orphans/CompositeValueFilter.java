package com.quadalin.ci.persistence.local.internal.proxies.orphans;

import com.quadalin.ci.persistence.local.proxy.ValueFilter;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;

/**
 * Composite value filter aggregates multiple subfilters. A value is accepted
 * when there are no sub filters or when any of the sub filters accepts it. 
 *
 */
public class CompositeValueFilter implements ValueFilter
{
  /**
   * Insertion-ordered and without duplicates: adding a filter twice keeps one entry, and accept
   * asks filters in the order they were added.
   */
  private Collection<ValueFilter> filters;

  /**
   * Create new CompositeValueFilter instance.
   */
  public CompositeValueFilter()
  {
    filters = new LinkedHashSet<ValueFilter>();
  }

  /**
   * Add the filter to this composite. If the sub filter is the same as that filter 
   * or {@code null}, <code>IllegalArgumentException</code> will be thrown. 
   * 
   * @param filter sub filter 
   * @throws IllegalArgumentException if {@code filter} is {@code null} or this filter
   */
  public void addFilter(ValueFilter filter)
  {
    if (filter == null)
      throw new IllegalArgumentException("Null can not be specified as sub filter."); //$NON-NLS-1$
    // A composite containing itself would make accept call itself without end.
    if (filter == this)
      throw new IllegalArgumentException("Trying to add the filter as a sub filter of itself."); //$NON-NLS-1$
    
    filters.add(filter);
  }

  /**
   * Shorthand version of adding multiple value filters. Each value filter from 
   * 'filters' argument will be added to this composite filter. Every filter may not
   * be {@code null} and may not refer to this composite. Otherwise <code>IllegalArgumentException</code>
   * will be thrown.
   * 
   * @param filters value filters to be added
   * @throws IllegalArgumentException if any filter from 'filters' is {@code null} 
   */
  public void addFilters(Collection<? extends ValueFilter> filters)
  {
    // Stops at the first null or self entry with an exception; filters added before it stay added.
    Iterator<? extends ValueFilter> iterator = filters.iterator();
    while (iterator.hasNext())
    {
      addFilter(iterator.next());
    }
  }
  
  /**
   * Shorthand version of removing multiple value filters. 
   * 
   * @param filters value filters to be removed
   */
  public void removeFilters(Collection<? extends ValueFilter> filters)
  {
    Iterator<? extends ValueFilter> iterator = filters.iterator();
    while (iterator.hasNext())
    {
      removeFilter(iterator.next());
    }
  }
  
  /**
   * Remove given sub filter.
   * 
   * @param filter sub filter to be removed
   */
  public void removeFilter(ValueFilter filter)
  {
    filters.remove(filter);
  }

  /**
   * @return immutable representation of the sub filters.
   */
  public Collection<ValueFilter> getFilters()
  {
    return Collections.unmodifiableCollection(filters);
  }

  /** 
   * @return {@code true} when current value should be included in the snapshot file.
   */
  @Override
  public boolean accept(EObject object, EStructuralFeature feature)
  {
    // With no sub filters every value is kept, so removing the last filter widens the snapshot
    // rather than narrowing it.
    if (filters.isEmpty())
      return true;
    
    for (ValueFilter filter : filters)
    {
      // Returns at the first accepting filter, so later filters are not asked.
      if (filter.accept(object, feature)) 
        return true;
    }
    return false;
  }
}
