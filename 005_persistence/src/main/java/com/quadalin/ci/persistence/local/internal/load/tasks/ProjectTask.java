package com.quadalin.ci.persistence.local.internal.load.tasks;

import com.quadalin.ci.persistence.IAttachedProject;
import com.quadalin.ci.persistence.PersistenceException;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Task that can be executed as a part of the project loading or update.
 */
public interface ProjectTask
{
    /**
     * @return corresponding {@link IAttachedProject}
     */
    IAttachedProject getAttachedProject();

    /**
     * Checks if the given task can be executed.
     */
    boolean isReady();

    /**
     * Performs the execution of specific task update/load for instance.
     * @param monitor Monitor allowing to track progress of execution and to cancel.
     */
    void execute(TaskRunner runner, IProgressMonitor monitor) throws PersistenceException;

    /**
     * Called by the {@link TaskRunner} for the tasks that were not executed when it stops running tasks.
     * @param monitor Monitor allowing to track progress of execution and to cancel.
     */
    void finish(IProgressMonitor monitor) throws PersistenceException;
}
