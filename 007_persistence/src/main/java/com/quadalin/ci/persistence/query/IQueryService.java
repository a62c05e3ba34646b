package com.quadalin.ci.persistence.query;

import com.quadalin.ci.persistence.IPrimaryProject;

import org.eclipse.emf.cdo.common.id.CDOID;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;

/**
 * Service for creating and initializing queries. Query accepts {@link IQueryParameters} for performing filtering.
 * In order to define filters, use {@link QueryFilterRuleFactory} and {@link IQueryFactory}.
 */
public interface IQueryService
{
	/**
	 * Creates simple query.
	 * 
	 * @param project
	 *            Primary project context.
	 * @param query
	 *            Query construction parameters.
	 * @return Query instance with given parameters.
	 */
	public IQuery<EObject> createQuery(IPrimaryProject project, IQueryParameters query);

	/**
	 * Creates configurable query.
	 * 
	 * @param project
	 *            Primary project context.
	 * @param query
	 *            Query construction parameters.
	 * @return Configurable query instance with given parameters.
	 */
	public IConfigurableQuery<EObject> createConfigurableQuery(IPrimaryProject project, IQueryPreparedParameters query);

	/**
	 * Creates query factory for the given project.
	 * 
	 * @param project
	 *            Primary project context.
	 * @return Query factory which is limited to provided project.
	 */
	public IQueryFactory createScopedQueryFactory(IPrimaryProject project);

	/**
	 * Creates a usage query for the given element and reference.
	 * 
	 * @param project
	 *            Primary project context.
	 * @param eObject
	 *            Element for which the usage query is initialized.
	 * @param usageRef
	 *            Reference whose usages are searched.
	 * @return Usage of the given Element using given reference.
	 */
	public IQuery<CDOID> createQueryForUsage(IPrimaryProject project, EObject eObject, EReference usageRef, boolean deepCheck);

	/**
	 * Creates a usage query for the given element id and reference.
	 * 
	 * @param project
	 *            Primary project context.
	 * @param id
	 *            Id of the element for which the usage query is initialized.
	 * @param usageRef
	 *            Reference whose usages are searched.
	 * @return Usage of the given Element using given reference.
	 */
	public IQuery<CDOID> createQueryForUsage(IPrimaryProject project, CDOID id, EReference usageRef, boolean deepCheck);

	/** Gets the change registry used for queries */
	public IQueryChangeRegistry getChangeRegistry(IPrimaryProject project);
}
