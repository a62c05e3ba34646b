/*
 * Marks each rule IN or OUT; createParametersVar branches on this when copying rules.
 */
package com.quadalin.ci.persistence.query;

public interface IQueryRule
{
	public enum RuleType
	{
		IN, OUT
	}

	public RuleType getRuleType();
}
