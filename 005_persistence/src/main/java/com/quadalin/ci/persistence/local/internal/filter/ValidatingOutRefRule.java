/*
 * Outgoing reference rule that can also test objects itself through matchRule. It holds the same
 * kinds of settings as FixedOutRefRule plus a real result validator, whose cache key is taken at
 * construction and used in equality and hashing in place of the validator object. matchRule seeds
 * the chain list with the start object, lets a chain checker walk the references, uses the chain
 * check type to decide whether the outcome counts, and then runs a filter checker. initCheckers
 * picks both checkers from whether the chain and the value type set are empty.
 */
package com.quadalin.ci.persistence.local.internal.filter;

import com.quadalin.ci.persistence.query.IQueryFilter;
import com.quadalin.ci.persistence.query.IQueryOutRefRule;
import com.quadalin.ci.persistence.query.IQueryResultValidator;
import com.quadalin.ci.persistence.query.IQueryRule;
import com.quadalin.ci.persistence.spi.query.CIQueryCondition;

import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;

public class ValidatingOutRefRule extends RefChainRule implements IQueryOutRefRule, RuleMatcher
{
    private final RefChainCheckType chainCheckType;

    private final Set<IQueryFilter> filters;

    private final FilterValidityType filterValidityType;

    private final IQueryResultValidator resultValidator;

    private final ValueTypeCheckType valueTypeCheckType;

    private final Set<EClass> valueTypes;

    private final int cacheKey;

    /**
     * Set by initCheckers: EmptyChainChecker for an empty chain, TraversingChainChecker otherwise.
     */
    private ChainCheck chainChecker;

    /**
     * Set by initCheckers: ValueTypeFilterChecker when value types are given, PlainFilterChecker
     * otherwise.
     */
    private OutRuleCheck filterChecker;

    public ValidatingOutRefRule()
    {
        // Defaults: null settings and validator, empty chain, filters and value types; cacheKey
        // becomes 0.
        this(null, Collections.<EReference> emptyList(), Collections.<IQueryFilter> emptySet(), null, null, null,
            Collections.<EClass> emptySet());
    }

    public ValidatingOutRefRule(RefChainCheckType chainCheckType, List<EReference> refChain,
            Set<IQueryFilter> filters, FilterValidityType filterValidityType, IQueryResultValidator resultValidator,
            ValueTypeCheckType valueTypeCheckType, Set<EClass> valueTypes)
    {
        super(refChain);
        this.chainCheckType = chainCheckType;
        this.filters = filters;
        this.filterValidityType = filterValidityType;
        this.resultValidator = resultValidator;
        // Only the key is kept for comparison; a null validator gives 0, the same as a validator
        // whose key is 0.
        this.cacheKey = (resultValidator == null ? 0 : resultValidator.getCacheKey());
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
        return resultValidator;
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
        int result = super.hashCode();
        result = prime * result + ((filterValidityType == null) ? 0 : filterValidityType.hashCode());
        result = prime * result + ((filters == null) ? 0 : filters.hashCode());
        result = prime * result + ((chainCheckType == null) ? 0 : chainCheckType.hashCode());
        // The validator enters the hash only through its cache key.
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
        if (!super.equals(obj))
        {
            return false;
        }
        // Only another ValidatingOutRefRule passes; a FixedOutRefRule with identical settings and
        // key is not equal here.
        if (!(obj instanceof ValidatingOutRefRule))
        {
            return false;
        }
        ValidatingOutRefRule other = (ValidatingOutRefRule) obj;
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
        // Rules with different validators but the same cache key count as equal.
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

    /**
     * Strategy for the reference walk; implementations receive the list seeded with the start
     * object.
     */
    interface ChainCheck
    {
        public void checkChain(EObject startItem, List<EObject> elements, CIQueryCondition context);
    }

    /**
     * Strategy for the filter stage, run only after the chain test has passed.
     */
    interface OutRuleCheck
    {
        public boolean checkFilters(EObject startItem, List<EObject> refChainItems, CIQueryCondition context,
                String[] dataStorage, boolean preparedData);
    }

    @Override
    public boolean matchRule(EObject obj, List<EObject> refChainItems, CIQueryCondition context,
            String[] dataStorage, boolean preparedData)
    {
        if (preparedData)
        {
            // Checkers are rebuilt only when preparedData is true; otherwise the ones from an
            // earlier call are reused.
            initCheckers();
        }
        // The caller's list is reused: its old content is dropped and the start object goes first,
        // so with an empty chain it holds just obj.
        refChainItems.clear();
        refChainItems.add(obj);
        chainChecker.checkChain(obj, refChainItems, context);
        boolean allCheck = getEReferenceChainCheckType() == RefChainCheckType.SET;
        boolean empty = refChainItems.isEmpty();
        // With type SET the test passes when the list is non-empty; with any other type, null
        // included, it passes only when the checker emptied the list. An empty chain leaves obj in
        // the list, so it passes only under SET.
        boolean chainExists = !empty && allCheck || !allCheck && empty;
        // Because of &&, filters are evaluated only after the chain test has passed.
        if (chainExists && filterChecker.checkFilters(obj, refChainItems, context, dataStorage, preparedData))
        {
            return true;
        }
        return false;
    }

    private void initCheckers()
    {
        // A null chain would throw here, so the chain must be a list, possibly empty.
        if (getRefChain().isEmpty())
        {
            chainChecker = new EmptyChainChecker(this);
        }
        else
        {
            chainChecker = new TraversingChainChecker(this);
        }
        // A null value type set is treated like an empty one.
        if (getValueTypes() != null && !getValueTypes().isEmpty())
        {
            filterChecker = new ValueTypeFilterChecker(this);
        }
        else
        {
            filterChecker = new PlainFilterChecker(this);
        }
    }
}
