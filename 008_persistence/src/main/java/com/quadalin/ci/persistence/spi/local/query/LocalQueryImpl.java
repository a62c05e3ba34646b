/*
 * Runs a query against the local `QueryCache`. It first tries cached results for the same
 * parameters. Only if that lookup reports Failed does it scan the cache objects by type or along
 * reference chains, then sort and store the result for later queries. `getResult` does all of this
 * synchronously. `getResultAsync` returns an iterator, and for unordered queries it fills the
 * shared result list from a background thread while the iterator consumes it. Cancellation
 * anywhere is signalled by `CancelQueryException`.
 */
package com.quadalin.ci.persistence.spi.local.query;

import com.quadalin.ci.persistence.query.IQueryParameters;
import com.quadalin.ci.persistence.query.IQueryRefRule;
import com.quadalin.ci.persistence.query.IQueryResultComparator;
import com.quadalin.ci.persistence.spi.CancelQueryException;
import com.quadalin.ci.persistence.spi.query.AbstractQuery;
import com.quadalin.ci.persistence.spi.query.CIQueryCondition;
import com.quadalin.ci.persistence.spi.query.List2CloseableIterator;
import com.quadalin.ci.persistence.spi.query.QueryCache;
import com.quadalin.ci.persistence.spi.query.QueryHelper;
import com.quadalin.ci.persistence.spi.query.QueryResultComparatorWithMonitor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.net4j.util.collection.CloseableIterator;

public class LocalQueryImpl extends AbstractQuery
{
    /**
     * Comparator from the parameters that, when present, replaces the one derived from the
     * order-by setting.
     */
    private final IQueryResultComparator altQueryResultComparator;

    public LocalQueryImpl(IQueryParameters parameters, QueryCache cache)
    {
        super(parameters, cache);
        altQueryResultComparator = parameters.getAlternativeOrderBy();
    }

    public List<EObject> getResult(IProgressMonitor monitor)
    {
        IProgressMonitor fMonitor = monitor;
        if( fMonitor == null ){
            fMonitor = new NullProgressMonitor();
        }

        final List<EObject> results = new ArrayList<EObject>();
        try
        {
            // The 1000 work units are reported in 200-unit steps.
            fMonitor.beginTask("Get result...", 1000);
            final QueryResult localCacheResults = getLocalCacheResults(parameters, results, true);
            fMonitor.worked(200);
            // A non-empty cached answer is only re-sorted if needed, and is not stored again.
            if( !results.isEmpty() ){
                processResults(localCacheResults, parameters, results, fMonitor);
                return results;
            }
            fMonitor.worked(200);
            // Any cache outcome other than Failed returns the empty list without a full search.
            if( localCacheResults != QueryResult.Failed ){
                return results;
            }
            fMonitor.worked(200);
            searchAllCache(results, fMonitor);
            processResultsAndCache(parameters, results, fMonitor);
            fMonitor.worked(200);
            return results;
        }
        catch (CancelQueryException e)
        {
            // On cancellation, whatever was collected so far is returned.
            return results;
        }
        finally
        {
            fMonitor.done();
        }
    }
    
    
    
    /**
     * Appends objects of each given type to `result` and returns that same list.
     */
    private List<EObject> fetchObjectsOfNewTypes(List<EClass> eClasses, List<EObject> result)
    {
        for( EClass eClass : eClasses ){
            queryCache.getObjectsByType(eClass, false, result);
        }
        return result;
    }

    /**
     * Collects the class containing the first reference of each in-filter rule that has a
     * non-empty chain. It returns null rather than an empty list when no such rule exists, and the
     * same class may appear more than once.
     */
    private static List<EClass> fetchNewTypes(final CIQueryCondition qCond )
    {
        List<EClass> ret = null;
        final List<? extends IQueryRefRule> inFilterRules = qCond.getInFilterRules();
        if( inFilterRules != null ){
            for( IQueryRefRule rule : inFilterRules){
                final List<EReference> refChain = rule.getRefChain();
                if( refChain == null || refChain.isEmpty() ){
                    continue;
                }
                if( ret == null ){
                    ret = new ArrayList<EClass>();
                }
                ret.add( refChain.iterator().next().getEContainingClass() );
            }
        }
        return ret;
    }

