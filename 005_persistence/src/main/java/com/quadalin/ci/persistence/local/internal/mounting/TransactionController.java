/*
 * MountingResolveTransaction hands commit, rollback and its isActive query to this controller; the
 * default one allows a single commit or rollback.
 */
package com.quadalin.ci.persistence.local.internal.mounting;

import com.quadalin.ci.persistence.local.spi.mounting.ResolveTransactionWithMountingSupport;

import org.eclipse.core.runtime.IProgressMonitor;

public interface TransactionController {
	void commitTransaction(ResolveTransactionWithMountingSupport transaction, IProgressMonitor monitor);
	void rollbackTransaction(ResolveTransactionWithMountingSupport transaction, IProgressMonitor monitor);
	boolean isTransactionActive(ResolveTransactionWithMountingSupport transaction);
}
