/*
 * Defines an outgoing reference rule that also performs its own matching. matches seeds a result
 * list with the object, has the query condition follow the reference chain, and uses the chain
 * check type to decide whether the remaining result is acceptable. It then hands the filter test
 * to the query condition. The chain and filter steps are strategy objects that initCheckers picks
 * from the chain's emptiness and the value types, kept in fields between calls. Equality and
 * hashing cover the configuration and the validator's cache key, never the strategies.
 */
package com.quadalin.ci.persistence.filter;

import com.quadalin.ci.persistence.local.internal.filter.RefChainRule;
import com.quadalin.ci.persistence.query.IQueryFilter;
import com.quadalin.ci.persistence.query.IQueryOutRefRule;
import com.quadalin.ci.persistence.query.IQueryResultValidator;
import com.quadalin.ci.persistence.spi.query.CIQueryCondition;

import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;

/**
 * The class represents DAO rule which defines relations to other objects.
 */
public class ValidatedOutRefRule extends RefChainRule implements IQueryOutRefRule, RuleMatcher
{
    private final RefChainCheckType refChainCheckType;
    private final Set<IQueryFilter> filters;
    private final FilterValidityType filterValidityType;
    private final IQueryResultValidator alternativeResultValidator;
    /**
     * Derived from the validator's cache key, or 0 when there is no validator; equals and hashCode
     * use it in place of the validator itself.
     */
    private final int cacheKey;
    private final ValueTypeCheckType valueTypeCheckType;
    private final Set<EClass> valueTypes;
    /**
     * Built lazily by initCheckers and held between calls, so the instance carries state from one
     * match to the next.
     */
    private ChainCheck chainChecker;
    private FilterCheck filterChecker;

    /**
     * Leaves the check types null and the chain empty, so matches treats the rule as non-SET and
     * result stays [value]; such a rule never matches.
     */
    public ValidatedOutRefRule()
    {
        this(null, Collections.<EReference> emptyList(), Collections.<IQueryFilter> emptySet(), null,
                null, null, Collections.<EClass> emptySet());
    }

    public ValidatedOutRefRule(RefChainCheckType refChainCheckType, List<EReference> refChain,
            Set<IQueryFilter> filters, FilterValidityType filterValidityType,
            IQueryResultValidator alternativeResultValidator, ValueTypeCheckType valueTypeCheckType,
            Set<EClass> valueTypes)
    {
        super(refChain);
        this.refChainCheckType = refChainCheckType;
        this.filters = filters;
        this.filterValidityType = filterValidityType;
        this.alternativeResultValidator = alternativeResultValidator;
        // For example, with no validator the key is 0, the same as for a rule whose validator
        // reports 0, so two such rules can be equal while holding different validators.
        this.cacheKey = alternativeResultValidator == null ? 0 : alternativeResultValidator.getCacheKey();
        this.valueTypeCheckType = valueTypeCheckType;
        this.valueTypes = valueTypes;
    }

    @Override
    public RefChainCheckType getEReferenceChainCheckType()
    {
        return refChainCheckType;
    }

    @Override
    public Set<IQueryFilter> getFilters()
    {
        return filters;
    }

    @Override
    public FilterValidityType getFilterValidityType()
    {
        return filterValidityType;
    }

    @Override
    public RuleType getRuleType()
    {
        return RuleType.OUT;
    }

    @Override
    public IQueryResultValidator getAlternativeResultValidator()
    {
        return alternativeResultValidator;
    }

    @Override
    public Set<EClass> getValueTypes()
    {
        return valueTypes;
    }

    @Override
    public ValueTypeCheckType getValueTypeCheckType()
    {
        return valueTypeCheckType;
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        // Combines the same fields, in the same order, as OutRefRule's hashCode, with cacheKey
        // standing for the validator; the checker fields are left out, so lazy setup never changes
        // the hash.
        int result = super.hashCode();
        result = prime * result + (filterValidityType == null ? 0 : filterValidityType.hashCode());
        result = prime * result + (filters == null ? 0 : filters.hashCode());
        result = prime * result + (refChainCheckType == null ? 0 : refChainCheckType.hashCode());
        result = prime * result + cacheKey;
        result = prime * result + (valueTypeCheckType == null ? 0 : valueTypeCheckType.hashCode());
        result = prime * result + (valueTypes == null ? 0 : valueTypes.hashCode());
        return result;
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (!super.equals(obj))
        {
            return false;
        }
        if (getClass() != obj.getClass())
        {
            return false;
        }
        final ValidatedOutRefRule other = (ValidatedOutRefRule)obj;
        if (filterValidityType != other.filterValidityType)
        {
            return false;
        }
        if (filters == null)
        {
            if (other.filters != null)
            {
                return false;
            }
        }
        else if (!filters.equals(other.filters))
        {
            return false;
        }
        if (refChainCheckType != other.refChainCheckType)
        {
            return false;
        }
        // Validators are compared only through their cache keys.
        if (cacheKey != other.cacheKey)
        {
            return false;
        }
        if (valueTypeCheckType != other.valueTypeCheckType)
        {
            return false;
        }
        if (valueTypes == null)
        {
            if (other.valueTypes != null)
            {
                return false;
            }
        }
        else if (!valueTypes.equals(other.valueTypes))
        {
            return false;
        }
        return true;
    }

