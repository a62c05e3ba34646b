package com.quadalin.ci.persistence.local.internal.filter;

import com.quadalin.ci.persistence.IPrimaryProject;
import com.quadalin.ci.persistence.local.query.IConfigurableQuery;
import com.quadalin.ci.persistence.local.query.IQuery;
import com.quadalin.ci.persistence.local.query.IQueryChangeRegistry;
import com.quadalin.ci.persistence.local.query.IQueryFactory;
import com.quadalin.ci.persistence.local.query.IQueryParameters;
import com.quadalin.ci.persistence.local.query.IQueryPreparedParameters;
import com.quadalin.ci.persistence.local.query.IQueryService;
import com.quadalin.ci.persistence.local.spi.query.IQueryProjectService;

import org.eclipse.emf.ecore.EObject;

/**
 * Facade that forwards query requests to the project query service.
 * <p>Each call first looks up the {@link IQueryProjectService} of the project
 * through {@link IPrimaryProject#getService(Class)}; the query methods return
 * {@code null} when the project has no such service.</p>
 */
public class ProjectQueryService implements IQueryService {

	@Override
	public IQuery<EObject> createQuery(IPrimaryProject target, IQueryParameters parameters) {
		final IQueryProjectService service = getProjectQueryService(target);
		return (service != null) ? service.createQuery(parameters) : null;
	}

	@Override
	public IConfigurableQuery<EObject> createConfigurableQuery(IPrimaryProject target, IQueryPreparedParameters parameters) {
		final IQueryProjectService service = getProjectQueryService(target);
		return (service != null) ? service.createConfigurableQuery(parameters) : null;
	}

	@Override
	public IQueryFactory createScopedQueryFactory(IPrimaryProject target) {
		final IQueryProjectService service = getProjectQueryService(target);
		// The factory keeps the service found here; later queries made through it do not look the
		// service up again.
		return (service != null) ? new IQueryFactory() {
			@Override
			public IConfigurableQuery<EObject> newConfigurableQuery(IQueryPreparedParameters parameters) {
				return service.createConfigurableQuery(parameters);
			}
		} : null;
	}

	@Override
	public IQueryChangeRegistry getChangeRegistry(IPrimaryProject target) {
		// Expects the project to provide an IQueryProjectService: unlike the other methods, the
		// result of the lookup is used without a null check.
		return getProjectQueryService(target).getChangeRegistry();
	}

	/**
	 * Retrieves the query service registered with the project.
	 */
	private IQueryProjectService getProjectQueryService(IPrimaryProject target) {
		// The lookup runs on every call and nothing is cached.
		return target.getService(IQueryProjectService.class);
	}

}
