/*
 * Extends the resolve transaction with the hooks a TransactionController calls back, commitChanges
 * and discardChanges, plus access to per-project pending objects and flushing them.
 */
package com.quadalin.ci.persistence.local.internal.mounting;

import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.local.spi.mounting.ResolveTransactionWithMountingSupport;

import org.eclipse.core.runtime.IProgressMonitor;

public interface MountingTransactionSupport extends ResolveTransactionWithMountingSupport
{
    boolean isImplicit();

    void commitChanges(IProgressMonitor monitor);

    void discardChanges(IProgressMonitor monitor);

	void flushPending(IProgressMonitor monitor);

    PendingResourceObjects getPendingObjects(IProject project);
}
