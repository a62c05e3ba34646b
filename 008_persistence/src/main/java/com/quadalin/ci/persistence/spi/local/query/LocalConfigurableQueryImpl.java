/*
 * A query whose configurable filter values are set one by one after creation. Each value is placed
 * in the array slot given by the filter's prepared position, and the superclass reads the array
 * during evaluation.
 */
package com.quadalin.ci.persistence.spi.local.query;

import com.quadalin.ci.persistence.query.IConfigurableQuery;
import com.quadalin.ci.persistence.query.IQueryConfigurableFilter;
import com.quadalin.ci.persistence.query.IQueryPreparedParameters;
import com.quadalin.ci.persistence.spi.query.QueryCache;

import org.eclipse.emf.ecore.EObject;

public class LocalConfigurableQueryImpl extends LocalQueryImpl implements IConfigurableQuery<EObject>
{
    private final String[] configurableFilterRuleValues;

    public LocalConfigurableQueryImpl(IQueryPreparedParameters parameters, QueryCache cache)
    {
        super(parameters, cache);
        // One slot per configurable filter; slots never filled stay null.
        configurableFilterRuleValues = new String[parameters.getConfigurableFilterCount()];
    }

    public void addConfiguration(IQueryConfigurableFilter filter, String value)
    {
        // A position outside the array size throws `ArrayIndexOutOfBoundsException`; setting the
        // same filter again overwrites its value.
        configurableFilterRuleValues[filter.getPreparedPosition()] = value;
    }

    @Override
    protected String[] getConfigurableFilterRuleValues()
    {
        // Returns the live array, so values added later are seen by the next evaluation.
        return configurableFilterRuleValues;
    }
}
