/*
 * Chain check that ValidatingOutRefRule picks when its reference chain is empty; checkChain leaves
 * refChainItems as it is, so the list still holds just the start object that matchRule put there.
 */
package com.quadalin.ci.persistence.local.internal.filter;

import com.quadalin.ci.persistence.spi.query.CIQueryCondition;

import java.util.List;

import org.eclipse.emf.ecore.EObject;

class EmptyChainChecker implements ValidatingOutRefRule.ChainCheck
{

    final ValidatingOutRefRule rule;

    EmptyChainChecker(ValidatingOutRefRule validatingOutRefRule)
    {
        this.rule = validatingOutRefRule;
    }

    @Override
    public void checkChain(EObject obj, List<EObject> refChainItems, CIQueryCondition context)
    {
        // Nothing to do in case of empty chain
    }
}
