package com.quadalin.ci.persistence.query;

import java.util.Comparator;

/**
 * Gives other comparing strategies, when the default native ones are not suitable
 */
public interface IQueryResultComparator extends Comparator<Object>
{
	/**
	 * QueryUtil.sortCollection calls this before each sort, so the query's direction replaces any
	 * earlier setting.
	 */
	public void setOrderingDirection(IQueryParameters.OrderDirection direction);

	/** a cache key to differentiate between different queries. The contents of {@link #equals(Object)} and {@link #hashCode()} should be based on this id */
	public int getCacheKey();
}
