/*
 * Holds the settings of an outgoing reference rule: the chain kept by the parent, how that chain
 * is checked, the filters and how they apply, the value types and how they are checked, and a
 * cache key. Its own fields are final and set only in the constructor, and the class carries no
 * matching logic and no result validator. The getters expose the stored values, while equals and
 * hashCode combine all of them with the parent's state.
 */
package com.quadalin.ci.persistence.filter;

import com.quadalin.ci.persistence.local.internal.filter.RefChainRule;
import com.quadalin.ci.persistence.query.IQueryFilter;
import com.quadalin.ci.persistence.query.IQueryOutRefRule;
import com.quadalin.ci.persistence.query.IQueryResultValidator;

import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EReference;

/**
 * The class represents DAO rule which defines relations to other objects.
 */
public class OutRefRule extends RefChainRule implements IQueryOutRefRule
{
    private final RefChainCheckType refChainCheckType;
    private final Set<IQueryFilter> filters;
    private final FilterValidityType filterValidityType;
    /**
     * Set only by the constructor and read only by hashCode and equals; there is no getter, so its
     * one effect is to tell otherwise equal rules apart.
     */
    private final int cacheKey;
    private final ValueTypeCheckType valueTypeCheckType;
    private final Set<EClass> valueTypes;

    /**
     * Builds a rule with null check types, an empty chain, no filters or value types and cache key
     * 0.
     */
    public OutRefRule()
    {
        this(null, Collections.<EReference> emptyList(), Collections.<IQueryFilter> emptySet(), null,
                0, null, Collections.<EClass> emptySet());
    }

    public OutRefRule(RefChainCheckType refChainCheckType, List<EReference> refChain, Set<IQueryFilter> filters,
            FilterValidityType filterValidityType, int cacheKey, ValueTypeCheckType valueTypeCheckType,
            Set<EClass> valueTypes)
    {
        super(refChain);
        this.refChainCheckType = refChainCheckType;
        // The sets are stored as given, not copied, so later changes the caller makes to them show
        // up in the getters, equals and hashCode.
        this.filters = filters;
        this.filterValidityType = filterValidityType;
        this.cacheKey = cacheKey;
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
        // Rules of this class carry no validator; ValidatedOutRefRule is the variant that can
        // return one.
        return null;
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
        // Each field is folded in with the usual 31 multiplier, and null counts as 0. For example,
        // two rules that differ only in cacheKey (0 versus 1) get hashes 961 apart, modulo 2^32,
        // because two more fields are folded in after it.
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
        final OutRefRule other = (OutRefRule)obj;
        // The check types are compared by reference, not with equals.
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
}
