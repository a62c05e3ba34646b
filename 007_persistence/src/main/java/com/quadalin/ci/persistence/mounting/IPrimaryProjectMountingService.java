package com.quadalin.ci.persistence.mounting;

import com.quadalin.ci.persistence.services.IProjectService;
import com.quadalin.ci.persistence.spi.mounting.ResolveTransactionWithMountingSupport;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Adds to IProjectService only the ability to begin a resolve transaction with mounting support.
 */
public interface IPrimaryProjectMountingService extends IProjectService {

	/**
	 * Begins a resolve transaction.
	 * 
	 * @param monitor
	 * @return ResolveTransactionWithMountingSupport which is the transaction with one additional method.
	 */
	public ResolveTransactionWithMountingSupport beginResolveTransaction(IProgressMonitor monitor);
	
}