    /**
     * Returns 0 and leaves the order unchanged when there is no order-by. Otherwise it sorts
     * unless the cached result is already sorted with the same non-zero comparator key, and
     * returns that key. For example, cached key 7 against comparator key 7 skips the sort.
     */
    private int processResults(final QueryResult localCacheResults, IQueryParameters queryParameters, final List<EObject> results, IProgressMonitor monitor)
    {
        if( queryParameters.getOrderBy() == null ){
            return 0;
        }

        final IQueryResultComparator comparator = getComparator(queryParameters);
        final int comparatorCacheKey = comparator.getCacheKey();
        if( comparatorCacheKey == 0
                || localCacheResults == null
                || localCacheResults.getType() != QueryResult.Type.Sorted
                || localCacheResults.getComparatorCacheKey() != comparatorCacheKey ){
            Collections.sort(results, new QueryResultComparatorWithMonitor(comparator, monitor));
        }
        return comparatorCacheKey;
    }

    private List<EObject> processResultsAndCache(IQueryParameters queryParameters, final List<EObject> results, IProgressMonitor monitor)
    {
        // Passing null as the cache result forces a sort whenever an order-by is set.
        int comparatorCacheKey = processResults(null, queryParameters, results, monitor);
        queryCache.putQueryResults(queryParameters, results, getConfigurableFilterRuleValues(), comparatorCacheKey);
        return results;
    }

    /**
     * One unbounded thread pool shared by every query instance, used only for background unordered
     * searches.
     */
    private static final Executor executor = Executors.newCachedThreadPool();

