/*
 * Keeps three in-memory indexes: query results keyed by parameters, objects by EClass, and objects
 * by attribute value. The type and attribute indexes live in concurrent maps and are updated
 * without the lock. Each slot holds a single EObject, and the second object to arrive turns it
 * into a HashSet for types or an ArrayList for attributes; that collection is synchronized on
 * itself. The query index is a bounded access-ordered map and is touched only under the write
 * lock. Each put into the type or attribute index, and each removal that finds its object, clears
 * the query index so that later lookups do not see stale results.
 */
package com.quadalin.ci.persistence.local.spi.query;

import com.quadalin.ci.persistence.local.query.IQueryParameters;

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
 * Cache for the queries results.
 */
public class QueryCache implements IQueryCache {

	/**
	 * Default capacity of the query index. QueryHelper's map drops its least recently accessed
	 * entry once the size passes this value, so the 1025th key evicts the entry that was read or
	 * written longest ago.
	 */
	private static final int MAX_QUERY_CACHE_SIZE = 1024;

	/**
	 * Maps each EClass to a single EObject, or to a Set<EObject> once it holds two or more
	 * objects.
	 */
	private final ConcurrentMap<EClass, Object> cacheByType = new ConcurrentHashMap<EClass, Object>();

	/**
	 * Maps each attribute to a map from a value to a single EObject, or to a List<EObject> once
	 * two or more objects share that value.
	 */
	private final ConcurrentMap<EAttribute, ConcurrentMap<Object, Object>> cacheByAttr =
		new ConcurrentHashMap<EAttribute, ConcurrentMap<Object, Object>>();

	/**
	 * Either the immutable empty map, when built with -1, or an access-ordered LinkedHashMap. The
	 * LinkedHashMap is not thread-safe, so every access goes through writeLock.
	 */
	private final Map<Object, Object> cacheByQuery;
	/**
	 * Guarded by writeLock. While false, lookups return null, and puts and invalidations do
	 * nothing.
	 */
	private boolean cacheByQueryEnabled = true;

	/**
	 * Only the write lock of this pair is ever taken in this class.
	 */
	private final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
	private final Lock writeLock = lock.writeLock();

	/**
	 * The -1 size selects the empty map, so puts are skipped and every lookup misses.
	 */
	public static QueryCache createEmptyQueryCache() {
		return new QueryCache(-1);
	}

	public QueryCache() {
		this(MAX_QUERY_CACHE_SIZE);
	}

	/**
	 * Constructor.
	 *
	 * @param cacheMaxSize maximum number of cache entries; -1 for an always empty cache
	 */
	public QueryCache(int cacheMaxSize) {
		// Only -1 selects the empty map. A size of 0 gives a map that evicts each entry right
		// after it is put, because a size of 1 already exceeds 0.
		if (cacheMaxSize == -1) {
			cacheByQuery = Collections.emptyMap();
		}
		else {
			cacheByQuery = QueryHelper.<Object, Object>createLinkedHashMapForCache(cacheMaxSize);
		}
	}

	/**
	 * Fetch from the cache the query results for the specified query parameters and add them to the given list
	 *
	 * @param queryParams the query parameters for which query results have to be fetched
	 * @return the cached value (a list of results or a {@link CacheByQueryValue}) of the specified query parameters;
	 *         null if no results from the cache
	 */
	@Override
	public Object getQueryResults(IQueryParameters queryParams, List<EObject> results,
			String[] configurableFilterRuleValues) {
		// The write lock is taken because a lookup reorders the access-ordered map.
		writeLock.lock();
		try {
			if (!cacheByQueryEnabled) {
				return null;
			}

			// configurableFilterRuleValues must be non-null because its length is read. With no
			// values the parameters alone are the key; otherwise a pair compares the parameters
			// and the array contents.
			Object cacheByQueryKey = QueryHelper.createCacheByQueryKey(queryParams, configurableFilterRuleValues);
			Object objectsByCacheToReturn = cacheByQuery.get(cacheByQueryKey);

			// A bare list is stored for unsorted results and a CacheByQueryValue when sorting
			// information was kept. The returned entry lets the caller tell a hit from a miss and
			// read that sorting information.
			if (objectsByCacheToReturn instanceof List<?>) {
				results.addAll(castToListOfEObject(objectsByCacheToReturn));
			}
			else if (objectsByCacheToReturn != null) {
				results.addAll(((CacheByQueryValue)objectsByCacheToReturn).getObjects());
			}

			return objectsByCacheToReturn;
		}
		finally {
			writeLock.unlock();
		}
	}

