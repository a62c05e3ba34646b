/*
 * Keeps three separate in-memory indexes over model objects: objects by exact EClass, objects by
 * attribute and value, and query results keyed by filtered query parameters plus prepared filter
 * values. In the type and attribute indexes, each value is a single EObject until a second
 * distinct object arrives, and then a Set (by type) or a List (by attribute). Writers switch
 * between these forms with putIfAbsent, replace and conditional remove, and start over when
 * another thread changed the entry first; the collections themselves are locked while they are
 * changed or read. The query index is a bounded, access-ordered map guarded by one write lock.
 * Each put into the type or attribute index, and each removal that actually removes something,
 * clears the query index.
 */
package com.quadalin.ci.persistence.spi.query;

import com.quadalin.ci.persistence.filter.ParametersProvider;
import com.quadalin.ci.persistence.query.IQueryParameters;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;

/**
 * Cache for query results, for objects by type and for objects by attribute value.
 */
public class QueryCache {

   /**
    * Default max size of the query results cache.
    */
   private static final int MAX_QUERY_CACHE_SIZE = 1024;

   /**
    * This is the cache of objects by types. This cache has no size limit.
    * This cache is:
    * EClass key - EObject or set of EObjects as value.
    */
   private final ConcurrentMap<EClass, Object> cacheByType = new ConcurrentHashMap<EClass, Object>();

   /**
    * This is cache of objects by attributes. This is actually a
    * two-level hash map, first level consists of attributes as
    * keys and maps as values. Second level consists of attribute values
    * from the model as keys and EObjects or lists of EObjects as values.
    */
   private final ConcurrentMap<EAttribute, ConcurrentMap<Object, Object>> cacheByAttr =
      new ConcurrentHashMap<EAttribute, ConcurrentMap<Object, Object>>();

   /**
    * Used for caching queries. Values are:
    * 1) List<EObject> for unsorted results
    * 2) CacheByQueryValue for sorted results
    */
   private final Map<Object, Object> cacheByQuery;

   /**
    * Only the query cache is guarded by this lock; the type and attribute maps rely on their
    * concurrent maps and on synchronizing on the stored collections.
    */
   private final ReentrantReadWriteLock readWriteLock = new ReentrantReadWriteLock();

   /**
    * Only the write half is used, because a get on the access-ordered map from
    * createLinkedHashMapForCache moves the entry to the end, so lookups change the map too.
    */
   private final Lock writeLock = readWriteLock.writeLock();

   /**
    * Matcher that accepts every object; the three-argument getObjectsByType uses it.
    */
   public static final QueryResultsMatcher ALL_RESULTS_MATCHER = new QueryResultsMatcher() {
        @Override
        public boolean matchesObject(EObject obj) {
            return true;
        }
   };

   /**
    * Bounds the query cache at 1024 entries.
    */
   public QueryCache() {
      this(MAX_QUERY_CACHE_SIZE);
   }

   /**
    * queryCacheSize is the most entries the query cache keeps before the least recently used one
    * is evicted; the type and attribute caches have no bound.
    */
   public QueryCache(int queryCacheSize) {
      cacheByQuery = QueryHelper.createLinkedHashMapForCache(queryCacheSize);
   }

   /**
    * Appends any cached objects for the query to queryResults and returns the raw cached value:
    * null on a miss, a List for a plain entry, or a CacheByQueryValue carrying the sort state, so
    * the caller can tell how far the appended results are already ordered.
    */
   public Object getQueryResults(IQueryParameters parameters, List<EObject> queryResults,
               String[] preparedQueryAttributeValues) {

      writeLock.lock();
      try {
         // Looked up under the same filtered parameters that putQueryResults stores under.
         final Object key = QueryHelper.createCacheByQueryKey(((ParametersProvider)parameters).getParameters(), preparedQueryAttributeValues );
         Object queryResultObject = cacheByQuery.get(key);

         List<EObject> queryResultsFromCache = null;
         // The two shapes handled here are the two that createCacheByQueryValue produces: a bare
         // List or a CacheByQueryValue.
         if( queryResultObject instanceof List ) {
            queryResultsFromCache = castToListOfEObject( queryResultObject );

            // The cached objects are copied into the caller's list, so later changes to
            // queryResults leave the cache entry as it is.
            queryResults.addAll(queryResultsFromCache);
         } else if( queryResultObject != null ) {
            CacheByQueryValue value = (CacheByQueryValue) queryResultObject;
            queryResultsFromCache = value.getObjects( );
            queryResults.addAll(queryResultsFromCache);
         }

         return queryResultObject;
      } finally {
         writeLock.unlock();
      }
   }

