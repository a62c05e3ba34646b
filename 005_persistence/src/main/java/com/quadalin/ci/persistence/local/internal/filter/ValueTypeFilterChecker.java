/*
 * Filter check that ValidatingOutRefRule picks when it has value types; it passes the chain items,
 * start object, owning rule and dataStorage to the query condition's full out-rule check rather
 * than the variant without value types, and ignores preparedData.
 */
package com.quadalin.ci.persistence.local.internal.filter;

import com.quadalin.ci.persistence.spi.query.CIQueryCondition;

import java.util.List;

import org.eclipse.emf.ecore.EObject;

class ValueTypeFilterChecker implements ValidatingOutRefRule.OutRuleCheck
{

    final ValidatingOutRefRule rule;

    ValueTypeFilterChecker(ValidatingOutRefRule validatingOutRefRule)
    {
        this.rule = validatingOutRefRule;
    }

    @Override
    public boolean checkFilters(EObject startItem, List<EObject> refChainItems, CIQueryCondition context,
            String[] dataStorage, boolean preparedData)
    {
        // Always check value types
        return context.checkFilterRuleOut(refChainItems, startItem, this.rule, dataStorage);
    }
}
