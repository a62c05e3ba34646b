package com.quadalin.ci.persistence.relocate;

import org.eclipse.emf.common.util.URI;

/**
 * Project selection handle.
 */
public interface IProjectHandle {

    /**
     * Gets the name of the project.
     *
     * @return the name of the project
     */
    String getName();

    /**
     * Gets the description of the project.
     *
     * @return the description of the project
     */
    String getDescription();

    /**
     * Gets the URI of source project.
     *
     * @return the URI of source project.
     */
    URI getURI();

}
