/*
 * Normalized parameters whose configurable filters are numbered once, right after the parent
 * constructor finishes. Numbering walks the first-form rules in order and goes into union members.
 * Each IQueryConfigurableFilter gets the next index from 0, and getConfigurableFilterCount reports
 * the total.
 */
package com.quadalin.ci.persistence.local.internal.filter;

import com.quadalin.ci.persistence.local.query.IQueryConfigurableFilter;
import com.quadalin.ci.persistence.local.query.IQueryFilter;
import com.quadalin.ci.persistence.local.query.IQueryOutRefRule;
import com.quadalin.ci.persistence.local.query.IQueryOutRefUnionRule;
import com.quadalin.ci.persistence.local.query.IQueryParameters;
import com.quadalin.ci.persistence.local.query.IQueryPreparedParameters;
import com.quadalin.ci.persistence.local.query.IQueryRule;

import java.util.Collection;

public class PreparedQueryParameters extends NormalizedQueryParameters implements IQueryPreparedParameters
{

  /**
   * Doubles as the next index to hand out while preparing; for example, two outgoing rules with
   * two and one configurable filters get 0, 1 and 2, leaving 3.
   */
  private int filterCount;

  public PreparedQueryParameters(IQueryParameters params)
  {
    super(params);
    initialize();
  }

  private void initialize()
  {
    filterCount = 0;
    prepareFilters(getRules());
  }

  private void prepareFilters(Collection<? extends IQueryRule> rules)
  {
    for (IQueryRule rule : rules)
    {
      // Only OUT rules carry filters here; unions recurse so their members keep the running count.
      if (rule.getRuleType() == RuleType.OUT)
      {
        if (rule instanceof IQueryOutRefUnionRule)
        {
          prepareFilters(((IQueryOutRefUnionRule) rule).getRules());
        }
        else
        {
          for (IQueryFilter filter : ((IQueryOutRefRule) rule).getFilters())
          {
            if (filter instanceof IQueryConfigurableFilter)
            {
              ((IQueryConfigurableFilter) filter).prepare(filterCount++);
            }
          }
        }
      }
    }
  }

  public int getConfigurableFilterCount()
  {
    return filterCount;
  }

  /**
   * Already prepared, so no new wrapper is built as in the parent.
   */
  public IQueryPreparedParameters toPrepared()
  {
    return this;
  }

}
