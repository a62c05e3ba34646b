/*
 * Wraps another query result comparator so that every comparison first checks a progress monitor.
 * Once the monitor reports cancellation, a running sort is aborted with CancelQueryException. The
 * cache key and ordering direction are passed straight through, so the wrapper sorts and caches
 * like the wrapped comparator.
 */
package com.quadalin.ci.persistence.local.spi.query;

import com.quadalin.ci.persistence.query.IQueryParameters;
import com.quadalin.ci.persistence.query.IQueryResultComparator;

import org.eclipse.core.runtime.IProgressMonitor;

public class QueryResultComparatorWithMonitor implements IQueryResultComparator
{

    private IQueryResultComparator comparator;
    private IProgressMonitor monitor;

    public QueryResultComparatorWithMonitor(IQueryResultComparator comparator, IProgressMonitor monitor)
    {
        this.comparator = comparator;
        this.monitor = monitor;
    }

    @Override
    public int compare(Object o1, Object o2)
    {
        // The check runs on each compare call, so a cancel requested in the middle of a sort takes
        // effect at the next comparison, and the exception propagates out through the sorting
        // code.
        if (monitor.isCanceled()) throw new CancelQueryException();
        return comparator.compare(o1, o2);
    }

    @Override
    public int getCacheKey()
    {
        return comparator.getCacheKey();
    }

    @Override
    public void setOrderingDirection(IQueryParameters.OrderDirection orderDirection)
    {
        comparator.setOrderingDirection(orderDirection);
    }

}
