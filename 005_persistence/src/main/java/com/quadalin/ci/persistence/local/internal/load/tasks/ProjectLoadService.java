package com.quadalin.ci.persistence.local.internal.load.tasks;

import com.quadalin.ci.persistence.IAttachedProject;
import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.PersistenceException;
import com.quadalin.ci.persistence.spi.ProjectUpdateContext;
import com.quadalin.ci.persistence.services.IProjectService;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Service performing operations connected with loading and update of the projects
 */
public interface ProjectLoadService extends IProjectService
{
    /**
     * Updates the project and loads all related attached projects recursively.
     *
     * @param updateTarget  Project to update
     * @param context       Additional information about currently ongoing update (optional)
     * @param monitor       Progress monitor for tracking {@link IProgressMonitor#subTask}
     *
     * @throws PersistenceException
     */
    void update(IProject updateTarget, ProjectUpdateContext context, IProgressMonitor monitor) throws PersistenceException;

    /**
     * Loads the project and all related attached projects recursively.
     *
     * @param monitor       Progress monitor for tracking {@link IProgressMonitor#subTask}
     *
     * @throws PersistenceException
     */
    void load(IProject updateTarget, IProgressMonitor monitor) throws PersistenceException;

    /**
     * Loads the given attached project and the projects attached to the loaded projects.
     *
     * @param project   Attached project to be loaded
     * @param monitor   Progress monitor for tracking {@link IProgressMonitor#subTask}
     *
     * @throws PersistenceException
     */
    void loadAttached(IProject updateTarget, IAttachedProject project,IProgressMonitor monitor) throws PersistenceException;
}
