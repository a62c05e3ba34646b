package com.quadalin.ci.persistence.query;

import javax.annotation.CheckForNull;

import org.eclipse.emf.ecore.EAttribute;

/**
 * Rule interface that is used to create query filters.<br>
 * Can be obtained from {@link QueryFilterRuleFactory}.
 */
public interface IQueryFilter
{
	/**
	 * Method contract for checking string value according to the implemented query filter.
	 * 
	 * @param value
	 *            String value that is to be checked according to this filter.
	 * @param params
	 *            Parameters for configurable filters.
	 * @return <code>true</code> when string value given as method input matches this filter.
	 */
	public boolean matches(String value, String[] params);

	/**
	 * Method gets actual pattern that represents this query filter.
	 * 
	 * @return String that represents this query filter.
	 */
	public String getPattern();

	/**
	 * Method gets actual pattern after parameterizing process that represents this query filter.
	 * 
	 * @return String that represents this query filter with set parameters.
	 */
	@CheckForNull
	public String effectivePattern(String[] params);

	/**
	 * Takes the same configurable values as effectivePattern; configurable filters have no value
	 * of their own until these are given.
	 */
	public String serializedFilter(String[] params);

	/**
	 * The attribute whose string value matches() and the patterns are checked against.
	 */
	public EAttribute getEAttribute();
}
