package com.quadalin.ci.persistence.query;

/**
 * InRefRule interface is used for query filter rules which add
 * conditions for objects according to references that point to these objects.<br>
 * Can be obtained from {@link QueryFilterRuleFactory}.
 */
public interface IQueryInRefRule extends IQueryRule, IQueryRefRule
{
	// empty interface
}
