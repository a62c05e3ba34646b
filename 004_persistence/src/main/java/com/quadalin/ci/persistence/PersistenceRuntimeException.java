/*
 * Unchecked base exception of the persistence package, extended by DisconnectedException, so one
 * catch clause handles both.
 */
package com.quadalin.ci.persistence;

/**
 * Base exception for the Teamwork API.
 *
 */
public class PersistenceRuntimeException extends RuntimeException {

    private static final long serialVersionUID = -2839299507044688163L;

    /**
     * With only a cause, the message becomes the cause's toString, as in RuntimeException.
     */
    public PersistenceRuntimeException(Throwable cause) {
        super(cause);
    }

    public PersistenceRuntimeException(String message) {
        super(message); //$JL-I18N$
    }

    public PersistenceRuntimeException(String message, Throwable cause) {
        super(message, cause); //$JL-I18N$
    }

}
