/*
 * Incoming reference rule defined only by its reference chain; it reports rule type IN and adds no
 * fields, so its hash comes from RefChainRule alone.
 */
package com.quadalin.ci.persistence.local.internal.filter;

import com.quadalin.ci.persistence.query.IQueryInRefRule;
import com.quadalin.ci.persistence.query.IQueryRule;

import java.util.List;

import org.eclipse.emf.ecore.EReference;

public class InRefRule extends RefChainRule implements IQueryInRefRule
{

    public InRefRule(List<EReference> refChain)
    {
        super(refChain);
    }

    @Override
    public IQueryRule.RuleType getRuleType()
    {
        return IQueryRule.RuleType.IN;
    }

    @Override
    public boolean equals(Object obj)
    {
        // On top of the chain comparison in RefChainRule, the other object must implement
        // IQueryInRefRule, so an out rule with the same chain is not equal.
        if (!(obj instanceof IQueryInRefRule))
        {
            return false;
        }
        return super.equals(obj);
    }



}
