package com.quadalin.ci.persistence.filter;

import com.quadalin.ci.persistence.query.IQueryParameters;

/**
 * Interface dedicated to access query parameters.
 * 
 */
public interface ParametersProvider
{
    /**
     * Get query parameters prepared for current query.
     * 
     * @return parameters for this query
     */
    IQueryParameters getParameters();
}
