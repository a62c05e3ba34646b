package com.quadalin.ci.persistence.mounting;

import com.quadalin.ci.persistence.PersistenceRuntimeException;

/**
 * This class is base for all exceptions of mounting functionality.
 *
 */
public class MountingException extends PersistenceRuntimeException {

    private static final long serialVersionUID = 1L;
    
    /**
     * Use this form to wrap an underlying persistence exception as the cause.
     */
    public MountingException(String message, Throwable cause) {
        super(message, cause);
    }

    public MountingException(String message) {
        super(message);
    }
}
