package com.quadalin.ci.persistence.spi.query;

import com.quadalin.ci.persistence.query.IConfigurableQuery;
import com.quadalin.ci.persistence.query.IQuery;
import com.quadalin.ci.persistence.query.IQueryChangeRegistry;
import com.quadalin.ci.persistence.query.IQueryParameters;
import com.quadalin.ci.persistence.query.IQueryPreparedParameters;
import com.quadalin.ci.persistence.services.IProjectService;

import org.eclipse.emf.cdo.common.id.CDOID;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;

/**
 * The <code>IQueryProjectService</code> represents the query service of the specific implementation.
 * 
 */
public interface IQueryProjectService extends IProjectService
{
	/**
	 * create query with parameters
	 * 
	 * @param parameters
	 * @return
	 */
	public IQuery<EObject> createQuery(IQueryParameters parameters);

	/**
	 * create query with parameters with not specified filter values
	 * 
	 * @param preparedParameters
	 * @return
	 */
	public IConfigurableQuery<EObject> createConfigurableQuery(IQueryPreparedParameters preparedParameters);

	/**
	 * fast query for one specific element usage by feature
	 * 
	 * @param value
	 * @param reference
	 * @param includeBinaryInternal
	 * @return
	 */
	public IQuery<CDOID> createQueryForUsage(EObject value, EReference reference, boolean includeBinaryInternal);

	/**
	 * fast query for one specific element usage by feature
	 * 
	 * @param value
	 * @param reference
	 * @param includeBinaryInternal
	 * @return
	 */
	public IQuery<CDOID> createQueryForUsage(CDOID value, EReference reference, boolean includeBinaryInternal);

	/**
	 * @return queryChangeRegistry
	 */
	public IQueryChangeRegistry getChangeRegistry();
}
