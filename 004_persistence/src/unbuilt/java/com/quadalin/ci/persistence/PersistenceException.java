/*
 * Checked base exception of the persistence package; LockAcquisitionException,
 * ProjectAllocationException and IllegalObjectStateException extend it, so callers must declare or
 * handle them.
 */
package com.quadalin.ci.persistence;

import javax.annotation.CheckForNull;

/**
 * Base exception of the persistence module.
 *
 */
public class PersistenceException extends Exception {

    public PersistenceException(Throwable cause) {
        super(cause);
    }

    public PersistenceException(String message) {
        super(message); //$JL-I18N$
    }

    public PersistenceException(String message, @CheckForNull Throwable cause) {
        super(message, cause); //$JL-I18N$
    }

}
