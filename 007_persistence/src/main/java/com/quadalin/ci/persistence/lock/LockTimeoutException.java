package com.quadalin.ci.persistence.lock;

import com.quadalin.ci.persistence.PersistenceException;

/**
 * Exception thrown by the lock manager, when a timeout occurs, for example when acquiring a lock.
 */
public class LockTimeoutException extends PersistenceException {
	/**
	 * Instantiates a new lock timeout exception.
	 * @param cause the cause
	 */
	public LockTimeoutException(Throwable cause) {
		// All constructors pass straight to PersistenceException. No timeout value is recorded, so
		// the message or cause must carry any detail.
		super(cause);
	}

	/**
	 * Instantiates a new lock timeout exception.
	 * @param message the message
	 */
	public LockTimeoutException(String message) {
		super(message);
	}

	/**
	 * Instantiates a new lock timeout exception.
	 * @param message the message
	 * @param cause the cause
	 */
	public LockTimeoutException(String message, Throwable cause) {
		super(message, cause);
	}
}
