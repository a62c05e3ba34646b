package com.quadalin.ci.persistence.local.internal.local;

import com.quadalin.ci.metamodel.project.sharing.GlobalProxyCopyCleanEnabledRunner;
import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.proxyinternal.ProxyDataManager;
import com.quadalin.ci.persistence.proxyinternal.SnapshotDataManager;
import com.quadalin.ci.persistence.proxy.ProxyService;
import com.quadalin.ci.persistence.spi.proxy.InternalProxyService;
import com.quadalin.ci.persistence.util.ProjectUtil;

import org.apache.log4j.Logger;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;

/**
 * Default implementation of {@link GlobalProxyCopyCleanEnabledRunner}.
 * 
 */
public class ProxyCopyCleanRunner implements
        GlobalProxyCopyCleanEnabledRunner {

    private static final Logger logger = Logger.getLogger(ProxyCopyCleanRunner.class);
    /**
     * {@inheritDoc}
     */
    @Override
    public void run(EObject contextElement, Runnable runnable) {
        // If any precondition fails, or the snapshot worker did not run the runnable, it runs
        // directly on the caller's thread instead.
        if (!tryRunWithProxyCleaning(contextElement, runnable)) {
            runnable.run();
        }
    }

    /**
     * Returns true only when the runnable ran inside addCallback. Returns false to tell the
     * caller it still has to run the runnable.
     */
    private boolean tryRunWithProxyCleaning(EObject contextElement,
            Runnable runnable) {
        // check params
        if (contextElement == null) {
            logWarning(contextElement, runnable, "no context object");
            return false;
        }
        if (runnable == null) {
            logWarning(contextElement, runnable, "no runnable provided");
            return false;
        }
        Resource resource = contextElement.eResource();
        if (resource == null) {
            logWarning(contextElement, runnable,
                    "context object without resource");
            return false;
        }
        IProject project = ProjectUtil.getProject(resource);
        if (project == null) {
            logWarning(contextElement, runnable,
                    "context object without project");
            return false;
        }

        //get services
        ProxyService proxyService =
            project.getService(ProxyService.class);
        // Unlike the other missing prerequisites, a missing proxy service is not logged.
        if (proxyService == null) {
            // No chance
            return false;
        }
        // Assumes every ProxyService here is also an InternalProxyService; any other
        // implementation throws ClassCastException.
        ProxyDataManager proxyDataManager =
            ((InternalProxyService)proxyService).getProxyDataManager();
        if (proxyDataManager == null) {
            logError(contextElement, runnable,
                    "proxy data manager not available");
            return false;
        }
        // Assumes the proxy data manager also implements SnapshotDataManager.
        SnapshotDataManager snapshotService = (SnapshotDataManager)proxyDataManager;

        ExecutionTrackingRunnable executionTrackingRunnable =
            new ExecutionTrackingRunnable(runnable);
        snapshotService.addCallback(executionTrackingRunnable);
        // Checked as soon as addCallback returns, so only a run during that call counts. A
        // run deferred to later is reported here as not executed.
        if (!executionTrackingRunnable.wasExecuted()) {
            logError(contextElement, runnable,
                    "snapshot worker did not execute the runnable");
            return false;
        }

        // otherwise we did it successfully
        return true;

    }

    private void logWarning(EObject contextElement, Runnable runnable, String message) {
        logger.warn("Resolving with proxy copy clean enabled." +
                " Context object: " + contextElement +
                ", runnable: " + runnable +
                ", message: " + message);
    }

    private void logError(EObject contextElement, Runnable runnable, String message) {
        logger.error("Resolving with proxy copy clean enabled." +
                " Context object: " + contextElement +
                ", runnable: " + runnable +
                ", message: " + message);
    }




    /**
     * Remembers whether the wrapped runnable has been run.
     */
    static class ExecutionTrackingRunnable implements Runnable {

        private Runnable delegate;
        private boolean executed = false;

        public ExecutionTrackingRunnable(Runnable delegate) {
            this.delegate = delegate;
        }

        @Override
        public void run() {
            // The flag is set before the delegate runs, so a delegate that throws still counts as
            // executed.
            executed  = true;
            delegate.run();
        }

        public boolean wasExecuted() {
            return executed;
        }

    }

}