	/**
	 * Add the specified query results to the cache if the cache is enabled
	 *
	 * @param queryParams the parameters used to fetch the results
	 * @param results the results that have to be put in the cache
	 */
	@Override
	public void putQueryResults(IQueryParameters queryParams, List<EObject> results, String[] configurableFilterRuleValues,
			int returnMaxCount) {
		// Results count as sorted when an order-by is set, and 0 is passed as alreadySorted.
		boolean isResultSorted = (queryParams.getOrderBy() != null);

		putQueryResults(queryParams, results, configurableFilterRuleValues, isResultSorted, 0, returnMaxCount);
	}

	/**
	 * Add the specified query results to the cache if the cache is enabled
	 *
	 * @param queryParams the parameters used to fetch the results
	 * @param results the results that have to be put in the cache
	 */
	@Override
	public void putQueryResults(IQueryParameters queryParams, List<EObject> results, String[] configurableFilterRuleValues,
			boolean isResultSorted, int alreadySorted, int returnMaxCount) {
		writeLock.lock();
		try {

			// Put on the immutable empty map would throw UnsupportedOperationException, so that
			// cache is detected by identity and skipped.
			if (!cacheByQueryEnabled || cacheByQuery == Collections.<Object, Object>emptyMap()) {
				return;
			}

			// queryParams must implement IInternalQueryParams or the cast throws
			// ClassCastException. The key is built from the internal parameters it returns.
			queryParams = ((IInternalQueryParams)queryParams).getInternalParams();
			Object cacheByQueryKey = QueryHelper.createCacheByQueryKey(queryParams, configurableFilterRuleValues);
			// The results list is stored by reference, so later changes the caller makes to it
			// show up in the cache.
			Object cacheByQueryValue = createCacheByQueryValue(results, isResultSorted, alreadySorted, returnMaxCount);
			cacheByQuery.put(cacheByQueryKey, cacheByQueryValue);
		}
		finally {
			writeLock.unlock();
		}
	}

	/**
	 * Traces: unsorted with alreadySorted 0 returns the bare list. Sorted with returnMaxCount 50
	 * wraps it with QueryResult(Sorted, 50). Sorted with returnMaxCount 0, or unsorted with
	 * alreadySorted 3, wraps it with QueryResult.Unsorted.
	 */
	private static Object createCacheByQueryValue(List<EObject> results, boolean sorted, int alreadySorted,
			int returnMaxCount) {
		if (sorted || alreadySorted != 0) {
			AbstractQuery.QueryResult sortedQueryResult = (returnMaxCount == 0)
					|| !sorted ? AbstractQuery.QueryResult.Unsorted
							: new AbstractQuery.QueryResult(AbstractQuery.QueryResult.Type.Sorted, returnMaxCount);
					return new CacheByQueryValue(results, sortedQueryResult, alreadySorted);
		}
		return results;
	}

	/**
	 * Clear the whole cache by query results.
	 */
	@Override
	public void invalidateCacheByQuery() {
		writeLock.lock();
		try {
			// While disabled the map is already empty: it was cleared when the flag changed, and
			// puts are refused until it is enabled again.
			if (!cacheByQueryEnabled) {
				return;
			}
			cacheByQuery.clear();
		}
		finally {
			writeLock.unlock();
		}
	}

	@Override
	public void setCacheByQueryEnabled(boolean newState) {
		writeLock.lock();
		try {
			// A repeated call with the same state keeps the entries. A real change clears them in
			// both directions, so entries from before the switch are never served.
			if (cacheByQueryEnabled == newState) {
				return;
			}
			cacheByQueryEnabled = newState;
			cacheByQuery.clear();
		}
		finally {
			writeLock.unlock();
		}
	}

	@Override
	public void putObjectIntoCacheByType(EObject object) {
		EClass type = object.eClass();
		putObjectIntoCacheByType(object, type);

		// The query index is cleared even when the object was already registered and nothing
		// changed.
		invalidateCacheByQuery();
	}

	private void putObjectIntoCacheByType(EObject object, EClass type) {
		// The get is followed by putIfAbsent; if another thread filled the slot in between, the
		// object is merged into what that thread stored.
		Object currentObjectsByType = cacheByType.get(type);
		if (currentObjectsByType == null) {
			Object existing = cacheByType.putIfAbsent(type, object);
			if (existing != null) {
				putObjectIntoCacheByType(object, type, existing);
			}
		}
		else {
			putObjectIntoCacheByType(object, type, currentObjectsByType);
		}
	}

