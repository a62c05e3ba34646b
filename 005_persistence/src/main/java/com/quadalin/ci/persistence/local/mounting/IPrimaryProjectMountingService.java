package com.quadalin.ci.persistence.local.mounting;

import com.quadalin.ci.persistence.local.spi.mounting.ResolveTransactionWithMountingSupport;
import com.quadalin.ci.persistence.services.IProjectService;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Interface for services which provides access to mounting points of the primary project.
 * 
 *
 */
public interface IPrimaryProjectMountingService extends IProjectService {

  /**
   * Start the transaction on target resources
   * @return a {@link ResolveTransactionWithMountingSupport}  
   */
  public ResolveTransactionWithMountingSupport beginResolveTransaction(IProgressMonitor monitor);
  
}
