package com.quadalin.ci.persistence.spi.query;

import com.quadalin.ci.persistence.query.IQueryParameters;
import com.quadalin.ci.persistence.query.IQueryResultComparator;
import com.quadalin.ci.persistence.spi.CancelQueryException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.net4j.util.collection.CloseableIterator;

/**
 * Iterator over a query result list. Without a comparator it can follow a list that is still
 * growing until finished[0] turns true. With one it sorts lazily in batches and stores progress in
 * the query cache.
 */
public class List2CloseableIterator<E> implements CloseableIterator<E>
{
	/**
	 * Index of the next element
	 */
	private int index;

	/**
	 * This list for iterator operations
	 */
	private List<E> list;

	/**
	 * listFirst is the start of the next unsorted batch; alreadySorted is the prefix already
	 * sorted earlier.
	 */
	private int listFirst, alreadySorted;

	/**
	 * If this is set, the list is sorted internally in batches using this comparator.
	 */
	private IQueryResultComparator comparator;

	/**
	 * Whether this iterator is closed
	 */
	private boolean closed;

	/**
	 * used for cancel tracking
	 */
	private IProgressMonitor monitor;

	private QueryCache queryCache;

	private IQueryParameters parameters;

	private String[] configurableFilterRuleValues;

	/**
	 * A one-element array, so the producer filling the list can flip the flag seen here.
	 */
	private boolean[] finished;

	private static final int BATCH_SIZE = 2000;

	private boolean firstSet = true;

	private int lastSize;

	private static final String[] EMTPTY_STRINGS = {};

	/**
	 * Creates iterator over the given list without sorting.
	 * 
	 * @param list
	 *            an iterator list
	 */
	public List2CloseableIterator(List<E> list)
	{
		this(list, new boolean[]{ true }, new NullProgressMonitor());
	}

	public List2CloseableIterator(List<E> list, boolean[] finished, IProgressMonitor monitor)
	{
		this(list, null, finished, monitor);
	}

	/**
	 * Creates iterator and sorts given list by given comparator.
	 * 
	 * @param list
	 * @param queryResultComparator
	 */
	public List2CloseableIterator(List<E> list, IQueryResultComparator queryResultComparator)
	{
		this(list, queryResultComparator, new boolean[]{ true }, new NullProgressMonitor());
	}

	public List2CloseableIterator(List<E> list, IQueryResultComparator queryResultComparator, boolean[] finished, IProgressMonitor monitor)
	{
		this(list, queryResultComparator, 0, null, null, EMTPTY_STRINGS, finished, monitor);
	}

	public List2CloseableIterator(List<E> list, IQueryResultComparator queryResultComparator, int alreadySorted, QueryCache queryCache,
			IQueryParameters parameters, String[] configurableFilterRuleValues, IProgressMonitor monitor)
	{
		this(list, queryResultComparator, alreadySorted, queryCache, parameters, configurableFilterRuleValues, new boolean[]{ true }, monitor);
	}

	public List2CloseableIterator(List<E> list, IQueryResultComparator queryResultComparator, int alreadySorted, QueryCache queryCache,
			IQueryParameters parameters, String[] configurableFilterRuleValues, boolean[] finished, IProgressMonitor monitor)
	{
		this.finished = finished;

		if (monitor == null)
		{
			this.monitor = new NullProgressMonitor();
		}
		else
		{
			this.monitor = monitor;
		}
		this.comparator = queryResultComparator == null ? null : new QueryResultComparatorWithMonitor(queryResultComparator, monitor);

		this.alreadySorted = alreadySorted;
		this.queryCache = queryCache;
		this.parameters = parameters;
		this.configurableFilterRuleValues = configurableFilterRuleValues;

		// An empty list that will not grow closes the iterator at once.
		if (finished[0] && (list == null || list.isEmpty()))
		{
			closed = true;
		}
		else if (this.comparator == null)
		{
			this.list = list;
		}
		else
		{
			// The list is copied so batch sorting never reorders the caller's list.
			this.list = new ArrayList<E>(list);
			listFirst = 0;
			try
			{
				refill(this.list);
			}
			catch (CancelQueryException ex)
			{
				closed = true;
			}
		}
	}

	private void refill(List<E> list)
	{
		int end = listFirst + BATCH_SIZE;

		if (listFirst >= alreadySorted)
		{
			// Quickselect moves the BATCH_SIZE smallest to the front of the range, and only those
			// are sorted. With 10000 elements the first call sorts 0..1999 and listFirst becomes
			// 2000.
			quickfindFirstK(list, listFirst, list.size() - 1, BATCH_SIZE, comparator);
			Collections.sort(list.subList(listFirst, Math.min(list.size(), end)), comparator);
			if (end < list.size())
			{
				// Elements remain, so the list is cached as partial with end as its sorted prefix;
				// otherwise it is cached as complete.
				putIntoQueryCache(false, end, comparator.getCacheKey());
			}
			else
			{
				putIntoQueryCache(true, 0, comparator.getCacheKey());
			}
		}
		else
		{
			// TODO if here, must we check the most accurate, older one?
			list.subList(listFirst, Math.min(list.size(), end));
		}

		listFirst = end;
	}