	private void putObjectIntoCacheByType(EObject object, EClass type, Object currentObjectsByType) {
		// The slot is checked again under the set's monitor because a concurrent removal may have
		// collapsed it to a single object. In that case the insert restarts from the top.
		if (currentObjectsByType instanceof Set<?>) {
			synchronized (currentObjectsByType) {
				if (cacheByType.get(type) == currentObjectsByType) {
					castToSetOfEObject(currentObjectsByType).add(object);
					return;
				}
			}
			putObjectIntoCacheByType(object, type);
		}
		else if (currentObjectsByType != object) {
			Set<EObject> newSetOfObjectsByType = new HashSet<EObject>();
			newSetOfObjectsByType.add((EObject)currentObjectsByType);
			newSetOfObjectsByType.add(object);
			if (!cacheByType.replace(type, currentObjectsByType, newSetOfObjectsByType)) {
				putObjectIntoCacheByType(object, type);
			}
		}
	}

	@Override
	public void removeObjectFromCacheByType(EObject object) {
		boolean isObjectRemoved = false;
		EClass type = object.eClass();
		Object objectsByType = cacheByType.get(type);

		if (objectsByType instanceof Set<?>) {
			Set<EObject> objectsSetByType = castToSetOfEObject(objectsByType);
			synchronized (objectsByType) {
				isObjectRemoved = objectsSetByType.remove(object);

				// Once only one object is left, the slot falls back to holding it directly. For
				// example, removing a from {a, b} leaves b stored directly.
				if (objectsSetByType.size() == 1) {
					EObject onlyEObjectFromSet = objectsSetByType.iterator().next();
					cacheByType.replace(type, onlyEObjectFromSet);
				}
			}
		}
		else if (objectsByType == object) {
			// The conditional remove fails if another thread changed the slot since the read, and
			// the removal is then retried. A slot holding another object or nothing removes
			// nothing.
			isObjectRemoved = cacheByType.remove(type, object);
			if (!isObjectRemoved) {
				removeObjectFromCacheByType(object);
			}
		}
		// The query index is cleared only when an object was actually removed.
		if (isObjectRemoved) {
			invalidateCacheByQuery();
		}
	}

	@Override
	public void getObjectsByType(EClass type, boolean onlyThisType, List<EObject> results) {
		getObjectsByType(type, onlyThisType, results, ALL_RESULTS_MATCHER);
	}

	@Override
	public void getObjectsByType(EClass type, boolean onlyThisType, List<EObject> results, QueryResultsMatcher matcher) {
		// EMF's isSuperTypeOf is also true for the class itself, so the scan covers type and every
		// registered subtype.
		if (!onlyThisType) {
			for (Map.Entry<EClass, Object> cursor : cacheByType.entrySet()) {
				EClass registeredEClass = cursor.getKey();
				if (type.isSuperTypeOf(registeredEClass)) {
					fetchFromCacheByType(registeredEClass, results, matcher);
				}
			}
		}
		else {
			fetchFromCacheByType(type, results, matcher);
		}
	}

	private void fetchFromCacheByType(EClass type, List<EObject> results, QueryResultsMatcher matcher) {
		Object objectFromlCacheByType = cacheByType.get(type);

		if (objectFromlCacheByType instanceof Set<?>) {
			Set<EObject> setOfObjectsByType = castToSetOfEObject(objectFromlCacheByType);
			List<EObject> copyOfSetOfObjects;

			// The set is copied under its monitor and then filtered outside it, so the matcher
			// runs without holding the set locked.
			synchronized (objectFromlCacheByType) {
				copyOfSetOfObjects = new ArrayList<EObject>(setOfObjectsByType);
			}

			addAllMatching(results, copyOfSetOfObjects, matcher); // often synchronized
		}
		else if (objectFromlCacheByType != null) {
			if (matcher.matchesObject((EObject)objectFromlCacheByType)) {
				// A waiting consumer is woken with notifyAll after the single object is added
				// under the monitor of results.
				synchronized (results) {
					results.add((EObject)objectFromlCacheByType);
					results.notifyAll();
				}
			}
		}
	}

	@SuppressWarnings("unchecked")
	private static List<EObject> castToListOfEObject(Object objectsByList) {
		return (List<EObject>)objectsByList;
	}

	@SuppressWarnings("unchecked")
	private static Set<EObject> castToSetOfEObject(Object objectsByList) {
		return (Set<EObject>)objectsByList;
	}

	@Override
	public boolean hasEClassInCacheByType(EClass type) {
		return cacheByType.containsKey(type);
	}

	@Override
	public void invalidateCacheByType() {
		// Only the type index is cleared; invalidateAll clears all three.
		cacheByType.clear();
	}

