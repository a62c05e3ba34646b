package com.quadalin.ci.persistence.query;

import org.eclipse.emf.ecore.EObject;

/**
 * An interface to create user-defined result of queries.<br>
 */
public interface IQueryResultValidator
{
	/**
	 * This method determines if the eObject instance is a valid result for the query.
	 * 
	 * @param eObject
	 *            Object to be checked.
	 * @return <tt>true</tt> if object can be accepted as query result.
	 */
	public boolean isValid(EObject eObject);

	/**
	 * a cache key to differentiate between different queries. The contents of {@link #equals(Object)} and {@link #hashCode()} should be based on this id
	 */
	public int getCacheKey();
}
