/*
 * Checks the decomposition lock before a feature change, and lets a lock failure handler decide
 * whether the change may go on anyway when the lock cannot be had. Only a failure the handler
 * declines reaches the caller.
 */
package com.quadalin.ci.persistence.spi.lock;

import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.lock.DecompositionLockException;

import java.util.Set;

public class FeatureChangeDecompositionLocker {

    IProject project;
    ILockFailureHandler lockFailureHandler;

    public FeatureChangeDecompositionLocker(IProject project, ILockFailureHandler lockFailureHandler) {
        this.project = project;
        this.lockFailureHandler = lockFailureHandler;
    }

    /**
     * Read-only projects return at once. When the handler declines, the exception from the check
     * is rethrown unchanged; when it accepts, lockingFailedButHandled runs and the method returns
     * normally.
     */
    public void checkAndHandle(Set<String> featureIds, boolean installAction) throws DecompositionLockException {
        if (project.isReadOnly()) {
            return;
        }
        try {
            doCheckDecompositionLock();
        } catch (DecompositionLockException ex) {
            if (lockFailureHandler.handleFeatureChange(project, ex)) {
                lockingFailedButHandled();
            } else {
                throw ex;
            }
        }
    }

    protected void doCheckDecompositionLock() throws DecompositionLockException {
        // Passing true means a free lock is taken here, not just tested.
        DecompositionLockHelper.checkDecompositionLock(project, true);
    }

    protected void lockingFailedButHandled() {
    }

}
