/*
 * Builds an immutable copy of query parameters in which each configurable filter receives a
 * consecutive index. The QueryParameters constructor makes the copy first, then prepareFilters
 * walks the copied rules and passes each configurable filter its position. The total is kept for
 * getConfigurableFilterCount.
 */
package com.quadalin.ci.persistence.filter;

import com.quadalin.ci.persistence.query.IQueryConfigurableFilter;
import com.quadalin.ci.persistence.query.IQueryFilter;
import com.quadalin.ci.persistence.query.IQueryOutRefRule;
import com.quadalin.ci.persistence.query.IQueryOutRefUnionRule;
import com.quadalin.ci.persistence.query.IQueryParameters;
import com.quadalin.ci.persistence.query.IQueryPreparedParameters;
import com.quadalin.ci.persistence.query.IQueryRule;

import java.util.Collection;

public class PreparedQueryParameters extends QueryParameters implements IQueryPreparedParameters
{
    private int configurableFilterCount;

    public PreparedQueryParameters(IQueryParameters parameters)
    {
        super(parameters);
        // Must run after super so that getRules returns the copied rules.
        prepareFilters();
    }

    private void prepareFilters()
    {
        configurableFilterCount = 0;
        prepareRules(getRules());
    }

    private void prepareRules(Collection<? extends IQueryRule> rules)
    {
        // Walks the rules depth-first and expands unions in place: for [out rule A with two
        // configurable filters, union(out rule B with one)], A's filters get 0 and 1, B's gets 2,
        // and the count ends at 3. Rules that are not OUT, and filters that are not configurable,
        // get no index.
        for (IQueryRule rule : rules)
        {
            if (rule.getRuleType() == IQueryRule.RuleType.OUT)
            {
                if (rule instanceof IQueryOutRefUnionRule)
                {
                    prepareRules(((IQueryOutRefUnionRule) rule).getRules());
                }
                else
                {
                    for (IQueryFilter filter : ((IQueryOutRefRule) rule).getFilters())
                    {
                        if (filter instanceof IQueryConfigurableFilter)
                        {
                            ((IQueryConfigurableFilter) filter).prepare(configurableFilterCount++);
                        }
                    }
                }
            }
        }
    }

    @Override
    public int getConfigurableFilterCount()
    {
        return configurableFilterCount;
    }

    @Override
    public IQueryPreparedParameters toPrepared()
    {
        // Already prepared, so no new copy is made.
        return this;
    }
}
