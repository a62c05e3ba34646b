package com.quadalin.ci.persistence;

/**
 * Exception thrown when project configuration is in bad state.
 *
 */
public class ProjectConfigurationException extends RuntimeException {

    // ~ Constructors
    // ===========================================================================

    public ProjectConfigurationException(final String message) {
        // Extends RuntimeException directly, not PersistenceRuntimeException, so catching the
        // persistence base types misses it.
        super(message); // $JL-I18N$
    }

    public ProjectConfigurationException(final String message, final Throwable cause) {
        super(message, cause); // $JL-I18N$
    }
}
