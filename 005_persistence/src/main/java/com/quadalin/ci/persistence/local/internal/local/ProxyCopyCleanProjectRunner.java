/*
 * Runs mount tasks for a project through the project's snapshot service when one is available, and
 * otherwise runs them directly on the calling thread. A task counts as handled by the service only
 * if it has run by the time runAfterSnapshots returns. Otherwise schedule runs it itself.
 */
package com.quadalin.ci.persistence.local.internal.local;

import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.local.internal.mounting.MountTaskScheduler;
import com.quadalin.ci.persistence.local.internal.proxies.SnapshotService;
import com.quadalin.ci.persistence.local.proxy.LocalProxyService;
import com.quadalin.ci.persistence.local.spi.proxy.InternalLocalProxyService;
import com.quadalin.ci.persistence.proxyinternal.ProxyDataManager;

import org.apache.log4j.Logger;

/**
 * Default implementation of {@link MountTaskScheduler}.
 * 
 */
public class ProxyCopyCleanProjectRunner implements MountTaskScheduler {

    private static final Logger logger =
            Logger.getLogger(ProxyCopyCleanProjectRunner.class);

    IProject project;

    public ProxyCopyCleanProjectRunner(IProject project) {
        this.project = project;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void schedule(Runnable task) {
        // runInProxySnapshot returns false when the proxy service or data manager is missing or
        // the task did not run during the call.
        if (!runInProxySnapshot(task)) {
            task.run();
        }
    }

    private boolean runInProxySnapshot(Runnable runnable) {
        // get services
        LocalProxyService proxyService =
            project.getService(LocalProxyService.class);
        // A missing proxy service is the quiet case: nothing is logged, and the task is just run
        // directly.
        if (proxyService == null) {
            // No chance
            return false;
        }
        // Assumes the proxy service is an InternalLocalProxyService and its data manager a
        // SnapshotService; other implementations throw ClassCastException.
        ProxyDataManager proxyDataManager =
            ((InternalLocalProxyService)proxyService).getProxyDataManager();
        if (proxyDataManager == null) {
            logError(runnable, "proxy data manager not available");
            return false;
        }
        SnapshotService snapshotService = (SnapshotService)proxyDataManager;

        ProxyCopyCleanRunner.ExecutionTrackingRunnable executionTrackingRunnable =
            new ProxyCopyCleanRunner.ExecutionTrackingRunnable(runnable);
        snapshotService.runAfterSnapshots(executionTrackingRunnable);
        // Checked right after the call, so a run deferred past it counts as not executed and
        // schedule then runs the task itself.
        if (!executionTrackingRunnable.wasExecuted()) {
            logError(runnable, "snapshot worker did not execute the runnable");
            return false;
        }

        // otherwise we did it successfully
        return true;

    }

    private void logError(Runnable runnable, String message) {
        logger.error("Resolving with proxy copy clean enabled." +
                " Context project: " + project +
                ", runnable: " + runnable +
                ", message: " + message);
    }

    /**
     * {@inheritDoc}  
     */
    @Override
    public IProject getProject() {
        return project;
    }

}
