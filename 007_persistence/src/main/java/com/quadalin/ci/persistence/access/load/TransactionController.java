/*
 * Strategy to which MountingResolveTransactionImpl delegates commit, rollback and activity checks,
 * passing itself as the transaction.
 */
package com.quadalin.ci.persistence.access.load;

import com.quadalin.ci.persistence.spi.mounting.ResolveTransactionWithMountingSupport;

import org.eclipse.core.runtime.IProgressMonitor;

public interface TransactionController {
  void commitTransaction(ResolveTransactionWithMountingSupport tx, IProgressMonitor monitor);
  void rollbackTransaction(ResolveTransactionWithMountingSupport tx, IProgressMonitor monitor);
  boolean isTransactionActive(ResolveTransactionWithMountingSupport tx);
}
