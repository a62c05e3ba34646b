package com.quadalin.ci.persistence.local.spi.query;

import com.quadalin.ci.persistence.query.IQueryParameters;

/**
 * Gives access to the IQueryParameters used internally by a query.
 */
public interface IInternalQueryParams
{
    /**
     * 
     * @return query params used internally.
     */
    public IQueryParameters getInternalParams();

}
