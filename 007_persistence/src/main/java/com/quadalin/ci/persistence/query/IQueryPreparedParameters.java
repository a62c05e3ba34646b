package com.quadalin.ci.persistence.query;

/** Parameters used to create a configurable query */
public interface IQueryPreparedParameters extends IQueryParameters
{
	/**
	 * How many configurable filters these parameters hold.
	 */
	public int getConfigurableFilterCount();
}
