package com.quadalin.ci.persistence.local.spi.query;

import com.quadalin.ci.persistence.filter.AttributeComparator;
import com.quadalin.ci.persistence.query.IQueryConfigurableFilter;
import com.quadalin.ci.persistence.query.IQueryFilter;
import com.quadalin.ci.persistence.query.IQueryParameters;
import com.quadalin.ci.persistence.query.IQueryResultComparator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;

/**
 * Miscellaneous functions used by the query package methods.
 */
public class QueryHelper {

	/**
	 * Hidden constructor deny the instantiation.
	 */
	private QueryHelper() {
	}

	/**
	 * Returns the value of an {@link EAttribute} to compare from the object given as parameter. Value return is null if
	 * EAttribute which should be compared can not be found in the hierarchy of this object.
	 *
	 * @param object the object from which the EAttribute should be taken
	 * @param attribute the attribute
	 * @param matchedObjects if null, then it is not filled otherwise it keeps matchedObjects.
	 * @param recurseToContents whether to search the contents of the object
	 * @return Object get by EAttribute or null if it doesn't exist.
	 */
	public static Object findEAttributeValue(EObject object, EAttribute attribute,
			List<EObject> matchedObjects, boolean recurseToContents) {
		// Matches when the object's class is, or inherits from, the class declaring the attribute.
		EClass attrParentEclass = attribute.getEContainingClass();
		EClass objectEclass = object.eClass();

		if (objectEclass.equals(attrParentEclass) || objectEclass.getEAllSuperTypes().contains(attrParentEclass)) {
			// A null value is returned as is, without searching the contents.
			return object.eGet(attribute);
		}

		// Depth-first search of the contents; matchedObjects holds visited objects so none is
		// searched twice.
		if (recurseToContents) {

			if (matchedObjects == null) {
				matchedObjects = new ArrayList<EObject>();
			}
			matchedObjects.add(object);

			for (Iterator<?> objectsByCursor = object.eContents().iterator(); objectsByCursor.hasNext();) {
				EObject objectCursor = (EObject)objectsByCursor.next();
				if (!matchedObjects.contains(objectCursor)) {
					Object valueFromAttr = findEAttributeValue(objectCursor, attribute, matchedObjects,
							recurseToContents);
					// A null value is taken as not found, so the search goes on to later children.
					if (valueFromAttr != null) {
						return valueFromAttr;
					}
				}
			}
		}

		return null;
	}

	/**
	 * Constructs a comparator of query results by the value of the given attribute.
	 *
	 * @param attribute Attribute that have to be compared.
	 * @param orderDirection Descending or ascending order.
	 * @return comparator by the attribute value
	 */
	public static IQueryResultComparator getResultComparator(EAttribute attribute,
			IQueryParameters.OrderDirection orderDirection) {
		return new AttributeComparator(attribute, orderDirection);
	}

	/**
	 * Constructs a reversed comparator of query results by the value of the given attribute.
	 *
	 * @param attribute Attribute that have to be compared.
	 * @param orderDirection Descending or ascending order.
	 * @return reversed comparator by the attribute value
	 */
	public static Comparator<Object> getReversedResultComparator(
			EAttribute attribute,
			IQueryParameters.OrderDirection orderDirection) {
		return new AttributeComparator(attribute, orderDirection, true);
	}

	/**
	 * Creates an access ordered LinkedHashMap holding at most cacheMaxSize entries.
	 *
	 * @param cacheMaxSize size of cache.
	 * @return <P> LinkedHashMap
	 */
	public static <P, T> LinkedHashMap<P, T> createLinkedHashMapForCache(final int cacheMaxSize) {
		// The third argument makes iteration order follow access, so get also refreshes an entry.
		// With size 2: put A, put B, get A, put C evicts B.
		return new LinkedHashMap<P, T>(16, 0.75f, true) {

			private static final long serialVersionUID = -1090876478182884956L;

			@Override
			protected boolean removeEldestEntry(Map.Entry<P, T> eldest) {
				// Checked after each insert, so the map never holds more than cacheMaxSize
				// entries.
				if (size() > cacheMaxSize) {
					return true;
				}
				return false;
			};
		};
	}

	/**
	 * Combines strings to one.
	 *
	 * @param strings Strings to be combined.
	 * @return String created from strings.
	 */
	public static String combineStrings(String... strings) {
		// Returns null rather than an empty string. A null first element throws
		// NullPointerException; later nulls append as "null".
		if (strings == null || strings.length == 0) {
			return null;
		}

		StringBuilder buffer = new StringBuilder(strings[0]);
		for (int i = 1; i < strings.length; i++) {
			buffer.append(strings[i]);
		}
		return buffer.toString();
	}

	/**
	 * Constructs key to set in the cacheByQuery.
	 *
	 * @param queryParams the parameters of a query to set it as a key
	 * @param configurableFilterRuleValues the values of the filter rule strings
	 * @return the object to be used as a key
	 */
	public static Object createCacheByQueryKey(IQueryParameters queryParams, String[] configurableFilterRuleValues) {
		Object cacheByQueryKey;

		// The array must not be null. With no filter values the parameters themselves are the key.
		if (configurableFilterRuleValues.length == 0) {
			cacheByQueryKey = queryParams;
		}
		else {
			cacheByQueryKey = new ParametersValuesPair(queryParams, configurableFilterRuleValues);
		}

		return cacheByQueryKey;
	}

	/**
	 * Fetch the real attribute pattern for the specified query filter
	 *
	 * @param configurableFilterRuleValues the values of the filter rule strings
	 * @param filter corresponding to a filter rule string in the configurableFilterRuleValues
	 * @return the pattern of the filter
	 */
	public static String fetchAttributePattern(String[] configurableFilterRuleValues, IQueryFilter filter) {
		String attributePattern;

		if (configurableFilterRuleValues.length == 0) {
			attributePattern = filter.getPattern();
		}
		else if (filter instanceof IQueryConfigurableFilter) {
			// The prepared position must be a valid index into the values.
			attributePattern =
					configurableFilterRuleValues[((IQueryConfigurableFilter)filter).getPreparedPosition()];
		}
		else {
			attributePattern = filter.getPattern();
		}

		return attributePattern;
	}

	/**
	 * Cache key comparing the value array by content, so equal arrays hit the same entry. The
	 * array is not copied, so it must not change once used as a key.
	 */
	private static class ParametersValuesPair {

		private final IQueryParameters queryParams;
		private final String[] configurableFilterRuleValues;

		public ParametersValuesPair(IQueryParameters queryParams, String[] configurableFilterRuleValues) {
			this.queryParams = queryParams;
			this.configurableFilterRuleValues = configurableFilterRuleValues;
		}

		@Override
		public int hashCode() {
			// Consistent with equals: equal parameters and equal arrays give equal hashes.
			return this.queryParams.hashCode() ^ Arrays.hashCode(this.configurableFilterRuleValues);
		}

		@Override
		public boolean equals(Object obj) {
			if (!(obj instanceof QueryHelper.ParametersValuesPair)) {
				return false;
			}

			ParametersValuesPair pair2equal = (ParametersValuesPair)obj;

			if (this.queryParams.equals(pair2equal.queryParams)
					&& Arrays.equals(this.configurableFilterRuleValues, pair2equal.configurableFilterRuleValues)) {
				return true;
			}

			return false;
		}
	}

}
