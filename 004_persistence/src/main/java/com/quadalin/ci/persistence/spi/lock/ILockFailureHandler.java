/*
 * Callback that decides whether a failed decomposition lock check may be tolerated during a
 * feature change. INSTANCE is the default, which asks each registered handler in turn.
 */
package com.quadalin.ci.persistence.spi.lock;

import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.lock.DecompositionLockException;

public interface ILockFailureHandler {

    // delegates to the lock failure handlers registered as services
    ILockFailureHandler INSTANCE = new AbstractCompositeLockFailureHandler() {
        @Override
        public boolean handleFeatureChange(IProject project, DecompositionLockException ex) {
            return handle(new HandleInvoker<ILockFailureHandler>() {
                @Override
                public boolean invoke(ILockFailureHandler handler) {
                    return handler.handleFeatureChange(project, ex);
                }
            });
        }
    };

    /**
     * True marks the failure as handled so the feature change proceeds; false makes
     * FeatureChangeDecompositionLocker rethrow ex.
     */
    boolean handleFeatureChange(IProject project, DecompositionLockException ex);

}
