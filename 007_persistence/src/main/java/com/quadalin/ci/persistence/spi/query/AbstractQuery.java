/*
 * Tries to answer a query from the shared QueryCache before any full evaluation.
 * getLocalCacheResults first sorts the query parameters into one of three kinds: ByType, which
 * collects objects from the per-class cache and stores them back as a query result; ByAttribute,
 * which unions or intersects per-attribute caches and then prunes by type and root objects; or
 * Complex, which looks up results already stored under the parameters and the filter-rule values.
 * The outcome is reported as a QueryResult. The Complex path also writes the alreadySorted field.
 * Subclasses adjust behaviour through prepareNoFiltersLocalCacheResults and
 * getConfigurableFilterRuleValues.
 */
package com.quadalin.ci.persistence.spi.query;

import com.quadalin.ci.persistence.query.IQuery;
import com.quadalin.ci.persistence.query.IQueryFilter;
import com.quadalin.ci.persistence.query.IQueryOutRefRule;
import com.quadalin.ci.persistence.query.IQueryOutRefUnionRule;
import com.quadalin.ci.persistence.query.IQueryParameters;
import com.quadalin.ci.persistence.query.IQueryRefRule;
import com.quadalin.ci.persistence.query.IQueryRule;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.EcoreUtil;

/**
 * This abstract class provides the method needed for caching, planning and
 * fetching the result of a query.
 * 
 * 
 */
public abstract class AbstractQuery implements IQuery<EObject>, IQueryWithParameters {

    /**
     * One shared empty array, returned by the default getConfigurableFilterRuleValues so that call
     * allocates nothing.
     */
    private static final String[] EMTPTY_STRINGS = new String[0];

    /**
     * This is parameters that can be used to configure filters for the given
     * query.
     */
    protected final IQueryParameters parameters;

    /**
     * Not final, so it can be reassigned after construction; every lookup and store in this class
     * goes through it.
     */
    protected QueryCache queryCache;

    /**
     * This value is taken from the query cache when evaluating the current
     * result set by
     * {@link #getLocalCacheResults(IQueryParameters, List, boolean)} method.
     */
    protected int alreadySorted;

    /**
     * Keeps the toFinal() form of the given parameters, and the cache reference the query reads
     * from and writes to.
     */
    protected AbstractQuery(IQueryParameters parameters, QueryCache queryCache) {
        this.parameters = parameters.toFinal();
        this.queryCache = queryCache;
    }

    @Override
    public IQueryParameters getParameters() {
        return this.parameters.toFinal();
    }

    /**
     * Fetches the local cache results for a given query.
     * 
     * @param parameters
     * @param results
     * @param checkValidator
     * @return the {@link QueryResult} denoting if the results were retrieved
     *         successfully.
     */
    protected QueryResult getLocalCacheResults(IQueryParameters parameters, List<EObject> results, boolean checkValidator) {
        QueryResult queryResult = null;
        QueryType determinedQueryType = determineQueryType(parameters, checkValidator);
        // The classification decides which cache structure is read; each branch leaves the matched
        // objects in the caller's results list.
        switch (determinedQueryType) {
        case ByType:
            // Unsorted as soon as at least one requested type is held in the by-type cache, even
            // if no objects match; Failed only when none of the types is cached.
            queryResult = fetchResultsByTypeOnly(parameters, results) ? QueryResult.Unsorted : QueryResult.Failed;
            break;
        case ByAttribute:
            // fetchResultsByAttributeOnly always returns true, so this branch always reports
            // Unsorted.
            queryResult = fetchResultsByAttributeOnly(parameters, results, checkValidator) ? QueryResult.Unsorted : QueryResult.Failed;
            break;
        case Complex:
            // Only a CacheByQueryValue counts as a hit; its stored sort state and already-sorted
            // count become this query's result, and any other returned object means Failed.
            Object queryResultsObj = queryCache.getQueryResults(parameters, results, getConfigurableFilterRuleValues());
            if (queryResultsObj instanceof QueryCache.CacheByQueryValue) {
                QueryCache.CacheByQueryValue cacheByQueryVal = (QueryCache.CacheByQueryValue) queryResultsObj;
                alreadySorted = cacheByQueryVal.getAlreadySorted();
                queryResult = cacheByQueryVal.getSorted();
            } else {
                queryResult = QueryResult.Failed;
            }
            break;
        // determineQueryType returns one of the three constants on every path, so this is only a
        // fallback.
        default:
            queryResult = QueryResult.Failed;
            break;
        }

        return queryResult;
    }

