/*
 * Chain check that ValidatingOutRefRule picks when its reference chain is not empty; it passes the
 * list, which holds only the start object on entry, and the owning rule to the query condition,
 * and matchRule reads the outcome from the list afterwards.
 */
package com.quadalin.ci.persistence.local.internal.filter;

import com.quadalin.ci.persistence.spi.query.CIQueryCondition;

import java.util.List;

import org.eclipse.emf.ecore.EObject;

class TraversingChainChecker implements ValidatingOutRefRule.ChainCheck
{

    final ValidatingOutRefRule rule;

    TraversingChainChecker(ValidatingOutRefRule validatingOutRefRule)
    {
        this.rule = validatingOutRefRule;
    }

    @Override
    public void checkChain(EObject obj, List<EObject> refChainItems, CIQueryCondition context)
    {
        context.checkReferenceChain(refChainItems, obj, this.rule);
    }
}
