/*
 * Groups outgoing reference rules into one rule that an object matches if any member matches.
 * Matching walks the members in list order, delegates to each member's RuleMatcher and stops at
 * the first hit.
 */
package com.quadalin.ci.persistence.filter;

import com.quadalin.ci.persistence.query.IQueryOutRefRule;
import com.quadalin.ci.persistence.query.IQueryOutRefUnionRule;
import com.quadalin.ci.persistence.spi.query.CIQueryCondition;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.emf.ecore.EObject;

/**
 * Implementation of outgoing reference rules union.
 * Matches EObject to any of specified rules (logic OR operator).
 */
public class OutRefUnionRule implements IQueryOutRefUnionRule, RuleMatcher
{

    private final Collection<IQueryOutRefRule> rules;

    /**
     * Create empty rules union.
     */
    public OutRefUnionRule()
    {
        rules = new ArrayList<IQueryOutRefRule>();
    }

    /**
     * Constructor.
     * @param rules the rules to unite
     */
    public OutRefUnionRule(Collection<IQueryOutRefRule> rules)
    {
        // Copies the given rules into a new list, so later changes to the caller's collection
        // don't affect the union; a null argument throws NullPointerException.
        this.rules = new ArrayList<IQueryOutRefRule>(rules);
    }
    
    @Override
    public com.quadalin.ci.persistence.query.IQueryRule.RuleType getRuleType()
    {
        return RuleType.OUT;
    }

    @Override
    public Collection<IQueryOutRefRule> getRules()
    {
        // Returns the internal list itself, so additions made through it change what the union
        // matches.
        return rules;
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        result = prime * result + (rules == null ? 0 : rules.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        OutRefUnionRule other = (OutRefUnionRule) obj;
        // List equality is order-sensitive, so unions holding the same rules in a different order
        // are not equal.
        if (rules == null)
        {
            if (other.rules != null)
                return false;
        }
        else if (!rules.equals(other.rules))
            return false;
        return true;
    }

    @Override
    public boolean matches(EObject value, List<EObject> result, CIQueryCondition queryCondition, String[] method,
            boolean cached)
    {
        boolean isMatched = false;
        for (IQueryOutRefRule rule : getRules())
        {
            // Every member must implement RuleMatcher or this cast throws ClassCastException;
            // ValidatedOutRefRule does, OutRefRule does not. An empty union returns false, and
            // after a hit result holds whatever the matching rule left in it.
            isMatched = ((RuleMatcher) rule).matches(value, result, queryCondition, method, cached);
            if (isMatched)
            {
                break;
            }
        }
        return isMatched;
    }

}
