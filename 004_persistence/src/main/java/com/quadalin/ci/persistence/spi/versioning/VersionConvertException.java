package com.quadalin.ci.persistence.spi.versioning;

/**
 * Thrown by IVersionConverter to indicate errors.
 */
public class VersionConvertException extends Exception {
	/**
	 * For java serialization.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Keeps the underlying failure as the cause so its stack trace is not lost.
	 */
	public VersionConvertException(String message, Throwable cause) {
		super(message, cause);
	}

	public VersionConvertException(String message) {
		super(message);
	}
}
