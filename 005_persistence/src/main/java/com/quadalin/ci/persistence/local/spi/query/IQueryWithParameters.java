/*
 * Exposes the query parameters held by an implementing query.
 */
package com.quadalin.ci.persistence.local.spi.query;

import com.quadalin.ci.persistence.query.IQueryParameters;

public interface IQueryWithParameters {

	IQueryParameters getParameters();
}
