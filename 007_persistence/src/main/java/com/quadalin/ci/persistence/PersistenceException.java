/*
 * Checked base exception for persistence failures; the project exceptions here extend it, and it
 * only hands message and cause to Exception.
 */
package com.quadalin.ci.persistence;

/**
 * Notification of a generic persistence-related exception.
 * 
 */
public class PersistenceException extends Exception {

	public PersistenceException(Throwable cause) {
		super(cause);
	}

	public PersistenceException(String message) {
		super(message);
	}

    public PersistenceException(String message, Throwable cause) {
        super(message, cause);
    }

}
