/*
 * Turns any IQueryParameters into an immutable snapshot and splits its outgoing-reference rules
 * into two forms. The first form keeps the alternative result validator object. The second keeps
 * only that validator's cache key. The constructor reads each setting once, copies or wraps
 * collections as unmodifiable, filters the predefined results and fills in a default scope finder.
 * It then computes the hash code and builds a QueryParametersImpl from the second forms. getRules,
 * equals and hashCode use the first forms, getInternalParams exposes the second view, and
 * PreparedQueryParameters extends this class.
 */
package com.quadalin.ci.persistence.local.internal.filter;

import com.quadalin.ci.persistence.local.query.IQueryFilter;
import com.quadalin.ci.persistence.local.query.IQueryInRefRule;
import com.quadalin.ci.persistence.local.query.IQueryOutRefRule;
import com.quadalin.ci.persistence.local.query.IQueryOutRefUnionRule;
import com.quadalin.ci.persistence.local.query.IQueryParameters;
import com.quadalin.ci.persistence.local.query.IQueryParametersVar;
import com.quadalin.ci.persistence.local.query.IQueryPredefinedResultsFilter;
import com.quadalin.ci.persistence.local.query.IQueryPreparedParameters;
import com.quadalin.ci.persistence.local.query.IQueryRefRule;
import com.quadalin.ci.persistence.local.query.IQueryResultComparator;
import com.quadalin.ci.persistence.local.query.IQueryResultValidator;
import com.quadalin.ci.persistence.local.query.IQueryRule;
import com.quadalin.ci.persistence.local.query.QueryFilterRuleFactory;
import com.quadalin.ci.persistence.local.spi.query.IInternalQueryParams;
import com.quadalin.ci.persistence.local.spi.query.QueryScopeFinder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.util.EcoreUtil;

/**
 * <p/>
 * This class is used in two cases: 
 * <li>Normalized query parameters 
 * <li>Prepared query parameters 
 * 
 */
public class NormalizedQueryParameters implements IQueryParameters, IInternalQueryParams
{
  /**
   * Second view of the same settings, holding the FixedOutRefRule forms of the rules and reporting
   * the same hash code as this object.
   */
  private final QueryParametersImpl internalParams;

  private final List<EObject> rootObjects;

  private final boolean onlyThisType;

  /**
   * Holds the first form of each source rule in source order: a validating form for outgoing rules
   * (or a union of them), an InRefRule otherwise; null when the source had no rules.
   */
  private final List<IQueryRule> rules;

  private final Set<EClass> eClassTypes;

  private final EAttribute orderBy;

  private final IQueryResultComparator alternativeOrderBy;

  private final OrderDirection orderDirection;

  private final boolean queryLoadedObjects;

  /**
   * Computed once in the constructor from the six properties equals compares, then handed to
   * internalParams as well.
   */
  private final Integer cachedHashCode;

  /**
   * Never null: empty when no results were given, otherwise the results that passed
   * predefinedQueryResultsFilter during construction.
   */
  private final List<EObject> predefinedResults;

  private final IQueryPredefinedResultsFilter predefinedQueryResultsFilter;

  /**
   * Non-null unless the constructor got null parameters, because a missing finder is replaced by a
   * new QueryScopeFinder.
   */
  private final QueryScopeFinder scopeFinder;

  private final boolean skipInternalProfilingElements;
  
