package com.quadalin.ci.persistence.query;

import com.quadalin.ci.persistence.filter.AttributeComparator;
import com.quadalin.ci.persistence.spi.query.CIQueryCondition;

import java.util.Collections;
import java.util.List;

import org.eclipse.emf.ecore.EObject;

/**
 * Collection of utility methods to carry out check of objects according to query rules.
 */
public final class QueryUtil
{
	/**
	 * Checks given object according to rules in initial query context and criteria.
	 * 
	 * @param queryContext
	 *            Initial query rules and parameters that the object query has.
	 * @param objectToCheck
	 *            Object that will be checked according to rules.
	 * @return <b>true</b> if object satisfies all rules.
	 */
	public static boolean checkObject(IQueryParameters queryContext, EObject objectToCheck)
	{
		CIQueryCondition simpleCheck = new CIQueryCondition(queryContext);
		// An empty value array is passed, so configurable filters get no values in this check.
		return simpleCheck.checkIsSatisfied(objectToCheck, true, EMTPTY_STRINGS);
	}

	/**
	 * A zero-length array has no elements to change, so one instance serves every call.
	 */
	private static final String[] EMTPTY_STRINGS = new String[0];

	/**
	 * Sort list according to setup in {@link IQueryParameters} using given list.
	 * 
	 * @param queryContext
	 *            {@link IQueryParameters} with initialized ordering properties.
	 * @param list
	 *            List of {@link EObject} instances to be sorted.
	 * @param alternativeOrdering
	 *            <b>true</b> if objects should be compared by values returned
	 *            from {@link IQueryParameters#getAlternativeOrderBy()}
	 */
	public static void sortCollection(IQueryParameters queryContext, List<Object> list, boolean alternativeOrdering)
	{
		IQueryResultComparator comparator;
		if(alternativeOrdering)
		{
			// When alternativeOrdering is true, getAlternativeOrderBy must not be null, or the
			// next line throws.
			comparator = queryContext.getAlternativeOrderBy();
			// The comparator belongs to the parameters and may hold a direction from an earlier
			// use, so the current one is set on every sort.
			comparator.setOrderingDirection(queryContext.getOrderDirection());
		}
		else
		{
			// A new comparator is built on each call from the order-by attribute and direction.
			comparator = new AttributeComparator(queryContext.getOrderBy(), queryContext.getOrderDirection());
		}
		// Collections.sort is stable, so elements the comparator treats as equal keep their input
		// order.
		Collections.sort(list, comparator);
	}

	/** Prevent instantiation */
	private QueryUtil()
	{
		// empty constructor
	}
}