	/**
	 * Closes this iterator
	 */
	public void close()
	{
		closed = true;
	}

	/**
	 * @return true if there are elements, otherwise false
	 */
	public boolean hasNext()
	{
		if (isClosed())
		{
			return false;
		}

		if (comparator == null)
		{
			if (finished[0])
			{
				if (list != null && list.size() > index)
				{
					return true;
				}
				return false;
			}
			else
			{
				// Polls the growing list under its monitor, waiting 5 ms the first time and 200 ms
				// afterwards. Polling stops when new elements appear, the producer finishes or the
				// monitor is canceled.
				if (index >= lastSize)
				{
					do
					{
						try
						{
							synchronized (list)
							{
								lastSize = list.size();
								if (lastSize > index)
								{
									break;
								}
								list.wait(firstSet ? 5 : 200);
							}
						}
						catch (InterruptedException ex)
						{
							synchronized (list)
							{
								lastSize = list.size();
								if (lastSize > index)
								{
									break;
								}
							}
						}
					}
					while (!finished[0] && !monitor.isCanceled());

					firstSet = false;
					// Re-reads the size once finished, to pick up elements added after the last
					// poll.
					if (finished[0] && index <= lastSize)
					{
						lastSize = list.size();
					}
				}

				if (list != null && lastSize > index)
				{
					return true;
				}

				return false;
			}
		}
		else
		{
			// comparator != null; only the prefix before listFirst is sorted yet
			if (listFirst > index && list.size() > index)
			{
				return true;
			}

			if (listFirst >= list.size())
			{
				putIntoQueryCache(true, 0, comparator.getCacheKey());
				return false;
			}

			// The comparator throws CancelQueryException when the monitor is canceled, which
			// closes the iterator.
			try
			{
				refill(list);

				if (list.size() > index)
				{
					return true;
				}

				putIntoQueryCache(true, 0, comparator.getCacheKey());
				return false;
			}
			catch (CancelQueryException ex)
			{
				close();
				return false;
			}
		}
	}

	private void putIntoQueryCache(boolean finished, int listFirst2, int cacheKey)
	{
		if (queryCache != null)
		{
			queryCache.putQueryResults(parameters, (List)list, configurableFilterRuleValues, finished, listFirst2, cacheKey);
		}
	}

	/**
	 * @return the underlying list
	 */
	public List<E> getList()
	{
		return list;
	}

	public int getAlreadySorted()
	{
		// May exceed the list size, since listFirst is advanced by a whole batch.
		return alreadySorted > listFirst ? alreadySorted : listFirst;
	}

	/**
	 * Returns if this iterator is closed
	 */
	public boolean isClosed()
	{
		return closed;
	}

	/**
	 * Returns next element
	 * 
	 * @return next element
	 */
	public E next()
	{
		// No bounds check: call hasNext first, or the list throws IndexOutOfBoundsException.
		return list.get(index++);
	}

	public void remove()
	{
		throw new UnsupportedOperationException();
	}

	/**
	 * Partially orders the range [first, last] so that the k smallest elements come first.
	 */
	private static <E> void quickfindFirstK(List<E> arr, int first, int last, int k, Comparator<? super E> comparator)
	{
		// A range no larger than k is left as is, since the whole range gets sorted anyway.
		if (k >= Math.abs(last - first) + 1)
		{
			return;
		}
		int kIt = k + first;// iterative number

		while (last > first)
		{
			int index = quickselectPartition(arr, first, last, comparator);

			if (index > kIt)
			{
				last = index - 1;
			}
			else if (index < kIt)
			{
				first = index + 1;
			}
			else
			{
				return;// found k lowest elements
			}
		}
	}

	private static <E> int quickselectPartition(List<E> arr, int l, int r, Comparator<? super E> comp)
	{
		// Hoare partition with the first element as pivot. The i != r and j != l tests keep the
		// scans in range, and the pivot's final index is returned.
		int i = l, j = r + 1, v = l; // v: pivot index
		E pivot = arr.get(v);
		do
		{
			while (comp.compare(arr.get(++i), pivot) < 0 && i != r)
				;
			while (comp.compare(pivot, arr.get(--j)) < 0 && j != l)
				;
			if (i >= j) // break if search ended
				break;
			Collections.swap(arr, i, j);// swap this values in list
		}
		while (true);
		Collections.swap(arr, v, j);// change pivot place
		return j;
	}
}
