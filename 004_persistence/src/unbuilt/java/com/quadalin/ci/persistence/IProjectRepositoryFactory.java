package com.quadalin.ci.persistence;

import java.net.URI;

import javax.annotation.CheckForNull;

/**
 * Interface for UI component that produces project repository.
 *
 */
public interface IProjectRepositoryFactory {

    /**
     * Takes java.net.URI, not the EMF URI used elsewhere in this package; uri may be null.
     */
    IProjectRepository createProjectRepository(@CheckForNull URI uri);
}
