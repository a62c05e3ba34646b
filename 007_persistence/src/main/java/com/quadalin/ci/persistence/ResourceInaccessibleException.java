package com.quadalin.ci.persistence;

/**
 * Exception thrown in case resource can not be read.
 *
 */
public class ResourceInaccessibleException extends RuntimeException {

	/**
	 * Unchecked, so callers need not declare it. A fixed serialVersionUID keeps the serialized
	 * form compatible while the fields stay unchanged.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Constructor for ResourceInaccessibleException.
	 * @param message detail message
	 * @param cause wrapped exception
	 */
	public ResourceInaccessibleException(final String message, final Throwable cause) {
		super(message, cause);
	}

	/**
	 * Constructor.
	 * @param message exception details
	 */
	public ResourceInaccessibleException(final String message) {
		super(message);
	}

	/**
	 * Constructor for ResourceInaccessibleException.
	 * @param cause an exception that caused this one
	 */
	public ResourceInaccessibleException(final Throwable cause) {
		super(cause);
	}

}
