package com.quadalin.ci.persistence.detach.task;

import com.quadalin.ci.persistence.IAttachedProject;
import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.PersistenceException;
import com.quadalin.ci.persistence.services.IProjectService;
import com.quadalin.ci.persistence.spi.ProjectUpdateContext;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Project service that schedules update and load tasks for projects.
 */
public interface ProjectUpdateService extends IProjectService {

    /**
     * Schedules an update of the given project.
     * 
     * @param updateContext
     *            the update context of the operation
     */
    public void scheduleUpdate(IProject sourceProject, ProjectUpdateContext updateContext, IProgressMonitor monitor) throws PersistenceException;

    /**
     * Like scheduleUpdate, this can throw PersistenceException.
     */
    public void scheduleLoad(IProject sourceProject, IAttachedProject attachedProject, IProgressMonitor monitor) throws PersistenceException;

    public void scheduleTasks(IProject targetProject, IProgressMonitor monitor) throws PersistenceException;

}