   /**
    * sorted comes from whether the query has an order-by, and the caller's index is passed on as
    * the delegated index, with 0 as the already-sorted index. For example, an order-by with index
    * 2 stores a CacheByQueryValue that is Sorted at 2 with alreadySorted 0, while a null order-by
    * stores the bare list whatever the index.
    */
   public void putQueryResults(IQueryParameters parameters, List<EObject> queryResult, String[] preparedQueryAttributeValues, int sortedByResultsIndex) {
      putQueryResults( parameters, queryResult, preparedQueryAttributeValues, parameters.getOrderBy() != null, 0, sortedByResultsIndex );
   }

   /**
    * The key is built from the filtered parameters given by the ParametersProvider, in the same
    * way as in getQueryResults, so a later lookup with equal parameters and prepared values finds
    * this entry. The list passed in is itself stored, so changing it afterwards changes the cached
    * entry.
    */
   public void putQueryResults(IQueryParameters parameters, List<EObject> queryResult, String[] preparedQueryAttributeValues,
         boolean sorted, int sortedByResultsIndex, int delegatedSortedByResultsIndex) {
      writeLock.lock();
      try {
         IQueryParameters filteredParameters = ((ParametersProvider)parameters).getParameters();
         final Object key = QueryHelper.createCacheByQueryKey(filteredParameters, preparedQueryAttributeValues );
         final Object value = createCacheByQueryValue(queryResult, sorted, sortedByResultsIndex, delegatedSortedByResultsIndex);
         // Inserting may evict the least recently used entry once the map exceeds its size limit.
         cacheByQuery.put(key, value);
      } finally {
         writeLock.unlock();
      }
  }

   /**
    * Before you update a strategy
    * make sure you also update
    * {@link QueryCache#getQueryResults}
    */
   private static Object createCacheByQueryValue(List<EObject> queryResults, boolean sorted, int sortedByResultsIndex, int inputSortedByResultsIndex) {
    // A bare list is stored only when the result is neither sorted nor already sorted up to some
    // index. The sort status is Unsorted when inputSortedByResultsIndex is 0 or sorted is false;
    // for example, sorted false with sortedByResultsIndex 3 stores Unsorted with alreadySorted 3.
    if ( sorted || sortedByResultsIndex != 0) {
         return new CacheByQueryValue(queryResults,
                  ((inputSortedByResultsIndex == 0) || (!sorted)) ? AbstractQuery.QueryResult.Unsorted
                        : new AbstractQuery.QueryResult(AbstractQuery.QueryResult.Type.Sorted, inputSortedByResultsIndex),
                  sortedByResultsIndex);
    } else {
         return queryResults;
      }
   }

   /**
    * Drops every cached query result; it is called whenever an object is added to the other caches
    * or actually removed from them, and by invalidateAll.
    */
   public void invalidateCacheByQuery() {
      writeLock.lock();
      try {
         this.cacheByQuery.clear();
      } finally {
         writeLock.unlock();
      }
   }

   /**
    * Registers obj only under its exact EClass, not its supertypes, which getObjectsByType walks
    * at read time. The query cache is cleared even if obj was already present.
    */
   public void putObjectIntoCacheByType(EObject obj) {
      putObjectIntoCacheByType(obj, obj.eClass() );
      invalidateCacheByQuery();
   }

   @SuppressWarnings("all")
   private void putObjectIntoCacheByType(EObject obj, EClass eClass) {
      Object objOrCollection = cacheByType.get(eClass);
      if( objOrCollection == null ) {
         // putIfAbsent returns whatever another thread stored in the meantime; obj is then merged
         // into that value instead of being dropped.
         objOrCollection = cacheByType.putIfAbsent(eClass, obj);
         if( objOrCollection != null) {
            putObjectIntoCacheByType(obj, eClass, objOrCollection);
         }
      } else {
         putObjectIntoCacheByType(obj, eClass, objOrCollection);
      }
   }

