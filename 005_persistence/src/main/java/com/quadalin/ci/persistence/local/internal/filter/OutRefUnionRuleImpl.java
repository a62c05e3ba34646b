/*
 * Groups several outgoing-reference rules into one rule that matches when any member matches.
 * Members are copied into its own list at construction, and that list drives equality and hashing.
 * matchRule tries members in order, so each member must also implement RuleMatcher.
 */
package com.quadalin.ci.persistence.local.internal.filter;

import com.quadalin.ci.persistence.query.IQueryOutRefRule;
import com.quadalin.ci.persistence.query.IQueryOutRefUnionRule;
import com.quadalin.ci.persistence.query.IQueryRule;
import com.quadalin.ci.persistence.spi.query.CIQueryCondition;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.emf.ecore.EObject;

public class OutRefUnionRuleImpl implements IQueryOutRefUnionRule, RuleMatcher
{
  
  private final Collection<IQueryOutRefRule> rules;
  
  public OutRefUnionRuleImpl()
  {
    this.rules = new ArrayList<IQueryOutRefRule>();
  }
  
  public OutRefUnionRuleImpl(Collection<IQueryOutRefRule> refRules)
  {
    // Copies the given collection in its iteration order, so later changes to it do not alter this
    // rule.
    this.rules = new ArrayList<IQueryOutRefRule>(refRules);
  }
  
  public RuleType getRuleType()
  {
    return RuleType.OUT;
  }

  public Collection<IQueryOutRefRule> getRules()
  {
    // Returns the internal list itself, not a copy.
    return rules;
  }
  
  @Override
  public int hashCode()
  {
    final int prime = 31;
    int result = 1;
    result = prime * result + ((rules == null) ? 0 : rules.hashCode());
    return result;
  }
  
  /**
   * Equal to any IQueryOutRefUnionRule whose getRules returns an equal collection.
   */
  @Override
  public boolean equals(Object obj)
  {
    if (this == obj)
    {
      return true;
    }
    if (!(obj instanceof IQueryOutRefUnionRule))
    {
      return false;
    }
    IQueryOutRefUnionRule other = (IQueryOutRefUnionRule) obj;
    if (rules == null)
    {
      if (other.getRules() != null)
      {
        return false;
      }
    }
    else if (!rules.equals(other.getRules()))
    {
      return false;
    }
    return true;
  }

  /**
   * Logical OR over the members in list order, stopping at the first match; an empty union returns
   * false. Every argument passes unchanged to each member.
   */
  public boolean matchRule(EObject data, List<EObject> outRefObjectList, CIQueryCondition backwardCondition, String[] refPathStr, boolean getRefInfo)
  {
    boolean result = false;
    for (IQueryOutRefRule rule : getRules())
    {
      result = ((RuleMatcher) rule).matchRule(data, outRefObjectList, backwardCondition, refPathStr, getRefInfo);
      if (result)
      {
        break;
      }
    }
    return result;
  }

}
