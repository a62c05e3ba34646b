package com.quadalin.ci.persistence;

/**
 * Exception thrown to indicate problems on master project allocation (for various reasons).
 *
 */
public class ProjectAllocationException extends PersistenceException {

    /**
     * Checked through PersistenceException, so callers must catch or declare it.
     */
    public ProjectAllocationException(String message) {
        super(message);
    }

    public ProjectAllocationException(String message, Throwable cause) {
        super(message, cause);
    }

}