   /**
    * Merges obj into an existing entry. A repeated obj is ignored: the Set drops duplicates, and a
    * single entry that is the same object is left alone.
    */
   private void putObjectIntoCacheByType(EObject obj, EClass eClass, Object objOrCollection) {
      if( objOrCollection instanceof Set ) {
         synchronized (objOrCollection) {
            // The set is used only while it is still the mapped value, because a concurrent
            // removal may have replaced it with a single object and adding to the detached set
            // would lose obj; otherwise the whole insertion is retried.
            if( cacheByType.get(eClass) == objOrCollection ) {
               castToSetOfEObject(objOrCollection).add(obj);
               return;
            }
         }
         putObjectIntoCacheByType(obj, eClass);
      } else if ( objOrCollection != obj ) {
         // Turns the single object into a set holding both objects. replace succeeds only if the
         // entry is still that object; otherwise the insertion starts over with the current value.
         Set<EObject> collection = new HashSet<EObject>();
         collection.add( (EObject) objOrCollection);
         collection.add(obj);
         if( ! cacheByType.replace(eClass, objOrCollection, collection) ) {
            putObjectIntoCacheByType(obj, eClass);
         }
      }
   }

   /**
    * Removes obj from its exact EClass entry and clears the query cache only if something was
    * removed. When a set shrinks to one element, the entry goes back to being that single object,
    * the same form a first put creates.
    */
   public void removeObjectFromCacheByType(EObject obj) {
      boolean invalidateCacheByQuery = false;
      EClass eClass = obj.eClass();
      Object objOrCollection = cacheByType.get(eClass);

      if( objOrCollection instanceof Set ) {
         Set<EObject> collection = castToSetOfEObject(objOrCollection);
         synchronized(objOrCollection) {
            invalidateCacheByQuery = collection.remove(obj);
            if ( collection.size() == 1 ) {
               EObject endObj = collection.iterator().next();
               cacheByType.replace(eClass, endObj);
            }
         }
      } else if ( objOrCollection == obj ) {
         // The conditional remove fails if the entry changed after it was read, for example into a
         // set; the removal is then retried against the new value.
         invalidateCacheByQuery = cacheByType.remove(eClass, obj);
         if(! invalidateCacheByQuery ) {
            removeObjectFromCacheByType(obj);
         }
      }

      if( invalidateCacheByQuery ) {
         invalidateCacheByQuery();
      }
   }

   public void getObjectsByType(EClass eClass, boolean onlyThisType, List<EObject> results) {
      getObjectsByType(eClass, onlyThisType, results, ALL_RESULTS_MATCHER);
   }

   /**
    * Add to results all objects of specified type(s) and matching the given matcher
    */
   public void getObjectsByType(EClass eClass, boolean onlyThisType, List<EObject> results, QueryResultsMatcher matcher) {
      // Without onlyThisType, every cached type is scanned and each one equal to eClass or derived
      // from it is included, since EMF's isSuperTypeOf is true for the class itself. With
      // onlyThisType, only the exact entry is read.
      if( ! onlyThisType ) {
         for( Map.Entry<EClass, Object> entry : cacheByType.entrySet() ) {
            EClass type = entry.getKey();
            if( eClass.isSuperTypeOf(type) ) {
               fetchFromCacheByType(type, results, matcher);
            }
         }
      } else {
         fetchFromCacheByType(eClass, results, matcher);
      }
   }

   /**
    * Appends the matching objects of one exact type. The set is locked while it is iterated, so a
    * concurrent put or removal cannot change it mid-loop.
    */
   private void fetchFromCacheByType(EClass eClass, List<EObject> results, QueryResultsMatcher matcher) {
      Object objOrCollection = cacheByType.get(eClass);
      if (objOrCollection instanceof Set) {
         Set<EObject> objs = castToSetOfEObject(objOrCollection);
         synchronized (objOrCollection) {
            addAllMatching(results, objs, matcher);
         }
      } else if (objOrCollection != null) {
         EObject obj = (EObject) objOrCollection;
         if (matcher.matchesObject(obj)) {
            // Each addition happens while holding the results list's monitor and is followed by
            // notifyAll, so a thread waiting on that list wakes as results arrive.
            synchronized (results) {
               results.add(obj);
               results.notifyAll();
            }
         }
      }
   }

