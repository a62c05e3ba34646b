package com.quadalin.ci.persistence.mounting.util;

import com.quadalin.ci.persistence.IPrimaryProject;
import com.quadalin.ci.persistence.mounting.IPrimaryProjectMountingService;
import com.quadalin.ci.persistence.spi.mounting.ResolveTransactionWithMountingSupport;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubProgressMonitor;

/**
 * Utility class for mounting
 */
public class MountingUtil {
	
	/**
	 * Enumeration for fail behavior
	 */
	public static enum FailBehavior {
		/**
		 * Commit even if operation fails
		 */
		COMMIT, 
		/**
		 * Rollback if operation fails
		 */
		ROLLBACK
	}
	
	/**
	 * Wrap code with mouting if resolve transaction is supported.
	 *
	 * @param primaryProject project
	 * @param runnable runnable to run
	 * @param monitor progress monitor
	 */
	public static void runWithinResolveTransactionWithMountingSupport(IPrimaryProject primaryProject, Runnable runnable, IProgressMonitor monitor) {
		runWithinResolveTransactionWithMountingSupport(primaryProject, runnable, FailBehavior.COMMIT, monitor);
	}
	
	/**
	 * Wrap code with mouting if resolve transaction is supported.
	 *
	 * @param primaryProject project
	 * @param runnable runnable to run
	 * @param failBehavior fail behavior
	 * @param monitor progress monitor
	 */
	public static void runWithinResolveTransactionWithMountingSupport(IPrimaryProject primaryProject, Runnable runnable, FailBehavior failBehavior, IProgressMonitor monitor) {
		try {
			// Total work is 900, split into three 300-unit parts: beginning the transaction,
			// running the runnable, then commit or rollback.
			monitor.beginTask("", 900);
			// The transaction begins outside the inner try, so if beginning it throws, neither
			// commit nor rollback runs; only monitor.done() in the outer finally does.
			ResolveTransactionWithMountingSupport transaction = primaryProject.getService(IPrimaryProjectMountingService.class).beginResolveTransaction(new SubProgressMonitor(monitor, 300));
			
			boolean success = false;
			
			try {
				runnable.run();
				
				monitor.worked(300);
				
				success = true;
			} finally {
				// With COMMIT, a runnable that throws still has its changes committed, and the
				// exception still propagates after the finally block.
				boolean doCommit = (success || failBehavior == FailBehavior.COMMIT);
				
				if (doCommit) {
					transaction.commit(new SubProgressMonitor(monitor, 300));
				} else {
					transaction.rollback(new SubProgressMonitor(monitor, 300));
				}
			}
		} finally {
			monitor.done();
		}
	}
}
