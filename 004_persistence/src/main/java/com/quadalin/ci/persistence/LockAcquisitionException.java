package com.quadalin.ci.persistence;

import java.util.Collection;

/**
 * Exception thrown when a lock could not be acquired for one or more elements. All elements that could not be locked
 * are reported using {@link #getFailedLocks()}.
 *
 */
public class LockAcquisitionException extends PersistenceException {

    private static final long serialVersionUID = 1L;

    /**
     * Kept by reference, not copied, and may be null. The element type is left open, so callers
     * must know what lock info the thrower put in.
     */
    private final Collection<?> failedLocks;

    /**
     * Creates a new exception.
     *
     * @param failedLockInfos collection of all infos that could not be locked
     * @param cause reason why lock could not be acquired
     */
    public LockAcquisitionException(Collection<?> failedLockInfos, Throwable cause) {
        // The message is the same for every failure; which elements failed is known only through
        // getFailedLocks.
        super("Can not lock all elements", cause); //$JL-I18N$
        failedLocks = failedLockInfos;
    }

    /**
     * Creates a new exception.
     *
     * @param failedLockInfos collection of all infos that could not be locked
     */
    public LockAcquisitionException(Collection<?> failedLockInfos) {
        super("Can not lock all elements"); //$JL-I18N$
        failedLocks = failedLockInfos;
    }

    /**
     * Returns all infos that could not be locked
     *
     * @return failed lock infos
     */
    public Collection<?> getFailedLocks() {
        return failedLocks;
    }
}
