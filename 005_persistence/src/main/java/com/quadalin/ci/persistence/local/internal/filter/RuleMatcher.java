/*
 * Contract for deciding whether an object satisfies a rule, given a reusable list for chain items,
 * the query condition and per-query data strings.
 */
package com.quadalin.ci.persistence.local.internal.filter;

import com.quadalin.ci.persistence.spi.query.CIQueryCondition;

import java.util.List;

import org.eclipse.emf.ecore.EObject;

public interface RuleMatcher
{

    public boolean matchRule(EObject obj, List<EObject> refChainItems, CIQueryCondition context, String[] dataStorage,
            boolean preparedData);

}
