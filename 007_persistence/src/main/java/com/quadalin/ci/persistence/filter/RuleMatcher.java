package com.quadalin.ci.persistence.filter;

import com.quadalin.ci.persistence.spi.query.CIQueryCondition;

import java.util.List;

import org.eclipse.emf.ecore.EObject;

/**
 * Interface implemented by rule classes to match object to rule. The matching is done inside the rule object instead
 * of the external query condition evaluator.
 * 
 */
public interface RuleMatcher
{
    /**
     * Checks if the object matches this rule.
     * 
     * @param value
     *            the object to check
     * @param result
     *            list that receives the objects reached through the rule
     * @param queryCondition
     *            the query condition evaluator driving this rule
     * @param method
     *            the method driving this rule (the method to ask for object state information)
     * @param cached
     *            flag passed on by the query condition evaluator
     * @return true if the object matches this rule
     */
    boolean matches(EObject value, List<EObject> result, CIQueryCondition queryCondition, String[] method,
            boolean cached);
}