    public CloseableIterator<EObject> getResultAsync(IProgressMonitor monitor)
    {
        IProgressMonitor fMonitor = monitor;
        if( fMonitor == null ){
            fMonitor = new NullProgressMonitor();
        }
        // An array so the background task can set the flag. `monitor.done()` in the finally block
        // runs only when it is already set.
        final boolean[] finished = new boolean[1];

        try
        {
            fMonitor.beginTask("Get result async...", 1000);

            final List<EObject> results = new ArrayList<EObject>();
            final QueryResult localCacheResults = getLocalCacheResults(parameters, results, true);
            fMonitor.worked(200);
            if( !results.isEmpty() ){
                final List2CloseableIterator res;
                if( parameters.getOrderBy() == null ){
                    res = new List2CloseableIterator(results);
                }
                else{
                    final IQueryResultComparator comparator = getComparator(parameters);
                    // `localCacheResults` is dereferenced here with no null check, unlike in
                    // `processResults`.
                    if( comparator.getCacheKey() != 0 && localCacheResults.getType() == QueryResult.Type.Sorted && localCacheResults.getComparatorCacheKey() == comparator.getCacheKey() ){
                        res = new List2CloseableIterator(results);
                    }
                    else{
                        res = new List2CloseableIterator(results, comparator, alreadySorted, queryCache, parameters, getConfigurableFilterRuleValues(), fMonitor);
                    }
                }
                finished[0] = true;
                return res;
            }
            fMonitor.worked(200);
            if( localCacheResults != QueryResult.Failed ){
                finished[0] = true;
                return  new List2CloseableIterator(results);
            }
            fMonitor.worked(200);
            List2CloseableIterator _res;
            if( parameters.getOrderBy() == null ){
                final IProgressMonitor fMonitor1 = fMonitor;
                // An unordered full search runs in the background and the iterator returned below
                // reads results as they are appended. Unless the task has already finished,
                // `done()` is not called by this method.
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        boolean canceled = false;
                        try {
                            searchAllCache(results, fMonitor1);
                        }
                        catch(CancelQueryException ex){
                            canceled = true;
                        }
                        finally{
                            // Set before waking waiters so a consumer woken here sees the search
                            // as finished.
                            finished[0] = true;
                            //unlock comsumer if need
                            synchronized (results) {
                                results.notifyAll();
                            }
                            if( !canceled ){
                                // A cancelled search is not cached; a completed one is stored with
                                // comparator key 0.
                                queryCache.putQueryResults(parameters, results, getConfigurableFilterRuleValues(), 0);
                            }
                        }
                    }
                });
                _res = new List2CloseableIterator(results, finished, fMonitor);
            }
            else{
                // An ordered query cannot stream, so the search completes first and the iterator
                // receives the comparator.
                searchAllCache(results, fMonitor);
                fMonitor.worked(200);
                _res = new List2CloseableIterator(results, getComparator(parameters), 0, queryCache, parameters, getConfigurableFilterRuleValues(), fMonitor);
                finished[0] = true;
            }
            fMonitor.worked(200);
            return _res;
        }
        catch (CancelQueryException e)
        {
            finished[0] = true;
            return new List2CloseableIterator(Collections.emptyList());
        }
        finally
        {
            if( finished[0] ){
                fMonitor.done();
            }
        }
    }

    /**
     * The reference-chain branch starts from objects of the types named by in-filter rules,
     * follows their chains inward, and keeps targets that pass the outward chain check and the
     * full condition. The other branch scans each requested type using the matcher.
     */
    private void searchAllCache(final List<EObject> results, final IProgressMonitor monitor)
    {
        final CIQueryCondition qCondition = new CIQueryCondition(parameters, true);
        final List<EClass> eClasses = fetchNewTypes(qCondition);
        if( eClasses != null ){
            final List<EObject> newNodes = new ArrayList<EObject>();
            fetchObjectsOfNewTypes(eClasses, newNodes);
            for( EObject eo : newNodes ){
                if( monitor.isCanceled() ){
                    throw new CancelQueryException();
                }
                final List<EObject> destNodes = qCondition.fetchObjectsByRefChainIn(eo);
                qCondition.checkReferenceChainOut(destNodes, getConfigurableFilterRuleValues());
                for(EObject dest : destNodes ){
                    if( monitor.isCanceled() ){
                        throw new CancelQueryException();
                    }

                    // Guarded by the list's monitor because the async iterator reads the same
                    // list; `notifyAll` wakes a consumer waiting for new items.
                    synchronized (results)
                    {
                        // The `contains` check removes duplicates reached through several source
                        // objects, at linear cost per check.
                        if( !results.contains(dest) && qCondition.checkIsSatisfied(dest, false, getConfigurableFilterRuleValues()) ){
                            results.add(dest);
                            results.notifyAll();
                        }
                    }
                }
            }
        }
        else{
            final QueryCache.QueryResultsMatcher matcher = new QueryCache.QueryResultsMatcher() {
                public boolean matchesObject(EObject eo) {
                    // Cancellation inside the matcher throws out of `getObjectsByType` and ends
                    // the whole scan.
                    if( monitor.isCanceled() ){
                        throw new CancelQueryException();
                    }

                    return qCondition.checkIsSatisfiedWithoutTypeCheck(eo, true, getConfigurableFilterRuleValues());
                }
            };

            for ( EClass eClass : parameters.getEClassTypes() ){
                if( monitor.isCanceled() ){
                    throw new CancelQueryException();
                }

                queryCache.getObjectsByType(eClass, parameters.isOnlyThisType(), results, matcher);
            }
        }
    }

    private IQueryResultComparator getComparator(IQueryParameters queryParameters)
    {
        final IQueryParameters.OrderDirection orderDirection = queryParameters.getOrderDirection();
        final IQueryResultComparator comparator =
                altQueryResultComparator == null
                ? QueryHelper.getResultComparator(queryParameters.getOrderBy(), queryParameters.getOrderDirection())
                        : altQueryResultComparator;
                // The direction is set on the chosen instance itself, so the alternative
                // comparator held by this query is changed on each call.
                comparator.setOrderingDirection(orderDirection);
                return comparator;
    }
}
