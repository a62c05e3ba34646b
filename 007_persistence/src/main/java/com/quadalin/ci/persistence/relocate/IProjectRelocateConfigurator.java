package com.quadalin.ci.persistence.relocate;

import com.quadalin.ci.persistence.DecompositionDescriptor;
import com.quadalin.ci.persistence.PersistenceException;

import java.util.List;
import java.util.Set;

import org.eclipse.emf.common.util.URI;

/**
 * A bridge interface to allow to configure relocation purposes independently on location
 * project naming conventions, etc.
 */
public interface IProjectRelocateConfigurator {

    /**
     * Obtain handles of all the projects to be relocated.
     *
     * @return the list of handles of projects to be relocated.
     */
    List<IProjectHandle> getProjects();

    /**
     * Get the action for specific project.
     *
     * @param projectHandle the project to get action for.
     * @return the action determined for the project, or <code>null</code> if is in
     *         conflict resolving state.
     */
    IProjectAction getProjectAction(IProjectHandle projectHandle);

    /**
     * Set the action for specific project.
     *
     * @param <A> the type of the action.
     * @param projectDesc the {@link IProjectHandle} of the project.
     * @param action the descriptor of relocation action.
     * @throws PersistenceException when setting action is not allowed or action type is
     *             not supported.
     */
    <A extends IProjectAction> void setProjectAction(IProjectHandle projectDesc, A action) throws PersistenceException;

    /**
     * Tests whether the specified action is allowed for specified project.
     *
     * @param projectHandle the {@link IProjectHandle project handle}.
     * @param actionType the kind of the action.
     * @return <code>true</code> action allowed.
     */
    boolean isActionAllowed(IProjectHandle projectHandle, Class<? extends IProjectAction> actionType);

    /**
     * Tests whether specified action instance is allowed for specified project.
     *
     * @param projectHandle the {@link IProjectHandle project handle}.
     * @param action the instance of {@link IProjectAction}.
     * @return <code>true</code> when action allowed.
     */
    boolean isActionAllowed(IProjectHandle projectHandle, IProjectAction action);

    /**
     * Get allowed Action options for specified project.
     *
     * @param projectDesc the {@link IProjectHandle} of the project.
     * @return the allowed actions.
     */
    Set<IProjectAction> getAllowedActions(IProjectHandle projectDesc);

    /**
     * Get target URI for given source project by performing matching procedure based on
     * {@link IProjectMatcher} instance.
     *
     * @param sourceProjectURI URI of source project.
     * @return URI of target project or <code>null</code> when no target project can be
     *         found.
     * @throws PersistenceException when searching for matching target project fails.
     */
    URI getMatchingProject(URI sourceProjectURI) throws PersistenceException;

    /**
     * Gets attached project handles, which are referenced by given handle.
     *
     * @param owner owner project handle of getting information.
     * @return set of handles of attached project, empty set when no attached projects
     *         exists.
     */
    Set<IProjectHandle> getAttached(IProjectHandle owner);

    /**
     * Gets decomposition descriptor for given handle.
     *
     * @param owner owner project handle of the project having the decomposition.
     * @return the decomposition descriptor or <code>null</code> if given project is not
     *         loaded, has no decomposition or description is not available.
     */
    DecompositionDescriptor getDecompositionDescriptor(IProjectHandle owner);

}
