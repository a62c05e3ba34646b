/*
 * An interface that exposes the query parameters an implementing query carries.
 */
package com.quadalin.ci.persistence.spi.query;

import com.quadalin.ci.persistence.query.IQueryParameters;

public interface IQueryWithParameters
{
	/**
	 * @return query parameters
	 */
	public IQueryParameters getParameters();
}
