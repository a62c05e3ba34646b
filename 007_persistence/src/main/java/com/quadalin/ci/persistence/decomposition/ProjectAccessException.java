package com.quadalin.ci.persistence.decomposition;

import com.quadalin.ci.persistence.PersistenceRuntimeException;

/**
 * Exception indicating that exclusive access to project cannot be obtained.
 *
 */
public class ProjectAccessException extends PersistenceRuntimeException {

	private static final long serialVersionUID = 1L;

	/**
	 * Empty message; the type alone signals that exclusive access failed.
	 */
	public ProjectAccessException() {
		super("");
	}
}
