/*
 * Wraps a result comparator so that a long sort can be stopped: each compare first checks the
 * progress monitor and throws CancelQueryException once the monitor reports cancellation, and
 * otherwise delegates. The cache key and the ordering direction pass straight through to the
 * wrapped comparator, so the wrapper orders and is cached exactly like it.
 */
package com.quadalin.ci.persistence.spi.query;

import com.quadalin.ci.persistence.query.IQueryParameters;
import com.quadalin.ci.persistence.query.IQueryResultComparator;
import com.quadalin.ci.persistence.spi.CancelQueryException;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Comparator that forwards comparison to another comparator
 * and throws CancelQueryException if the monitor reports a canceled operation.
 */
public class QueryResultComparatorWithMonitor implements IQueryResultComparator
{
   private IQueryResultComparator comparator;
   private IProgressMonitor monitor;
   
   public QueryResultComparatorWithMonitor(IQueryResultComparator comparator, IProgressMonitor monitor) {
      this.comparator = comparator;
      this.monitor = monitor;
   }

   public int compare( Object object1, Object object2 ) 
   {
      checkMonitor();
      return comparator.compare( object1, object2 );
   }

   private void checkMonitor() {
      if (monitor.isCanceled())
      {
          throw new CancelQueryException();
      }
   }

   public int getCacheKey() {
      return comparator.getCacheKey();
   }

   public void setOrderingDirection( IQueryParameters.OrderDirection orderDirection ) {
      comparator.setOrderingDirection(orderDirection);
   }

}
