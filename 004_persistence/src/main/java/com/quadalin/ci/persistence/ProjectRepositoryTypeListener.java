package com.quadalin.ci.persistence;

/**
 * Listener notified when new repositories are created.
 */
public interface ProjectRepositoryTypeListener {

    /**
     * Repository creation event.
     */
    void projectRepositoryCreated(IProjectRepository repository);
}