   @SuppressWarnings("unchecked")
   private static List<EObject> castToListOfEObject(Object objOrCollection) {
        return (List<EObject>) objOrCollection;
   }

   @SuppressWarnings("unchecked")
   private static Set<EObject> castToSetOfEObject(Object objOrCollection) {
        return (Set<EObject>) objOrCollection;
   }

   /**
    * True once an object of exactly this type has been cached, and false again after its entry is
    * removed or the cache is cleared.
    */
   public boolean hasEClassInCacheByType(EClass eClass) {
      return cacheByType.containsKey(eClass);
   }

   /**
    * Clears only the type cache and leaves cached query results in place; invalidateAll clears
    * both.
    */
   public void invalidateCacheByType() {
      cacheByType.clear();
   }

   /**
    * Indexes obj under the attribute and value, creates the per-attribute map on first use, and
    * always clears the query cache afterwards.
    */
   public void putObjectIntoCacheByAttribute(EObject obj, EAttribute attribute, Object value) {
      ConcurrentMap<Object, Object> objectByEAttributesMap = cacheByAttr.get(attribute);
      if( objectByEAttributesMap == null ) {
         objectByEAttributesMap = new ConcurrentHashMap<Object, Object>();

         // If another thread registered the attribute first, its map is used, so entries are never
         // split across two maps.
         ConcurrentMap<Object, Object> oldMap = cacheByAttr.putIfAbsent(attribute, objectByEAttributesMap);
         if (oldMap != null) {
            objectByEAttributesMap = oldMap;
         }
      }

      putObjectIntoCacheByAttribute(obj, value, objectByEAttributesMap);
      invalidateCacheByQuery();
   }

   /**
    * Puts object into cache by attribute's map based on the attribute's value.
    * Method checks map for the attribute's value and if it already exists adds object to
    * the objects with the same attribute's value.
    * If map doesn't have such value then the object is stored on its own.
    *
    * @param obj object to put into cache based on the attribute's value
    * @param attributeValue attribute's value used as a key in map
    * @param objectByEAttributesMap current attribute's map
    */
   private void putObjectIntoCacheByAttribute(EObject obj, Object attributeValue, ConcurrentMap<Object, Object> objectByEAttributesMap) {
      // For each value, the entry starts as the single object and becomes an ArrayList once a
      // second distinct object has that value.
      Object objOrCollection = objectByEAttributesMap.get(attributeValue);
      if( objOrCollection == null ) {
         objOrCollection = objectByEAttributesMap.putIfAbsent(attributeValue, obj);
         if( objOrCollection != null ) {
            putObjectIntoCacheByAttribute(obj, attributeValue, objectByEAttributesMap, objOrCollection);
         }
      } else {
         putObjectIntoCacheByAttribute(obj, attributeValue, objectByEAttributesMap, objOrCollection);
      }
   }

   @SuppressWarnings("rawtypes")
   private void putObjectIntoCacheByAttribute(EObject obj, Object attributeValue, ConcurrentMap<Object, Object> objectByEAttributesMap,
            Object objOrCollection) {
      // contains compares with equals, so adding the same object twice under one value leaves one
      // copy.
      if( objOrCollection instanceof List ) {
         synchronized(objOrCollection) {
            List<EObject> list = castToListOfEObject(objOrCollection);
            if( ! list.contains(obj) ) {
               list.add(obj);
            }
         }
      } else if ( objOrCollection != obj ) {
         List<EObject> list = new ArrayList<EObject>();
         list.add( (EObject) objOrCollection );
         list.add(obj);
         // replace succeeds only if the entry is still the object read earlier; otherwise the
         // insertion starts over with the current value.
         if( ! objectByEAttributesMap.replace(attributeValue, objOrCollection, list) ) {
            putObjectIntoCacheByAttribute(obj, attributeValue, objectByEAttributesMap);
         }
      }
   }

