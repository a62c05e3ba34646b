/*
 * Outgoing reference rule built from final fields: a chain check type, a set of filters, a filter
 * validity type, value type settings and an integer cache key, but no result validator object.
 * Every getter returns the stored value as given, and getAlternativeResultValidator always returns
 * null while the cache key stays available. hashCode and equals combine the inherited reference
 * chain with all of these fields, so two rules with the same settings and key compare equal and
 * hash alike.
 */
package com.quadalin.ci.persistence.local.internal.filter;

import com.quadalin.ci.persistence.query.IQueryFilter;
import com.quadalin.ci.persistence.query.IQueryOutRefRule;
import com.quadalin.ci.persistence.query.IQueryResultValidator;
import com.quadalin.ci.persistence.query.IQueryRule;

import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EReference;

public class FixedOutRefRule extends RefChainRule implements IQueryOutRefRule
{
    private final RefChainCheckType chainCheckType;

    private final Set<IQueryFilter> filters;

    private final FilterValidityType filterValidityType;

    /**
     * Compared and hashed in place of a validator object, since this rule holds none; the
     * no-argument constructor sets it to 0.
     */
    private final int cacheKey;

    private final ValueTypeCheckType valueTypeCheckType;

    private final Set<EClass> valueTypes;

    /**
     * Gives null enum settings, an empty chain, no filters, no value types and cache key 0.
     */
    public FixedOutRefRule()
    {
        this(null, Collections.<EReference> emptyList(), Collections.<IQueryFilter> emptySet(), null, 0, null,
            Collections.<EClass> emptySet());
    }

    /**
     * Stores each argument as passed, with no copying or null checks; the chain is kept by
     * RefChainRule.
     */
    public FixedOutRefRule(RefChainCheckType chainCheckType, List<EReference> refChain, Set<IQueryFilter> filters,
            FilterValidityType filterValidityType, int cacheKey, ValueTypeCheckType valueTypeCheckType,
            Set<EClass> valueTypes)
    {
        super(refChain);
        this.chainCheckType = chainCheckType;
        this.filters = filters;
        this.filterValidityType = filterValidityType;
        this.cacheKey = cacheKey;
        this.valueTypeCheckType = valueTypeCheckType;
        this.valueTypes = valueTypes;
    }

    @Override
    public RefChainCheckType getEReferenceChainCheckType()
    {
        return chainCheckType;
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
    public IQueryRule.RuleType getRuleType()
    {
        return IQueryRule.RuleType.OUT;
    }

    @Override
    public IQueryResultValidator getAlternativeResultValidator()
    {
        // No validator is held, only its cache key.
        return null;
    }

    public int getAlternativeResultValidatorCacheKey()
    {
        return cacheKey;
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
        // Starts from the chain hash in RefChainRule and folds in each field with multiplier 31, a
        // null field counting as 0, covering the same fields that equals compares.
        int result = super.hashCode();
        result = prime * result + ((filterValidityType == null) ? 0 : filterValidityType.hashCode());
        result = prime * result + ((filters == null) ? 0 : filters.hashCode());
        result = prime * result + ((chainCheckType == null) ? 0 : chainCheckType.hashCode());
        result = prime * result + cacheKey;
        result = prime * result + ((valueTypeCheckType == null) ? 0 : valueTypeCheckType.hashCode());
        result = prime * result + ((valueTypes == null) ? 0 : valueTypes.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        // super.equals already rejects null and non-RefChainRule objects and compares the chains,
        // so the checks below run only for rules with an equal chain.
        if (!super.equals(obj))
        {
            return false;
        }
        // A RefChainRule of another class with the same chain, such as InRefRule, fails here.
        if (!(obj instanceof FixedOutRefRule))
        {
            return false;
        }
        FixedOutRefRule other = (FixedOutRefRule) obj;
        // Enums compare by identity; the other rule's fields are read through its getters, so a
        // subclass overriding them is compared by what those return.
        if (filterValidityType != other.getFilterValidityType())
        {
            return false;
        }
        if (filters == null)
        {
            if (other.getFilters() != null)
            {
                return false;
            }
        }
        else
            if (!filters.equals(other.getFilters()))
            {
                return false;
            }
        if (chainCheckType != other.getEReferenceChainCheckType())
        {
            return false;
        }
        // Two rules alike in every setting but with cache keys 0 and 7 are not equal.
        if (cacheKey != other.getAlternativeResultValidatorCacheKey())
        {
            return false;
        }
        if (valueTypeCheckType != other.getValueTypeCheckType())
        {
            return false;
        }
        if (valueTypes == null)
        {
            if (other.getValueTypes() != null)
            {
                return false;
            }
        }
        else
            if (!valueTypes.equals(other.getValueTypes()))
            {
                return false;
            }
        return true;
    }
}