    /**
     * With no rules, fewer than three EClass types gives ByType, for example two types, while
     * three or more gives Complex. A single rule is ByAttribute only when it has no reference
     * chain, is neither IN nor a union rule, has no alternative validator that must be checked,
     * and every filter attribute is held in the by-attribute cache. More than one rule is always
     * Complex.
     */
    private QueryType determineQueryType(IQueryParameters parameters, boolean checkValidator) {
        List<IQueryRule> rules = parameters.getRules();
        QueryType determinedQueryType = null;
        if (rules == null || rules.isEmpty()) {
            if (parameters.getEClassTypes().size() < 3) {
                determinedQueryType = QueryType.ByType;
            } else {
                determinedQueryType = QueryType.Complex;
            }
        } else if (rules.size() == 1) {
            IQueryRule rule = rules.get(0);
            if (isReferenceChainPresent(rule)) {
                determinedQueryType = QueryType.Complex;
            } else {
                if (rule.getRuleType() == IQueryRule.RuleType.IN || rule instanceof IQueryOutRefUnionRule) {
                    determinedQueryType = QueryType.Complex;
                } else {
                    // then check if all the attributes are available in the
                    // cache by attribute caches.
                    IQueryOutRefRule outRefRule = (IQueryOutRefRule) rule;
                    // only use alternative results in very specific cases:
                    if (checkValidator && outRefRule.getAlternativeResultValidator() != null) {
                        determinedQueryType = QueryType.Complex;
                    } else {
                        Set<IQueryFilter> filters = outRefRule.getFilters();

                        // An empty filter set leaves allMatch true, which selects ByAttribute.
                        boolean allMatch = true;
                        for (final IQueryFilter filter : filters) {
                            if (!queryCache.hasEAttributeInCacheByAttr(filter.getEAttribute())) {
                                allMatch = false;
                                break;
                            }
                        }
                        determinedQueryType = allMatch ? QueryType.ByAttribute : QueryType.Complex;
                    }
                }
            }
        } else {
            // more than 1 rule is too complex
            determinedQueryType = QueryType.Complex;
        }
        return determinedQueryType;
    }

    /**
     * Rules with validity type ALL intersect their filters' matches; any other validity type
     * unions them. The results are then pruned by type and root objects. The flag is never
     * changed, so the method always returns true.
     */
    private boolean fetchResultsByAttributeOnly(IQueryParameters parameters, List<EObject> results, boolean checkValidator) {
        boolean atLeastOneAttributeParamMatched = true;
        List<IQueryRule> rules = parameters.getRules();
        int rulesSize = rules.size();
        for (int i = 0; i < rulesSize; i++) {
            IQueryOutRefRule refRule = (IQueryOutRefRule) rules.get(i);
            Set<IQueryFilter> filters = refRule.getFilters();
            if (refRule.getFilterValidityType() == IQueryOutRefRule.FilterValidityType.ALL) {
                // retrieve results for a given attribute.
                fetchResultsByAttrByRetaining(results, filters);
            } else {
                fetchResultsByAttrByAdding(results, filters);
            }
        }
        checkResultsByAttributeOnly(parameters, results);
        return atLeastOneAttributeParamMatched;
    }

    /**
     * The first filter seeds the list and each later filter narrows it. For example, with filters
     * A matching x and B matching y, the list first gets every object whose A matches x, and then
     * keeps only those whose B also matches y.
     */
    private void fetchResultsByAttrByRetaining(List<EObject> results, Set<IQueryFilter> filters) {
        boolean firstAttribute = true;
        for (IQueryFilter filter : filters) {
            EAttribute eAttribute = filter.getEAttribute();
            String pattern = QueryHelper.fetchAttributePattern(getConfigurableFilterRuleValues(), filter);
            if (firstAttribute) {
                queryCache.getObjectsByAttributeByAdding(eAttribute, pattern, results);
                firstAttribute = false;
            } else {
                queryCache.getObjectsByAttributeByRetaining(eAttribute, pattern, results);
            }
        }
    }

    /**
     * Each filter adds its matches, so an object that satisfies any one filter ends up in the
     * results.
     */
    private void fetchResultsByAttrByAdding(List<EObject> results, Set<IQueryFilter> filters) {
        for (IQueryFilter filter : filters) {
            EAttribute eAttribute = filter.getEAttribute();
            String pattern = QueryHelper.fetchAttributePattern(getConfigurableFilterRuleValues(), filter);
            queryCache.getObjectsByAttributeByAdding(eAttribute, pattern, results);
        }
    }

