package com.quadalin.ci.persistence.query;

import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.net4j.util.collection.CloseableIterator;

/**
 * Generic query object for querying collations of objects.<br>
 * <br>
 * Implementations of this interface are to be provided by {@link IQueryService}.
 * 
 * @param <T>
 *            Parameter of the query's result collation.
 */
public interface IQuery<T>
{
	/**
	 * Executes query to fetch result objects
	 * 
	 * @param monitor
	 *            Monitor to observe progress and conclusive result of query execution.
	 * @return Query results as a list of objects
	 */
	public List<T> getResult(IProgressMonitor monitor);

	/**
	 * Executes query and supports fetching large resultsets. <br />
	 * The client should iterate the whole resultset or call close on the iterator.
	 * 
	 * @param monitor
	 *            Monitor to observe progress and conclusive result of query execution.
	 * @return {@link CloseableIterator} to fetch query results
	 */
	public CloseableIterator<T> getResultAsync(IProgressMonitor monitor);
}
