package com.quadalin.ci.persistence.query;

import java.util.Collection;

/**
 * OutRefUnionRule interface is used to join multiple <i>OutRef</i> filter rules into one definition.<br>
 * <p>
 * Can be obtained from {@link QueryFilterRuleFactory}.
 */
public interface IQueryOutRefUnionRule extends IQueryRule
{
	/**
	 * This method provides access to the container of joined rules.
	 * 
	 * @return Returns live collation of {@link IQueryOutRefRule} rules.
	 */
	public Collection<IQueryOutRefRule> getRules();
}