	@Override
	public void putObjectIntoCacheByAttribute(EObject object, EAttribute attr, Object value) {
		ConcurrentMap<Object, Object> map = cacheByAttr.get(attr);

		if (map == null) {
			map = new ConcurrentHashMap<Object, Object>();
			// The same putIfAbsent pattern applies here: a thread that loses the race drops its
			// new map and uses the winner's.
			ConcurrentMap<Object, Object> existing = cacheByAttr.putIfAbsent(attr, map);
			if (existing != null) {
				map = existing;
			}
		}
		putObjectIntoCacheByAttribute(object, value, map);

		// The query index is cleared after every attribute put, whether or not the object was
		// added.
		invalidateCacheByQuery();
	}

	private void putObjectIntoCacheByAttribute(EObject object, Object value, ConcurrentMap<Object, Object> map) {
		Object objectsByAttr = map.get(value);

		if (objectsByAttr == null) {
			Object existing = map.putIfAbsent(value, object);
			if (existing != null) {
				putObjectIntoCacheByAttribute(object, value, map, existing);
			}
		}
		else {
			putObjectIntoCacheByAttribute(object, value, map, objectsByAttr);
		}
	}

	private void putObjectIntoCacheByAttribute(EObject object, Object value, ConcurrentMap<Object, Object> map,
			Object currentObjectsByValue) {
		if (currentObjectsByValue instanceof List<?>) {
			synchronized (currentObjectsByValue) {
				List<EObject> currentListOfObjectsByValue = castToListOfEObject(currentObjectsByValue);
				// A contains check keeps an object from appearing twice under one value.
				if (!currentListOfObjectsByValue.contains(object)) {
					currentListOfObjectsByValue.add(object);
				}
			}
		}
		else if (currentObjectsByValue != object) {
			List<EObject> newListOfObjectsByValue = new ArrayList<EObject>();
			newListOfObjectsByValue.add((EObject)currentObjectsByValue);
			newListOfObjectsByValue.add(object);
			if (!map.replace(value, currentObjectsByValue, newListOfObjectsByValue)) {
				putObjectIntoCacheByAttribute(object, value, map);
			}
		}
	}

	@Override
	public void removeObjectFromCacheByAttribute(EObject object, EAttribute attr, Object value) {
		if (privateRemoveObjectFromCacheByAttribute(object, attr, value)) {
			invalidateCacheByQuery();
		}
	}

	/**
	 * Returns whether the object was removed, so the caller clears the query index only then. The
	 * attribute's value map is kept even when it becomes empty.
	 */
	private boolean privateRemoveObjectFromCacheByAttribute(EObject object, EAttribute attr, Object value) {
		Map<Object, Object> map = cacheByAttr.get(attr);

		if (map == null) {
			return false;
		}

		boolean isObjectRemoved = false;
		Object objectsByValue = map.get(value);

		if (objectsByValue instanceof List<?>) {
			List<EObject> listOfObjects = castToListOfEObject(objectsByValue);
			synchronized (objectsByValue) {
				isObjectRemoved = listOfObjects.remove(object);

				// For example, removing b from [a, b] stores a directly again.
				if (listOfObjects.size() == 1) {
					map.replace(value, listOfObjects.get(0));
				}
			}
		}
		else if (objectsByValue == object) {
			// The conditional remove fails if the slot changed after the read, and the removal is
			// then retried.
			isObjectRemoved = map.remove(value, object);
			if (!isObjectRemoved) {
				removeObjectFromCacheByAttribute(object, attr, value);
			}
		}

		return isObjectRemoved;
	}

	@Override
	public void updateCacheByAttribute(EObject object, EAttribute attr, Object oldValue, Object newValue) {
		// Removing before adding keeps the object registered when oldValue equals newValue. The
		// put then clears the query index.
		removeObjectFromCacheByAttribute(object, attr, oldValue);
		putObjectIntoCacheByAttribute(object, attr, newValue);
	}

	@Override
	public Object getObjectsByAttribute(EAttribute attr, Object value) {
		// Returns null for an unregistered attribute or value, the EObject itself for a single
		// entry, or a read-only view backed by the stored list.
		ConcurrentMap<Object, Object> map = cacheByAttr.get(attr);

		if (map == null) {
			return null;
		}

		Object value2Objects = map.get(value);
		Object unmodifiableObjects = null;

		if (value2Objects instanceof List<?>) {
			synchronized (value2Objects) {
				unmodifiableObjects = Collections.unmodifiableList(castToListOfEObject(value2Objects));
			}
		}
		else {
			unmodifiableObjects = value2Objects;
		}
		return unmodifiableObjects;
	}

