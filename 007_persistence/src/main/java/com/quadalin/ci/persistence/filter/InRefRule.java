/*
 * Marks a reference-chain rule as incoming: it keeps only the chain handed to the parent
 * constructor and reports its rule type as IN.
 */
package com.quadalin.ci.persistence.filter;

import com.quadalin.ci.persistence.local.internal.filter.RefChainRule;
import com.quadalin.ci.persistence.query.IQueryInRefRule;

import java.util.List;

import org.eclipse.emf.ecore.EReference;

public class InRefRule extends RefChainRule implements IQueryInRefRule
{

    public InRefRule(List<EReference> refChain)
    {
        super(refChain);
    }

    @Override
    public RuleType getRuleType()
    {
        return RuleType.IN;
    }

}