    /*
     * (non-Javadoc)
     * @see com.quadalin.ci.persistence.filter.RuleMatcher#matches(org.eclipse.emf.ecore.EObject, java.util.List,
     *      com.quadalin.ci.persistence.spi.query.CIQueryCondition, java.lang.String[], boolean)
     */
    @Override
    public boolean matches(EObject value, List<EObject> result, CIQueryCondition queryCondition, String[] method,
            boolean cached)
    {
        // Checkers are rebuilt when cached is true, or on the first call this rule gets (an earlier
        // rule may have failed the first element); otherwise the ones set before are used.
        if (cached || chainChecker == null)
        {
            initCheckers();
        }
        // Clearing first drops anything an earlier rule or call left in the shared list; the
        // object itself is the starting point for the chain step.
        result.clear();
        result.add(value);
        // apply rule to result
        chainChecker.checkChain(value, result, queryCondition);

        boolean checkUnionRule = RefChainCheckType.SET == this.getEReferenceChainCheckType();
        boolean isResultNotEmpty = !result.isEmpty();
        // A null check type counts as non-SET. SET rules go on to the filter only when the chain
        // step leaves something in result, other types only when it leaves nothing. For example, a
        // non-SET rule with an empty chain keeps result as [value], so this test fails and the
        // method returns false without consulting the filter.
        if (isResultNotEmpty && checkUnionRule || !checkUnionRule && !isResultNotEmpty)
        {
            // The object matches only if the filter step also agrees; that answer is returned as
            // is.
            return filterChecker.matches(value, result, queryCondition, method, cached);
        }
        return false;
    }

    private void initCheckers()
    {
        // An empty chain gets a no-op checker, so result stays [value] and the query condition is
        // never asked to walk it.
        if (this.getRefChain().isEmpty())
        {
            chainChecker = new ChainCheck()
            {
                @Override
                public void checkChain(EObject value, List<EObject> result, CIQueryCondition queryCondition)
                {
                    // NOP: empty chain do not change anything
                }
            };
        }
        else
        {
            chainChecker = new ChainCheck()
            {
                @Override
                public void checkChain(EObject value, List<EObject> result, CIQueryCondition queryCondition)
                {
                    // matches inspects result after this call to decide whether the filter step
                    // runs.
                    queryCondition.checkReferenceChain(result, value, ValidatedOutRefRule.this);
                }
            };
        }

        // Non-empty value types select the filter check that uses them; a null or empty set
        // selects the variant without value types.
        if (this.getValueTypes() != null && !this.getValueTypes().isEmpty())
        {
            filterChecker = new FilterCheck()
            {
                @Override
                public boolean matches(EObject value, List<EObject> result, CIQueryCondition queryCondition,
                        String[] method, boolean cached)
                {
                    // Neither filter variant reads the cached flag; it only steers checker
                    // rebuilding in matches.
                    return queryCondition.checkFilterRuleOut(result, value, ValidatedOutRefRule.this, method);
                }

            };
        }
        else
        {
            filterChecker = new FilterCheck()
            {
                @Override
                public boolean matches(EObject value, List<EObject> result, CIQueryCondition queryCondition,
                        String[] method, boolean cached)
                {
                    return queryCondition.checkFilterRuleOutWithoutValueTypes(result, value,
                            ValidatedOutRefRule.this, method);
                }
            };
        }

    }

    /**
     * Strategy for the chain step, chosen in initCheckers so that matches needs no branch on the
     * chain.
     */
    interface ChainCheck
    {
        void checkChain(EObject value, List<EObject> result, CIQueryCondition queryCondition);
    }

    /**
     * Strategy for the filter step, taking the same parameters as RuleMatcher.matches so that
     * matches can forward its arguments unchanged.
     */
    interface FilterCheck
    {
        boolean matches(EObject value, List<EObject> result, CIQueryCondition queryCondition, String[] method,
                boolean cached);
    }
}
