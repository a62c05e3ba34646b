/*
 * Unchecked persistence error that carries only a message, built on PersistenceRuntimeException.
 */
package com.quadalin.ci.persistence;

public class DisconnectedException extends PersistenceRuntimeException {

    private static final long serialVersionUID = -6492585680791540528L;

    public DisconnectedException(String message) {
        super(message);
    }

}
