/*
 * Declares the single factory method that turns prepared parameters into a configurable query with
 * EObject results.
 */
package com.quadalin.ci.persistence.query;

import org.eclipse.emf.ecore.EObject;

/**
 * Factory of configurable queries.
 */
public interface IQueryFactory
{
	public IConfigurableQuery<EObject> newConfigurableQuery(IQueryPreparedParameters parameters);
}
