package com.quadalin.ci.persistence.query;

import java.util.Set;

import org.eclipse.emf.ecore.EClass;

/**
 * OutRefRule interface.<br>
 * To obtain instance of this interface use {@link QueryFilterRuleFactory}
 */
public interface IQueryOutRefRule extends IQueryRule, IQueryRefRule
{
	/** Indicates whether the reference chain is checked for being set or not set */
	enum RefChainCheckType
	{
		/** Reference chain is checked for being set */
		SET,

		/** Reference chain is checked for not being set */
		NOT_SET
	}

	/** Indicates the requirement of validity of OutRefRule filters */
	enum FilterValidityType
	{
		/** All of the filters should match */
		ALL,

		/** At least one of the filters should match */
		AT_LEAST_ONE
	}

	/** Indicates how the value type of objects will be determined and checked */
	enum ValueTypeCheckType
	{
		/** Value type will be checked against derived classes also */
		CHECK_DERIVED,

		/** Value type will be checked exactly */
		CHECK_EXACT
	}

	/** Determines whether the reference chain is checked for being set or not set. */
	public RefChainCheckType getEReferenceChainCheckType();

	/** Filters to be used in out reference rules (filters can be either fixed or configurable). */
	public Set<IQueryFilter> getFilters();

	/** Determines whether out reference rule filters of this object must be <code>ALL</code> to match or <code>AT_LEAST_ONE</code>. */
	public FilterValidityType getFilterValidityType();

	/** Validator that is considered with this rule. */
	public IQueryResultValidator getAlternativeResultValidator();

	/** Set of value types to be checked by query */
	public Set<EClass> getValueTypes();

	/** Determines whether derived value types are checked also or just the exact type */
	public ValueTypeCheckType getValueTypeCheckType();
}