    /**
     * True only for an IQueryRefRule whose reference chain is non-null and non-empty.
     */
    private static boolean isReferenceChainPresent(IQueryRule rule) {
        if (rule instanceof IQueryRefRule) {
            IQueryRefRule refRule = (IQueryRefRule) rule;
            if (refRule.getRefChain() != null && !refRule.getRefChain().isEmpty()) {
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * Does nothing when neither root objects nor types are given. Otherwise each object is removed
     * if it fails the type test: without onlyThisType it must be an instance of, or a subtype of,
     * some requested type; with onlyThisType its exact class must be listed. It is also removed if
     * it lies outside every root object's containment tree.
     */
    private void checkResultsByAttributeOnly(IQueryParameters parameters, List<EObject> results) {
        List<EObject> rootObjects = parameters.getRootObjects();
        boolean hasRootObjects = rootObjects != null && !rootObjects.isEmpty();
        Set<EClass> eClassTypes = parameters.getEClassTypes();
        boolean hasEClassTypes = eClassTypes != null && !eClassTypes.isEmpty();
        if (!hasRootObjects && !hasEClassTypes) {
            return;
        }
        for (Iterator<EObject> iter = results.iterator(); iter.hasNext();) {
            EObject eObj = iter.next();
            if (hasEClassTypes) {
                if (!parameters.isOnlyThisType()) {
                    boolean foundSuper = false;
                    for (EClass eClass : eClassTypes) {
                        if (eClass.isSuperTypeOf(eObj.eClass())) {
                            foundSuper = true;
                            break;
                        }
                    }
                    if (!foundSuper) {
                        iter.remove();
                        // no reason to check root objects if already removed.
                        continue;
                    }
                } else {
                    if (!eClassTypes.contains(eObj.eClass())) {
                        iter.remove();
                        // no reason to check root objects if already removed.
                        continue;
                    }
                }
            }
            if (hasRootObjects) {
                if (!EcoreUtil.isAncestor(rootObjects, eObj)) {
                    iter.remove();
                }
            }
        }
    }

    /**
     * Collects objects into a temporary list for each requested type that the by-type cache knows.
     * Only objects inside a root object's containment tree are kept when roots are given, and
     * those are appended to results. The return value tells whether any type was cached, not
     * whether anything was found.
     */
    private boolean fetchResultsByTypeOnly(IQueryParameters parameters, List<EObject> results) {
        boolean atLeastOneTypeParamMatched = false;
        // prepare localCachedResults.
        prepareNoFiltersLocalCacheResults(parameters);
        // then fetch the data
        List<EObject> typeResults = new ArrayList<EObject>();
        for (EClass eClass : parameters.getEClassTypes()) {
            if (queryCache.hasEClassInCacheByType(eClass)) {
                queryCache.getObjectsByType(eClass, parameters.isOnlyThisType(), typeResults);
                atLeastOneTypeParamMatched = true;
            }
        }
        List<EObject> rootObjects = parameters.getRootObjects();
        if (rootObjects == null || rootObjects.isEmpty()) {
            results.addAll(typeResults);
        } else {
            for (int i = 0, size = typeResults.size(); i < size; i++) {
                EObject object = typeResults.get(i);
                if (EcoreUtil.isAncestor(rootObjects, object)) {
                    results.add(object);
                }
            }
        }
        // Only non-empty results are stored back, with a sorted count of 0, so an empty outcome is
        // never cached as a query result.
        if (!results.isEmpty()) {
            queryCache.putQueryResults(parameters, results, getConfigurableFilterRuleValues(), 0);
        }
        return atLeastOneTypeParamMatched;
    }

    /**
     * Hook called before results are fetched by type; subclasses may prepare
     * their local cache here.
     * 
     * @param parameters
     */
    protected void prepareNoFiltersLocalCacheResults(IQueryParameters parameters) {
        // nothing to do here.
    }

    /**
     * @return The configurable filter rule values used for this query; empty
     *         by default.
     */
    protected String[] getConfigurableFilterRuleValues() {
        return EMTPTY_STRINGS;
    }

    /**
     * Pairs a fetch outcome with a comparator cache key. The shared Unsorted and Failed instances
     * both use key 0.
     */
    public static class QueryResult {
        public static enum Type {
            /**
             * when results are already sorted
             */
            Sorted,
            /**
             * when the results are not sorted yet.
             */
            Unsorted,
            /**
             * if not possible to fetch result set. e.g. is too complex or
             * anything else goes wrong.
             */
            Failed;
        }

        public static final QueryResult Unsorted = new QueryResult(Type.Unsorted, 0);
        public static final QueryResult Failed = new QueryResult(Type.Failed, 0);

        private Type type;
        private int comparatorCacheKey;

        public QueryResult(Type type, int comparatorCacheKey) {
            super();
            this.type = type;
            this.comparatorCacheKey = comparatorCacheKey;
        }

        public Type getType() {
            return type;
        }

        public int getComparatorCacheKey() {
            return comparatorCacheKey;
        }
    }

    /**
     * Internal classification chosen by determineQueryType; it selects the branch taken in
     * getLocalCacheResults.
     */
    private static enum QueryType {
        ByType,
        ByAttribute,
        Complex
    }

}
