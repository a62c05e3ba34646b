package com.quadalin.ci.persistence;

/**
 * Exception indicating that a project could not be initialized 
 *
 */
public class ProjectInitializationException extends PersistenceRuntimeException {

	/**
	 * A fixed serial version keeps serialized instances readable while the fields stay the same.
	 */
	private static final long serialVersionUID = 8050396596466561007L;

	/**
	 * Creates a project initialization exception with the underlying cause
	 * 
	 * @param message a message explaining what happened
	 * @param cause the original cause of this exception
	 */
	public ProjectInitializationException(String message, Throwable cause) {
		// The cause is kept and can be retrieved through getCause().
		super(message, cause);
	}
	
	/**
	 * Creates a project initialization exception
	 * 
	 * @param message a message explaining what happened
	 */
	public ProjectInitializationException(String message) {
		super(message);
	}


}
