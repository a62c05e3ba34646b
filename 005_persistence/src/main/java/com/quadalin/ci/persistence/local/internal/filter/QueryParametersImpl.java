/*
 * Plain holder of query settings, filled through a package-level constructor;
 * NormalizedQueryParameters builds one from the second forms of its rules. It stores the
 * references it is given without copying and takes its hash code ready-made. Settings it has no
 * field for come back as fixed values: no alternative order, no predefined results and no
 * predefined-results filter. equals checks the same six properties as
 * NormalizedQueryParameters.equals, so the two classes can be compared in either direction.
 */
package com.quadalin.ci.persistence.local.internal.filter;

import com.quadalin.ci.persistence.local.query.IQueryParameters;
import com.quadalin.ci.persistence.local.query.IQueryParametersVar;
import com.quadalin.ci.persistence.local.query.IQueryPredefinedResultsFilter;
import com.quadalin.ci.persistence.local.query.IQueryPreparedParameters;
import com.quadalin.ci.persistence.local.query.IQueryResultComparator;
import com.quadalin.ci.persistence.local.query.IQueryRule;
import com.quadalin.ci.persistence.local.spi.query.QueryScopeFinder;

import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;

public class QueryParametersImpl implements IQueryParameters 
{
  private final List<EObject> rootObjects;

  private final boolean onlyThisType;

  private final List<IQueryRule> rules;

  private final Set<EClass> eClassTypes;

  private final EAttribute orderBy;

  private final OrderDirection orderDirection;

  private final boolean queryLoadedObjects;

  /**
   * Supplied by the creator rather than computed here, so it is not derived from this object's own
   * rules.
   */
  private final Integer cachedHashCode;

  private final QueryScopeFinder scopeFinder;
  
  private final boolean skipInternalProfilingElements;

  /**
   * Keeps every reference as given, so immutability depends on the caller;
   * NormalizedQueryParameters passes unmodifiable collections and its precomputed hash.
   */
  QueryParametersImpl(List<EObject> rootObjects, boolean onlyThisType, List<IQueryRule> rules, Set<EClass> eClassTypes, EAttribute orderBy, OrderDirection orderDirection, boolean queryLoadedObjects, Integer cachedHashCode, QueryScopeFinder scopeFinder, boolean skipInternalProfilingElements)
  {
    this.rootObjects = rootObjects;
    this.onlyThisType = onlyThisType;
    this.rules = rules;
    this.eClassTypes = eClassTypes;
    this.orderBy = orderBy;
    this.orderDirection = orderDirection;
    this.queryLoadedObjects = queryLoadedObjects;
    this.cachedHashCode = cachedHashCode;
    this.scopeFinder = scopeFinder;
    this.skipInternalProfilingElements = skipInternalProfilingElements;
  }

  public List<EObject> getRootObjects()
  {
    return rootObjects;
  }

  public boolean isOnlyThisType()
  {
    return onlyThisType;
  }

  public List<IQueryRule> getRules()
  {
    return rules;
  }

  public Set<EClass> getEClassTypes()
  {
    return eClassTypes;
  }

  public EAttribute getOrderBy()
  {
    return orderBy;
  }

  public IQueryResultComparator getAlternativeOrderBy()
  {
    // No field exists for an alternative order, so this is always null.
    return null;
  }
  
  public OrderDirection getOrderDirection()
  {
    return orderDirection;
  }

  public boolean isQueryLoadedObjects()
  {
    return queryLoadedObjects;
  }

  public IQueryParameters toFinal()
  {
    return null;
  }

  public IQueryParametersVar toVariable()
  {
    return null;
  }

  public IQueryPreparedParameters toPrepared()
  {
    return null;
  }

  public List<EObject> getPredefinedResults()
  {
    // Always an empty list, never null.
    return Collections.emptyList();
  }

  public IQueryPredefinedResultsFilter getPredefinedQueryResultsFilter()
  {
    return null;
  }

  public QueryScopeFinder getScopeFinder()
  {
    return scopeFinder;
  }

  @Override
  public int hashCode() 
  {
    // Returns the hash the creator supplied; when built by NormalizedQueryParameters it equals
    // that object's hash.
    return cachedHashCode;
  }

  /**
   * Compares with any IQueryParameters through its getters on element types, rules, only-this-type
   * flag, roots, scope finder and profiling flag, returning false at the first difference. Order
   * settings and the loaded-objects flag do not count.
   */
  @Override
  public boolean equals(Object obj) 
  {
    if (this == obj) 
    {
      return true;
    }
    if (obj==null) 
    {
      return false;
    }
    if (!(obj instanceof IQueryParameters)) 
    {
      return false;
    }
    IQueryParameters other = (IQueryParameters) obj;
    
    if (eClassTypes == null) 
    {
      if (other.getEClassTypes() != null) 
      {
        return false;
      }
    } 
    else if (!eClassTypes.equals(other.getEClassTypes())) 
    {
      return false;
    }

    if (rules == null) 
    {
      if (other.getRules() != null) 
      {
        return false;
      }
    } 
    else if (!rules.equals(other.getRules())) 
    { 
      return false;
    }
    
    if (onlyThisType != other.isOnlyThisType()) 
    {
      return false;
    }
    
    if (rootObjects == null) 
    {
      if (other.getRootObjects() != null) 
      {
        return false;
      }
    } 
    else if (!rootObjects.equals(other.getRootObjects())) 
    {
      return false;
    }

    if (scopeFinder == null) 
    {
      if (other.getScopeFinder() != null) 
      {
        return false;
      }
    } 
    else if (!scopeFinder.equals(other.getScopeFinder())) 
    {
      return false;
    }

    if (skipInternalProfilingElements != other.isSkipInternalProfilingElements())
    {
      return false;
    }
    
    return true;
  }

  @Override
  public boolean isSkipInternalProfilingElements()
  {
    return skipInternalProfilingElements;
  }
  
}