  /**
   * Takes a snapshot of params, so later changes to params or its lists do not show here. Null
   * params give null or false for every field except an empty predefined result list; the hash is
   * still computed and internalParams is still built, with an empty rule list.
   */
  public NormalizedQueryParameters(IQueryParameters params)
  {
    List<IQueryRule> rulesForFinalParams = new ArrayList<IQueryRule>();
    if (params == null)
    {
      rootObjects = null;
      onlyThisType = false;
      eClassTypes = null;
      orderBy = null;
      alternativeOrderBy = null;
      orderDirection = null;
      rules = null;
      queryLoadedObjects = false;
      predefinedResults = Collections.emptyList();
      predefinedQueryResultsFilter = null;
      scopeFinder = null;
      skipInternalProfilingElements = false;
    }
    else
    {
      List<EObject> someParamRootObjects = params.getRootObjects();
      if (someParamRootObjects == null)
      {
        rootObjects = null;
      }
      else
      {
        // Copies the elements through an array, keeping their order but cutting the snapshot off
        // from the caller's list.
        rootObjects = Collections.unmodifiableList(Arrays.asList((EObject[]) someParamRootObjects.toArray(new EObject[someParamRootObjects.size()])));
      }

      onlyThisType = params.isOnlyThisType();

      List<IQueryRule> someParamRules = params.getRules();
      rulesForFinalParams = new ArrayList<IQueryRule>();
      if (someParamRules != null)
      {
        List<IQueryRule> someRules = new ArrayList<IQueryRule>();
        for (IQueryRule rule : someParamRules)
        {
          // OUT rules get two forms: the first goes to rules, the second to the list used for
          // internalParams.
          if (rule.getRuleType() == RuleType.OUT)
          {
            IQueryRule[] normalizedRules = splitRule(rule);
            IQueryRule internalFilterRule = normalizedRules[0];
            someRules.add(internalFilterRule);
            IQueryRule finalFilterRule = normalizedRules[1];
            rulesForFinalParams.add(finalFilterRule);
          }
          else
          {
            // Any rule that is not OUT is cast to an incoming-reference rule; one InRefRule over
            // an unmodifiable view of its chain goes into both lists, so both views share that
            // instance.
            IQueryRule internalFilterRule = new InRefRule(Collections.unmodifiableList(((IQueryInRefRule) rule).getRefChain()));
            someRules.add(internalFilterRule);
            rulesForFinalParams.add(internalFilterRule);
          }
        }
        rules = Collections.unmodifiableList(someRules);
      }
      else
      {
        rules = null;
      }

      Set<EClass> someParamEClassTypes = params.getEClassTypes();
      if (someParamEClassTypes == null)
      {
        eClassTypes = null;
      }
      else
      {
        // The HashSet copy collapses duplicates, and its iteration order, which toString uses to
        // number types, need not match the source set.
        eClassTypes = Collections.unmodifiableSet(new HashSet<EClass>(someParamEClassTypes));
      }

      orderBy = params.getOrderBy();
      alternativeOrderBy = params.getAlternativeOrderBy();
      orderDirection = params.getOrderDirection();
      queryLoadedObjects = params.isQueryLoadedObjects();

      predefinedQueryResultsFilter = params.getPredefinedQueryResultsFilter();

      List<EObject> predefinedParamResults = params.getPredefinedResults();
      if (predefinedParamResults == null)
      {
        predefinedResults = Collections.emptyList();
      }
      else
      {
        // The filter runs once per result, in list order, and gets the source params rather than
        // this snapshot; for example, 3 given results of which 2 are accepted leave a list of 2.
        if (predefinedQueryResultsFilter != null)
        {
          List<EObject> filteredList = new ArrayList<EObject>();
          for (int i = 0, size = predefinedParamResults.size(); i < size; ++i)
          {
            EObject eObject = predefinedParamResults.get(i);
            if (predefinedQueryResultsFilter.acceptPredefinedQueryResult(eObject, params))
            {
              filteredList.add(eObject);
            }
          }
          predefinedResults = Collections.unmodifiableList(filteredList);
        }
        else
        {
          predefinedResults = Collections.unmodifiableList(new ArrayList<EObject>(predefinedParamResults));
        }
      }
      QueryScopeFinder finder = params.getScopeFinder();
      if (finder == null)
      {
        scopeFinder = new QueryScopeFinder();
      }
      else
      {
        scopeFinder = finder;
      }
      skipInternalProfilingElements = params.isSkipInternalProfilingElements();
    }
    
    // Must run after every field it reads is assigned and before internalParams is built, since
    // that object receives the value.
    cachedHashCode = computeHashCode();
    
    // the internal params are built from the second form of each split rule
    internalParams = new QueryParametersImpl(rootObjects, onlyThisType, Collections.unmodifiableList(rulesForFinalParams), eClassTypes, orderBy, orderDirection, queryLoadedObjects, cachedHashCode, scopeFinder, skipInternalProfilingElements);

  }

  /**
   * Gets internal params.
   * 
   * @return the internal params
   */
  public IQueryParameters getInternalParams()
  {
    return internalParams;
  }

