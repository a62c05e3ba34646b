package com.quadalin.ci.persistence.query;

/**
 * Configurable query object for querying collations of objects. <br>
 * <br>
 * Implementations of this interface are to be provided by {@link IQueryService}.
 * 
 * @param <T>
 *            Parameter of the query's result collation.
 */
public interface IConfigurableQuery<T> extends IQuery<T>
{
	/**
	 * Adds parameter to a pre-defined place in queries.<br>
	 * <b>Warning:</b> Use of these configurable parameters requires
	 * adding configurable filters beforehand.
	 * 
	 * @param parameter
	 *            Configurable filter of the query.
	 * @param index
	 *            Value given to the configurable filter.
	 */
	public void addConfiguration(IQueryConfigurableFilter parameter, String index);
}
