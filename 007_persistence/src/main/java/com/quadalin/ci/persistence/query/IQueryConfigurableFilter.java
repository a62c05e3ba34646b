package com.quadalin.ci.persistence.query;

/**
 * Configurable filter rule interface is used to support filter pre-initialization and dynamic feature values setup.<br>
 * <b>Warning:</b> Configurable filters should be added when constructing query filter rules.
 * <p>
 * Can be obtained from {@link QueryFilterRuleFactory}
 */
public interface IQueryConfigurableFilter extends IQueryFilter
{
	/**
	 * Method used to pre-initialize filter rules with configurable value features. In order to set feature, in configurable query method
	 * {@link IConfigurableQuery#addConfiguration(IQueryConfigurableFilter, String)} must be used.
	 * 
	 * @param index
	 *            Desired index and position of future feature for EObject's property filter.
	 */
	public void prepare(int index);

	/**
	 * The index last handed to prepare(int), i.e. the position of this filter's configurable
	 * value.
	 */
	public int getPreparedPosition();
}
