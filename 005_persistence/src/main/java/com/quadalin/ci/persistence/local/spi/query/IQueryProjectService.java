/*
 * Extends the project service with factories for plain and configurable queries built from
 * parameters, and gives access to the query change registry and to the manager that switches query
 * result caching.
 */
package com.quadalin.ci.persistence.local.spi.query;

import com.quadalin.ci.persistence.query.IConfigurableQuery;
import com.quadalin.ci.persistence.query.IQuery;
import com.quadalin.ci.persistence.query.IQueryChangeRegistry;
import com.quadalin.ci.persistence.query.IQueryParameters;
import com.quadalin.ci.persistence.query.IQueryPreparedParameters;
import com.quadalin.ci.persistence.services.IProjectService;

import org.eclipse.emf.ecore.EObject;

public interface IQueryProjectService extends IProjectService {

	IQuery<EObject> createQuery(IQueryParameters queryParameters);

	IConfigurableQuery<EObject> createConfigurableQuery(IQueryPreparedParameters preparedParameters);

	IQueryChangeRegistry getChangeRegistry();

	IQueryCacheManager getCacheManager();
}
