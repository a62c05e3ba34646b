package com.quadalin.ci.persistence.query;

import java.util.List;
import java.util.Set;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;

/** Parameters used for the query */
public interface IQueryParameters
{
	/**
	 * Applied together with getOrderBy or getAlternativeOrderBy when results are sorted.
	 */
	enum OrderDirection
	{
		/** Ascending order comparison. In such case, all values are sorted from the smallest value by the increments. */
		ASCENDING,

		/** Descending order comparison. In such case, all values are sorted from the biggest value by the decrements. */
		DESCENDING;
	}

	/**
	 * The Factory copy adds these without a null check, so implementations must return a list,
	 * never null.
	 */
	public List<EObject> getRootObjects();

	/** if <tt>true</tt> only the exact type will be searched */
	public boolean isOnlyThisType();

	/**
	 * Get the list of the query rules
	 * 
	 * @return List of query filter rules.
	 */
	public List<IQueryRule> getRules();

	public Set<EClass> getEClassTypes();

	/**
	 * Attribute compared when sorting; null means no sorting, as setOrderBy documents.
	 */
	public EAttribute getOrderBy();

	/**
	 * Comparator used instead of getOrderBy when QueryUtil sorts with alternative ordering.
	 */
	public IQueryResultComparator getAlternativeOrderBy();

	public OrderDirection getOrderDirection();

	public boolean isQueryLoadedObjects();

	/** Returns QueryParameters instance based on this instance, with immutable rules and behavior */
	public IQueryParameters toFinal();

	public IQueryParametersVar toVariable();

	/**
	 * Form taken by IQueryFactory and IQueryService to build a configurable query.
	 */
	public IQueryPreparedParameters toPrepared();
}
