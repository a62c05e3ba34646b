/*
 * Implements the query service by looking up the IQueryProjectService registered on the given
 * project and forwarding each request to it. The create methods return null when the project has
 * no such service; getChangeRegistry calls the looked-up service directly and so expects it to be
 * present.
 */
package com.quadalin.ci.persistence.filter;

import com.quadalin.ci.persistence.IPrimaryProject;
import com.quadalin.ci.persistence.query.IConfigurableQuery;
import com.quadalin.ci.persistence.query.IQuery;
import com.quadalin.ci.persistence.query.IQueryChangeRegistry;
import com.quadalin.ci.persistence.query.IQueryFactory;
import com.quadalin.ci.persistence.query.IQueryParameters;
import com.quadalin.ci.persistence.query.IQueryPreparedParameters;
import com.quadalin.ci.persistence.query.IQueryService;
import com.quadalin.ci.persistence.spi.query.IQueryProjectService;

import org.eclipse.emf.cdo.common.id.CDOID;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;

/**
 * Query service that delegates to the IQueryProjectService of the given project.
 */
public class ProjectQueryService implements IQueryService {

  /**
   * No state is kept, so one instance can serve any number of projects.
   */
  public ProjectQueryService() {
  }

  @Override
  public IQuery<EObject> createQuery(final IPrimaryProject project, IQueryParameters parameters) {
    IQueryProjectService qs = getQueryProjectService(project);
    return qs == null ? null : qs.createQuery(parameters);
  }

  @Override
  public IConfigurableQuery<EObject> createConfigurableQuery(final IPrimaryProject project,
      IQueryPreparedParameters parameters) {
    IQueryProjectService qs = getQueryProjectService(project);
    return qs == null ? null : qs.createConfigurableQuery(parameters);
  }

  @Override
  public IQueryFactory createScopedQueryFactory(final IPrimaryProject project) {
    // The service is looked up once here and captured, so the returned factory keeps using that
    // instance for every newConfigurableQuery call.
    final IQueryProjectService qs = getQueryProjectService(project);
    if (qs == null)
      return null;

    return new IQueryFactory() {
      @Override
      public IConfigurableQuery<EObject> newConfigurableQuery(IQueryPreparedParameters parameters) {
        return qs.createConfigurableQuery(parameters);
      }
    };
  }

  @Override
  public IQuery<CDOID> createQueryForUsage(final IPrimaryProject project, EObject element, EReference reference,
      boolean deepScan) {
    // Both usage queries forward the element or its CDOID together with the reference and the
    // deepScan flag unchanged.
    IQueryProjectService qs = getQueryProjectService(project);
    return qs == null ? null : qs.createQueryForUsage(element, reference, deepScan);
  }

  @Override
  public IQuery<CDOID> createQueryForUsage(final IPrimaryProject project, CDOID elementId, EReference reference,
      boolean deepScan) {
    IQueryProjectService qs = getQueryProjectService(project);
    return qs == null ? null : qs.createQueryForUsage(elementId, reference, deepScan);
  }

  @Override
  public IQueryChangeRegistry getChangeRegistry(final IPrimaryProject project) {
    return getQueryProjectService(project).getChangeRegistry();
  }

  private IQueryProjectService getQueryProjectService(final IPrimaryProject project) {
    // The project must be non-null; the lookup result may be null, which the create methods check.
    return project.getService(IQueryProjectService.class);
  }
}