   /**
    * Removes obj from the entry for the attribute and value, and clears the query cache only when
    * something was removed; an unknown attribute or value changes nothing.
    */
   public void removeObjectFromCacheByAttribute(EObject obj, EAttribute attribute, Object attributeValue) {
      boolean invalidateCacheByQuery = privateRemoveObjectFromCacheByAttribute(obj, attribute, attributeValue);
      if( invalidateCacheByQuery ) {
         invalidateCacheByQuery();
      }
  }

   @SuppressWarnings("unchecked")
   private boolean privateRemoveObjectFromCacheByAttribute(EObject obj, EAttribute attribute, Object attributeValue) {
      boolean invalidateCacheByQuery = false;
      Object objOrCollection;
      ConcurrentMap<Object, Object> objectByEAttributesMap = cacheByAttr.get(attribute);
      if (objectByEAttributesMap == null) {
         return false;
      }

      objOrCollection = objectByEAttributesMap.get(attributeValue);

      if( objOrCollection instanceof List ) {
         List<EObject> collection = (List<EObject>) objOrCollection;
         synchronized(objOrCollection) {
            invalidateCacheByQuery = collection.remove(obj);
            if ( collection.size() == 1 ) {
               // Collection has been reduced to single object, replace map entry to register it
               objectByEAttributesMap.replace(attributeValue, collection.get(0));
            }
         }
      } else if ( objOrCollection == obj ) {
         // If the conditional remove fails because the entry changed, the public remove runs again
         // and clears the query cache itself if it removes anything, so this path returns false.
         invalidateCacheByQuery = objectByEAttributesMap.remove(attributeValue, obj);
         if(! invalidateCacheByQuery ) {
            removeObjectFromCacheByAttribute(obj, attribute, attributeValue);
         }
      }

      return invalidateCacheByQuery;
   }

   /**
    * Moves obj from the entry for oldValue to the entry for newValue. If the two values are equal,
    * obj ends up registered once under that value, and the put always clears the query cache.
    */
   public void updateCacheByAttribute(EObject obj, EAttribute attribute, Object oldValue, Object newValue) {
      removeObjectFromCacheByAttribute( obj, attribute, oldValue );
      putObjectIntoCacheByAttribute( obj, attribute, newValue );
   }

   /**
    * Returns null when the attribute or value is unknown, the single EObject when one object has
    * the value, or a read-only List view when several do; the view reads through to the cached
    * list.
    */
   @SuppressWarnings("unchecked")
   public Object getObjectsByAttribute(EAttribute attribute, Object attributeValue) {
      ConcurrentMap<Object, Object> objectByEAttributesMap = cacheByAttr.get(attribute);

      if( objectByEAttributesMap == null ) {
         return null;
      }

      Object objOrCollection = objectByEAttributesMap.get(attributeValue);
      if( objOrCollection instanceof List ) {
         // Return an unmodifiable list
         synchronized (objOrCollection) {
            return Collections.unmodifiableList(castToListOfEObject(objOrCollection));
         }
      } else {
         // Return null, or EObject
         return objOrCollection;
      }
   }

   /**
    * Find objects matching the given attribute/value and add
    * them to the given list objectStore. Note the list will not be cleared.
    */
   @SuppressWarnings("unchecked")
   public void getObjectsByAttributeByAdding(EAttribute attribute, Object value, List<EObject> objectStore) {
      ConcurrentMap<Object, Object> objectByEAttributesMap = cacheByAttr.get(attribute);
      if (objectByEAttributesMap == null) {
         return;
      }

      Object objOrCollection = objectByEAttributesMap.get(value);
      // The list is locked while it is copied, so a concurrent put or removal cannot change it
      // mid-copy.
      if (objOrCollection instanceof List) {
         synchronized (objOrCollection) {
            objectStore.addAll(castToListOfEObject(objOrCollection));
         }
      } else if (objOrCollection != null) {
         objectStore.add((EObject) objOrCollection);
      }
  }

