package com.quadalin.ci.persistence;

import com.quadalin.ci.persistence.services.Serviceable;

import java.util.List;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.common.util.URI;

/**
 * This class represents 'source' of the project. It can be local/remote etc. Also has some global properties.
 *
 */
public interface IProjectRepository extends Serviceable {

    /**
     * Get type of this project repository.
     *
     * @return type of repository
     */
    IProjectRepositoryType getType();

    /**
     * Open project by {@link URI} with basic setup.
     *
     * @param uri project location
     * @return project
     * @throws PersistenceException if project could is not in supported format or tried to load with outdated plugin
     * @throws MissingFeatureException if project contain features which could not be found
     */
    IPrimaryProject openProject(URI uri, IProgressMonitor monitor) throws PersistenceException;

    /**
     * Create project.
     *
     * @param location project location
     * @param monitor
     * @return project
     * @throws PersistenceException project couldn't be created on specified location because its already exist
     */
    IPrimaryProject createProject(URI location, Set<String> featureNamespaces, IProgressMonitor monitor)
            throws PersistenceException;

    /**
     * Check if project with given parameters can be opened.
     *
     * @param uri location of project
     * @return true if project can be opened
     */
    boolean canOpenProject(URI uri);

    /**
     * Delete project.
     *
     * @param location project location
     * @param id {@code Id} of project to delete
     * @throws PersistenceException
     */
    void delete(URI location, String id, IProgressMonitor monitor) throws PersistenceException;

    /**
     * Get descriptor for project which exists at specified location.
     *
     * @param locationURI
     * @throws PersistenceException if project at specified location does not exist
     */
    ProjectDescriptor getProjectDescriptor(URI locationURI, IProgressMonitor monitor) throws PersistenceException;

    /**
     * These are repository-level listeners. They are separate from ProjectRepositoryTypeListener
     * on the repository type and ProjectListener on each project.
     */
    void addListener(ProjectRepositoryListener listener);

    void removeListener(ProjectRepositoryListener listener);

    /**
     * This contract does not promise a copy or a read-only list. Don't change the list returned
     * here; use addListener and removeListener instead.
     */
    List<ProjectRepositoryListener> getListeners();
}