	/**
	 * Final results will be in results parameter.
	 */
	@Override
	public void getObjectsByAttributeByAdding(EAttribute attr, Object value, List<EObject> results) {
		// An unregistered attribute or value leaves results unchanged; otherwise the matching
		// objects are appended.
		Map<Object, Object> map = cacheByAttr.get(attr);

		if (map == null) {
			return;
		}

		Object value2Objects = map.get(value);

		if (value2Objects instanceof List<?>) {
			synchronized (value2Objects) {
				results.addAll(castToListOfEObject(value2Objects));
			}
		}
		else if (value2Objects != null) {
			results.add((EObject)value2Objects);
		}
	}

	/**
	 * Final results will be in results parameter.
	 */
	@Override
	public void getObjectsByAttributeByRetaining(EAttribute attr, Object value, List<EObject> results) {
		Map<Object, Object> map = cacheByAttr.get(attr);

		if (map == null) {
			return;
		}

		Object objectsByAttr = map.get(value);

		// An unregistered attribute leaves results unchanged and an unregistered value empties
		// them. For results [a, b], a single stored b gives [b] and a stored c gives [].
		if (objectsByAttr instanceof List<?>) {
			synchronized (objectsByAttr) {
				// The list's monitor is held so that concurrent adds or removes cannot change it
				// during retainAll.
				results.retainAll(castToListOfEObject(objectsByAttr));
			}
		}
		else if (objectsByAttr != null) {
			if (results.contains(objectsByAttr)) {
				results.clear();
				results.add((EObject)objectsByAttr);
			}
			else {
				results.clear();
			}
		}
		else {
			results.clear();
		}
	}

	@Override
	public void getAllObjects(Set<Object> results) {
		// Each stored slot value is added as it is, so a value held by [a, b] contributes the list
		// object itself rather than a and b.
		for (Map.Entry<EAttribute, ConcurrentMap<Object, Object>> mapCursor : cacheByAttr.entrySet()) {
			Collection<Object> objects = mapCursor.getValue().values();

			results.addAll(objects);
		}
	}

	@Override
	public boolean hasEAttributeInCacheByAttr(EAttribute attr) {
		return cacheByAttr.containsKey(attr);
	}

	@Override
	public Collection<Object> getAllRegisteredValuesByAttribute(EAttribute attr) {
		ConcurrentMap<Object, Object> map = cacheByAttr.get(attr);

		if (map == null) {
			return Collections.emptyList();
		}

		// A read-only view of the live key set, so values registered later appear in it.
		return Collections.unmodifiableCollection(map.keySet());
	}

	@Override
	public void invalidateCacheUniqueByAttribute() {
		// Only the attribute index is cleared.
		cacheByAttr.clear();
	}

	@Override
	public void invalidateAll() {
		// Clears the query, type and attribute indexes in that order.
		invalidateCacheByQuery();
		invalidateCacheByType();
		invalidateCacheUniqueByAttribute();
	}

	/**
	 * Adds the matching objects to the results, notifying a thread waiting on the results list for the first object
	 * and then at most once per {@link #NOTIFY_PERIOD}, and once more at the end if the last additions were not
	 * notified.
	 */
	private static void addAllMatching(List<EObject> results, List<EObject> objectsToAdd, QueryResultsMatcher matcher) {
		// For 500 matches added over 250 ms into an empty results list, one waiter is woken at the
		// first add, again each time more than 100 ms have passed since the last wake-up, and once
		// more at the end if the last adds went unannounced.
		long previousTransferTime = System.currentTimeMillis();
		// Starting as true means that when nothing matches, no final notify is sent.
		boolean delivered = true; // allow object to appear immediately

		for (EObject object : objectsToAdd) {
			if (matcher.matchesObject(object)) {
				synchronized (results) {
					results.add(object);

					long currentTime = System.currentTimeMillis();
					// notify when just one object is added or the period has elapsed
					if (results.size() == 1 || currentTime - previousTransferTime > NOTIFY_PERIOD) {
						// The size check is true only when results was empty before this add.
						results.notify();
						delivered = true;
						previousTransferTime = currentTime;
					}
					else {
						delivered = false;
					}
				}
			}
		}

		if (!delivered) {
			synchronized (results) {
				results.notify();
			}
		}
	}

	private static final long NOTIFY_PERIOD = 100; // [ms]

	/**
	 * A cached query entry that keeps the results list by reference together with its sorting
	 * information.
	 */
	public static class CacheByQueryValue {

		private final List<EObject> list;
		/**
		 * Either QueryResult.Unsorted, or Sorted carrying the returnMaxCount given at put time.
		 */
		private final AbstractQuery.QueryResult sorted;
		/**
		 * Passed through unchanged from putQueryResults; the four-argument overload stores 0.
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