  /**
   * Returns a two-element array: index 0 keeps the alternative result validator object, index 1
   * keeps only its cache key. A union is split member by member, recursively, into two unions
   * whose members line up by position. Anything that is not a union is cast to IQueryOutRefRule.
   */
  private IQueryRule[] splitRule(IQueryRule rule)
  {
    IQueryRule internalRule;
    IQueryRule finalRule;
    if (rule instanceof IQueryOutRefUnionRule)
    {
      IQueryOutRefUnionRule uionRule = (IQueryOutRefUnionRule) rule;
      List<IQueryOutRefRule> internalRules = new ArrayList<IQueryOutRefRule>();
      List<IQueryOutRefRule> finalRules = new ArrayList<IQueryOutRefRule>();
      for (IQueryOutRefRule outRefRule : uionRule.getRules())
      {
        IQueryRule[] splitRules = splitRule(outRefRule);
        internalRules.add((IQueryOutRefRule) splitRules[0]);
        finalRules.add((IQueryOutRefRule) splitRules[1]);
      }
      internalRule = QueryFilterRuleFactory.createOutRefUnionRule(Collections.unmodifiableCollection(internalRules));
      finalRule = QueryFilterRuleFactory.createOutRefUnionRule(Collections.unmodifiableCollection(finalRules));
    }
    else
    {
      IQueryOutRefRule outRefRule = (IQueryOutRefRule) rule;
      
      IQueryResultValidator alternativeResultValidator = outRefRule.getAlternativeResultValidator();
      // A missing validator is represented by key 0 in the fixed form.
      int alternativeValidatorCacheKey = alternativeResultValidator == null ? 0 : alternativeResultValidator.getCacheKey();
      
      internalRule = new ValidatingOutRefRule(outRefRule.getEReferenceChainCheckType(), Collections.unmodifiableList(outRefRule.getRefChain()), Collections.unmodifiableSet(outRefRule.getFilters()), outRefRule.getFilterValidityType(), alternativeResultValidator , outRefRule.getValueTypeCheckType(), Collections.unmodifiableSet(outRefRule.getValueTypes()));
      finalRule = new FixedOutRefRule(outRefRule.getEReferenceChainCheckType(), Collections.unmodifiableList(outRefRule.getRefChain()), Collections.unmodifiableSet(outRefRule.getFilters()), outRefRule.getFilterValidityType(), alternativeValidatorCacheKey, outRefRule.getValueTypeCheckType(), Collections.unmodifiableSet(outRefRule.getValueTypes()));
    }
    return new IQueryRule[] { internalRule, finalRule };
  }

  public boolean isQueryLoadedObjects()
  {
    return queryLoadedObjects;
  }

  public List<EObject> getRootObjects()
  {
    return rootObjects;
  }

  public boolean isOnlyThisType()
  {
    return onlyThisType;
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
    return alternativeOrderBy;
  }

  public OrderDirection getOrderDirection()
  {
    return orderDirection;
  }

  public List<IQueryRule> getRules()
  {
    return rules;
  }

  public IQueryParameters toFinal()
  {
    // Already final, so it returns itself.
    return this;
  }

  public IQueryParametersVar toVariable()
  {
    return IQueryParametersVar.Factory.createParametersVar(this);
  }

  public IQueryPreparedParameters toPrepared()
  {
    // Each call builds a new PreparedQueryParameters, which runs the normalizing constructor again
    // on this snapshot and numbers its configurable filters afresh.
    return new PreparedQueryParameters(this);
  }

  @Override
  public int hashCode()
  {
    // Unboxes the value from the constructor; orderBy, order direction, predefined results and the
    // loaded-objects flag play no part in it.
    return cachedHashCode;
  }

  public List<EObject> getPredefinedResults()
  {
    return predefinedResults;
  }

  public IQueryPredefinedResultsFilter getPredefinedQueryResultsFilter()
  {
    return predefinedQueryResultsFilter;
  }

  public QueryScopeFinder getScopeFinder()
  {
    return scopeFinder;
  }

  public boolean isSkipInternalProfilingElements()
  {
    return skipInternalProfilingElements;
  }

  private int computeHashCode()
  {
    final int prime = 31;
    int result = 1;
    result = prime * result + ((eClassTypes == null) ? 0 : eClassTypes.hashCode());
    result = prime * result + ((rules == null) ? 0 : rules.hashCode());
    result = prime * result + (onlyThisType ? 1231 : 1237);
    result = prime * result + ((rootObjects == null) ? 0 : rootObjects.hashCode());
    result = prime * result + ((scopeFinder == null) ? 0 : scopeFinder.hashCode());
    result = prime * result + (skipInternalProfilingElements ? 1231 : 1237);
    return result;
  }

