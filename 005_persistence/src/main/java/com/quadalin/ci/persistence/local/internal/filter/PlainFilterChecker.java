/*
 * Filter check that ValidatingOutRefRule picks when it has no value types; it hands the chain
 * items, the start object, the owning rule and dataStorage to the query condition's check without
 * value types, and does not use preparedData.
 */
package com.quadalin.ci.persistence.local.internal.filter;

import com.quadalin.ci.persistence.spi.query.CIQueryCondition;

import java.util.List;

import org.eclipse.emf.ecore.EObject;

class PlainFilterChecker implements ValidatingOutRefRule.OutRuleCheck
{

    final ValidatingOutRefRule rule;

    PlainFilterChecker(ValidatingOutRefRule validatingOutRefRule)
    {
        this.rule = validatingOutRefRule;
    }

    @Override
    public boolean checkFilters(EObject startItem, List<EObject> refChainItems, CIQueryCondition context,
            String[] dataStorage, boolean preparedData)
    {
        // If value type filtering is not required, do not process them
        return context.checkFilterRuleOutWithoutValueTypes(refChainItems, startItem, this.rule, dataStorage);
    }
}
