package com.quadalin.ci.persistence.local.internal.local;

import com.quadalin.ci.metamodel.local.project.sharing.GlobalProxyCopyCleanEnabledRunner;
import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.local.internal.proxies.ProxyDataManager;
import com.quadalin.ci.persistence.local.internal.proxies.SnapshotService;
import com.quadalin.ci.persistence.local.proxy.LocalProxyService;
import com.quadalin.ci.persistence.local.spi.proxy.InternalLocalProxyService;
import com.quadalin.ci.persistence.local.util.LocalProjectUtil;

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
     * Returns true only when the runnable ran inside runAfterSnapshots. Returns false to tell the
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
        IProject project = LocalProjectUtil.getProject(resource);
        if (project == null) {
            logWarning(contextElement, runnable,
                    "context object without project");
            return false;
        }

        //get services
        LocalProxyService proxyService =
            (LocalProxyService)project.getService(LocalProxyService.class);
        // Unlike the other missing prerequisites, a missing proxy service is not logged.
        if (proxyService == null) {
            // No chance
            return false;
        }
        // Assumes every LocalProxyService here is also an InternalLocalProxyService; any other
        // implementation throws ClassCastException.
        ProxyDataManager proxyDataManager =
            ((InternalLocalProxyService)proxyService).getProxyDataManager();
        if (proxyDataManager == null) {
            logError(contextElement, runnable,
                    "proxy data manager not available");
            return false;
        }
        // Assumes the proxy data manager also implements SnapshotService.
        SnapshotService snapshotService = (SnapshotService)proxyDataManager;

        ExecutionTrackingRunnable executionTrackingRunnable =
            new ExecutionTrackingRunnable(runnable);
        snapshotService.runAfterSnapshots(executionTrackingRunnable);
        // Checked as soon as runAfterSnapshots returns, so only a run during that call counts. A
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