  /**
   * Compares with any IQueryParameters through its getters, on the same six properties the hash
   * uses, in this order: types, rules, only-this-type flag, roots, scope finder, profiling flag.
   * Two objects that differ only in order settings, predefined results or the loaded-objects flag
   * are equal.
   */
  @Override
  public boolean equals(Object obj)
  {
    if (this == obj)
    {
      return true;
    }
    if (obj == null)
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

  /**
   * Builds a flat string of key=value: entries, numbering roots and types from 0 in iteration
   * order. For example, one root, no types and no rules give
   * elementScope0=<id>:onlyThisType=false:orderBy=(null):orderDirection=<name>:.
   */
  @Override
  public String toString()
  {
    StringBuilder sb = new StringBuilder();

    int scopeIndex = 0;
    if (rootObjects != null)
    {
      for (EObject eObject : rootObjects)
      {
        String key = "elementScope" + scopeIndex; //$NON-NLS-1$
        // Uses EMF's identification string for the root object, and the EMF URI for each type
        // below.
        String value = EcoreUtil.getIdentification(eObject);

        appendField(key, value, sb);

        scopeIndex++;
      }
    }

    int typeIndex = 0;
    if (eClassTypes != null)
    {
      for (EClass eClass : eClassTypes)
      {
        String key = "type" + typeIndex; //$NON-NLS-1$
        String value = EcoreUtil.getURI(eClass);

        appendField(key, value, sb);

        typeIndex++;
      }
    }

    appendField("onlyThisType", onlyThisType, sb); //$NON-NLS-1$

    appendField("orderBy", (orderBy != null ? orderBy.getName() : "(null)"), sb); //$NON-NLS-1$ //$NON-NLS-2$

    appendField("orderDirection", orderDirection.name(), sb); //$NON-NLS-1$

    if (rules != null)
    {
      appendRules(rules, sb, 0);
    }

    return sb.toString();
  }

  /**
   * Appends each non-union rule under index i and returns the next free index, so union members
   * join one running numbering. For example, [A, union(B, C), D] gives A 0, B 1, C 2 and D 3.
   */
  private int appendRules(Collection<? extends IQueryRule> someRules, StringBuilder sb, int i)
  {
    for (IQueryRule rule : someRules)
    {
      if (rule instanceof IQueryOutRefUnionRule)
      {
        i = appendRules(((IQueryOutRefUnionRule) rule).getRules(), sb, i);
      }
      else
      {
        String key = "referenceChainOut" + i; //$NON-NLS-1$
        // Records as true or false whether the rule is an outgoing-reference rule.
        Object value = rule instanceof IQueryOutRefRule;

        appendField(key, value, sb);

        if (rule.getRuleType() == RuleType.OUT)
        {
          key = "referenceCheck" + i; //$NON-NLS-1$
          value = ((IQueryOutRefRule) rule).getEReferenceChainCheckType();

          appendField(key, value, sb);
        }

        // j numbers the chain entries, giving keys such as refChain1|0, and is reset to number the
        // filter entries below.
        int j = 0;
        for (EReference eReference : ((IQueryRefRule) rule).getRefChain())
        {
          key = "refChain" + i + "|" + j; //$NON-NLS-1$
          value = EcoreUtil.getURI(eReference);

          appendField(key, value, sb);

          j++;
        }

        if (rule instanceof IQueryOutRefRule)
        {
          key = "allEAttributeFilterRulesMustBeValid" + i; //$NON-NLS-1$
          value = ((IQueryOutRefRule) rule).getFilterValidityType();

          appendField(key, value, sb);

          j = 0;
          for (IQueryFilter filterRule : ((IQueryOutRefRule) rule).getFilters())
          {
            key = "filterRule_eAttribute" + i + "|" + j; //$NON-NLS-1$
            value = EcoreUtil.getURI(filterRule.getEAttribute());

            appendField(key, value, sb);

            key = "filterRule_serializedRule" + i + "|" + j; //$NON-NLS-1$
            value = ((IQueryFilter) filterRule).serializedFilter(null);

            appendField(key, value, sb);

            j++;
          }
        }

        i++;
      }
    }
    return i;
  }

  private static void appendField(String key, Object value, StringBuilder sb)
  {
    // Each field ends with a colon, including the last one.
    sb.append(key).append("=").append(value).append(":");
  }
}
