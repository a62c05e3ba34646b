/*
 * Runs a Runnable inside a resolve transaction from the primary project's mounting service, then
 * commits or rolls it back. The monitor's 900 units split into three 300-unit slices: begin, run,
 * then commit or rollback. The three-argument overload always uses COMMIT.
 */
package com.quadalin.ci.persistence.local.mounting.util;

import com.quadalin.ci.persistence.IPrimaryProject;
import com.quadalin.ci.persistence.local.mounting.IPrimaryProjectMountingService;
import com.quadalin.ci.persistence.local.spi.mounting.ResolveTransactionWithMountingSupport;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubProgressMonitor;

public class MountingUtil
{
    public static enum FailBehavior
    {
        /**
         * Under COMMIT the transaction is committed even when the Runnable throws, and the
         * exception still propagates afterwards.
         */
        COMMIT,//performs commit even if exception occurs
        ROLLBACK
    }

    public static void runWithinResolveTransactionWithMountingSupport(IPrimaryProject primaryProject,
        Runnable toRun, IProgressMonitor monitor)
    {
        runWithinResolveTransactionWithMountingSupport(primaryProject, toRun, FailBehavior.COMMIT, monitor);
    }

    public static void runWithinResolveTransactionWithMountingSupport(IPrimaryProject primaryProject,
        Runnable toRun, FailBehavior failBehavior, IProgressMonitor monitor)
    {
        try
        {
            monitor.beginTask("", 900);
            IPrimaryProjectMountingService mountingService = (IPrimaryProjectMountingService) primaryProject
                .getService(IPrimaryProjectMountingService.class);
            ResolveTransactionWithMountingSupport transaction = mountingService
                .beginResolveTransaction(new SubProgressMonitor(monitor, 300));
            // Stays true if run() throws, which selects rollback when the behavior is ROLLBACK.
            boolean failed = true;
            try
            {
                toRun.run();
                monitor.worked(300);
                failed = false;
            }
            finally
            {
                if (!failed || failBehavior == FailBehavior.COMMIT)
                {
                    transaction.commit(new SubProgressMonitor(monitor, 300));
                }
                else
                {
                    transaction.rollback(new SubProgressMonitor(monitor, 300));
                }

            }
        }
        finally
        {
            // Also runs if the service lookup or beginning the transaction throws, so done() is
            // always called.
            monitor.done();
        }
    }
}
