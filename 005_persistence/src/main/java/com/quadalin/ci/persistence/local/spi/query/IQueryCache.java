/*
 * Declares a cache with three parts: query results keyed by query parameters and filter rule
 * values, objects indexed by their EClass, and objects indexed by an attribute and one of its
 * values. It extends the manager interface so that the query part can be switched on and off. The
 * shared matcher constant accepts every object, and QueryCache passes it for type lookups that are
 * given no matcher.
 */
package com.quadalin.ci.persistence.local.spi.query;

import com.quadalin.ci.persistence.local.query.IQueryParameters;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;

public interface IQueryCache extends IQueryCacheManager {

    /**
     * Accepts every object, supplies no root objects and a null scope finder, and does not ask to
     * skip internal profiling elements.
     */
    static final QueryResultsMatcher ALL_RESULTS_MATCHER = new QueryResultsMatcher() {

        @Override
        public boolean matchesObject(EObject object) {
            return true;
        }

        @Override
        public List<EObject> getRootObjects() {
            return Collections.emptyList();
        }

        @Override
        public QueryScopeFinder getScopeFinder() {
            return null;
        }

        @Override
        public boolean isSkipInternalProfilingElements() {
            return false;
        }
    };

    /**
     * In QueryCache the found objects are appended to results and the stored entry is returned;
     * the result is null on a miss or while the query cache is disabled.
     */
    Object getQueryResults(IQueryParameters params, List<EObject> results, String[] configurableFilterRuleValues);

    void putQueryResults(IQueryParameters params, List<EObject> results, String[] configurableFilterRuleValues,
            int returnMaxCount);

    /**
     * alreadySorted is stored alongside the results; the four-argument overload in QueryCache
     * passes 0 and derives the sorted flag from the order-by setting.
     */
    void putQueryResults(IQueryParameters params, List<EObject> results, String[] configurableFilterRuleValues,
            boolean isResultSorted, int alreadySorted, int returnMaxCount);

    void invalidateCacheByQuery();

    void putObjectIntoCacheByType(EObject object);

    void removeObjectFromCacheByType(EObject object);

    void getObjectsByType(EClass type, boolean onlyThisType, List<EObject> results);

    void getObjectsByType(EClass type, boolean onlyThisType, List<EObject> results, QueryResultsMatcher matcher);

    boolean hasEClassInCacheByType(EClass type);

    void invalidateCacheByType();

    void putObjectIntoCacheByAttribute(EObject object, EAttribute attr, Object value);

    void removeObjectFromCacheByAttribute(EObject object, EAttribute attr, Object value);

    void updateCacheByAttribute(EObject object, EAttribute changedAttr, Object oldValue, Object newValue);

    Object getObjectsByAttribute(EAttribute attr, Object value);

    void getObjectsByAttributeByAdding(EAttribute attr, Object value, List<EObject> results);

    void getObjectsByAttributeByRetaining(EAttribute attr, Object value, List<EObject> results);

    void getAllObjects(Set<Object> toRetain);

    boolean hasEAttributeInCacheByAttr(EAttribute attr);

    Collection<Object> getAllRegisteredValuesByAttribute(EAttribute attr);

    void invalidateCacheUniqueByAttribute();

    void invalidateAll();

    /**
     * A filter plus scope hints for lookups by type; QueryCache itself only calls matchesObject on
     * each candidate.
     */
    public static interface QueryResultsMatcher {
        boolean matchesObject(EObject object);

        List<EObject> getRootObjects();

        QueryScopeFinder getScopeFinder();

        boolean isSkipInternalProfilingElements();
    }

}