   /**
    * Keeps in the given list objectStore only the objects matching the given attribute/value.
    */
   @SuppressWarnings("unchecked")
   public void getObjectsByAttributeByRetaining(EAttribute attribute, Object value, List<EObject> objectStore) {
       ConcurrentMap<Object, Object> objectByEAttributesMap = cacheByAttr.get(attribute);
       if (objectByEAttributesMap == null) {
          return;
       }

       final Object objOrCollection = objectByEAttributesMap.get(value);
       if (objOrCollection instanceof List) {
          // retainAll compares with equals and keeps duplicates, so a store of [a, b, a] against a
          // cached list [a, c] becomes [a, a].
          synchronized (objOrCollection) {
             // Only store entries that are also in the cached list are kept. If the attribute is
             // not registered, the store is left untouched; if the value is not, it is emptied.
             objectStore.retainAll(castToListOfEObject(objOrCollection));
          }
       } else if (objOrCollection != null) {
          // A single cached object leaves the store holding just that object once, if it was
          // present; for example, [a, b, a] with a cached a becomes [a], and with a cached c it
          // becomes empty.
          if (objectStore.contains((EObject)objOrCollection)) {
             objectStore.clear();
             objectStore.add((EObject)objOrCollection);
          } else {
             objectStore.clear();
          }
      } else {
          objectStore.clear();
      }
   }

   /**
    * Adds each attribute map's values as they are stored, so an entry shared by several objects
    * contributes its List as one element rather than its members.
    */
   @SuppressWarnings("unchecked")
   public void getAllObjects(Set<Object> objects) {
      for(Map.Entry<EAttribute, ConcurrentMap<Object, Object>> entry : cacheByAttr.entrySet()) {
         objects.addAll(entry.getValue().values());
      }
   }

   public boolean hasEAttributeInCacheByAttr(EAttribute attribute) {
      return cacheByAttr.containsKey(attribute);
   }

   /**
    * Returns a read-only view backed by the live key set of the values indexed for the attribute,
    * or an empty list if the attribute was never indexed.
    */
   public Collection<Object> getAllRegisteredValuesByAttribute( EAttribute attribute ) {
      ConcurrentMap<Object, Object> objectByEAttributesMap = cacheByAttr.get(attribute);

      if( objectByEAttributesMap == null ) {
         return Collections.emptyList();
      }

      return Collections.unmodifiableCollection(objectByEAttributesMap.keySet());
   }

   /**
    * Clears only the attribute cache; cached query results stay unless invalidateAll is used.
    */
   public void invalidateCacheUniqueByAttribute() {
      cacheByAttr.clear();
   }

   public void invalidateAll() {
      invalidateCacheByQuery();
      invalidateCacheByType();
      invalidateCacheUniqueByAttribute();
   }

   /**
    * Each match is added under the results list's monitor and followed by notifyAll, the same
    * hand-off that fetchFromCacheByType uses for a single object.
    */
   private static void addAllMatching(List<EObject> results, Set<EObject> objs, QueryResultsMatcher matcher) {
      for( EObject obj : objs ) {
         if( matcher.matchesObject(obj) ) {
            synchronized (results) {
               results.add(obj);
               results.notifyAll();
            }
         }
      }
   }

   /**
    * Per-object filter for collecting type-cache results; returning false leaves the object out.
    */
   public static interface QueryResultsMatcher {
       boolean matchesObject(EObject obj);
   }

   /**
    * Query cache entry for results that carry sort state; getQueryResults returns it unchanged so
    * the caller can read both sort fields.
    */
   public static class CacheByQueryValue {
      private final List<EObject> list;
      /**
       * Unsorted, or Sorted at the delegated index chosen in createCacheByQueryValue.
       */
      private final AbstractQuery.QueryResult sorted;
      /**
       * Index up to which the stored list is already sorted; it is 0 for entries stored through
       * the four-argument putQueryResults.
       */
      private final int alreadySorted;

      public CacheByQueryValue(List<EObject> list, AbstractQuery.QueryResult sorted, int alreadySorted) {
         this.list = list;
         this.sorted = sorted;
         this.alreadySorted = alreadySorted;
      }

      public List<EObject> getObjects() {
         return list;
      }

      public AbstractQuery.QueryResult getSorted() {
         return sorted;
      }

      public int getAlreadySorted() {
         return alreadySorted;
      }

   }
}
