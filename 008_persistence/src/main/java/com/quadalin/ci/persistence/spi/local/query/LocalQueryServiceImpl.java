/*
 * Supplies local-project query objects. Each service creates its own `QueryCache`, and every query
 * it creates shares that cache, so results stored by one query can answer later ones. Usage
 * queries are not supported locally and always return a shared empty query.
 */
package com.quadalin.ci.persistence.spi.local.query;

import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.query.IConfigurableQuery;
import com.quadalin.ci.persistence.query.IQuery;
import com.quadalin.ci.persistence.query.IQueryParameters;
import com.quadalin.ci.persistence.query.IQueryPreparedParameters;
import com.quadalin.ci.persistence.spi.query.AbstractQueryProjectService;
import com.quadalin.ci.persistence.spi.query.QueryCache;

import java.util.Collections;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.cdo.common.id.CDOID;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.net4j.util.collection.CloseableIterator;

public class LocalQueryServiceImpl extends AbstractQueryProjectService
{
	private IProject project;

	public LocalQueryServiceImpl(IProject project)
	{
		// A fresh cache per service instance, so queries from different services never share
		// results.
		super(new QueryCache());
		this.project = project;		
	}

	public IProject getProject()
	{
		return project;
	}

	public IQuery<EObject> createQuery(IQueryParameters queryParameters)
	{
		return new LocalQueryImpl(queryParameters, queryCache);
	}
	
	public IConfigurableQuery<EObject> createConfigurableQuery(IQueryPreparedParameters queryParameters)
	{
		return new LocalConfigurableQueryImpl(queryParameters, queryCache);
	}

	public IQuery<CDOID> createQueryForUsage(EObject target, EReference targetLink, boolean includeBinaryInternal)
	{
		// Both usage overloads ignore their arguments and return the same empty query.
		return emptyQuery;
	}

	public IQuery<CDOID> createQueryForUsage(CDOID targetId, EReference targetLink, boolean includeBinaryInternal)
	{
		return emptyQuery;
	}

    /**
     * Shared empty iterator: `hasNext` is always false, `next` returns null instead of throwing,
     * and it reports itself as already closed.
     */
    private static final CloseableIterator<CDOID> emptyIter = new CloseableIterator<CDOID>()
    {
        public void remove()
        {
        }

        public boolean isClosed()
        {
            return true;
        }

        public CDOID next()
        {
            return null;
        }

        public boolean hasNext()
        {
            return false;
        }

        public void close()
        {
        }
    };

    /**
     * Stateless, so one static instance serves every caller; both result methods return empty
     * results immediately.
     */
    private static final IQuery<CDOID> emptyQuery = new IQuery<CDOID>()
    {
        public List<CDOID> getResult(IProgressMonitor monitor)
        {
            return Collections.emptyList();
        }

        public CloseableIterator<CDOID> getResultAsync(IProgressMonitor monitor)
        {
            return emptyIter;
        }
    };
}
