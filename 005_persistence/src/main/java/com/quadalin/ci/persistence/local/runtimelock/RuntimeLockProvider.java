package com.quadalin.ci.persistence.local.runtimelock;

import java.util.concurrent.locks.Lock;

/**
 * Provider for runtime lock is used to prevent platform and GUI from publishing semantic
 * changes in the model.
 * <p>
 * Lock usage example:
 * {@code
 * 
 * public void foo() {
 *     // There might be more then one RuntimeLockProvider so, to prevent
 *     // deadlocks, we must make sure that any operations inside the lock
 *     // don't attempt to acquire any other locks.
 *     runtimeLockProvider.preLock();
 *     Lock lock = runtimeLockProvider.getLock();
 *     lock.lock();
 *     try {
 *         // put any write operation here
 *     } finally {
 *         lock.unlock();
 *         runtimeLockProvider.postUnlock();
 *     }
 * }
 * }
 *
 */
public interface RuntimeLockProvider {

    /**
     * Get lock which must be used around code that modifies project data.
     * 
     * @return lock which must be held around data-modifying code.
     */
    Lock getLock();

        /**
     * Method is called by runtime locking service before any of its locks are
     * acquired. After any locks are released
     * {@link #postUnlock()} is called in just the same way.
     * <p>
     * In case of multiple locks being created in one pass, this method will be
     * called for all locks first and then
     * {@link #postUnlock()} will be invoked for all locks in the reversed order.
     * <p>
     * This method must not acquire locks (call {@link Lock#lock()}),
     * otherwise deadlocks might occur.
     * 
     * @throws RuntimeException in case API limitations are not respected
     */
    void preLock();

    /**
     * Method is called by runtime locking service after it has released all its locks.
     * Lock provider must release any locks here. Usually empty
     * implementation should be sufficient.
     */
    void postUnlock();
}
