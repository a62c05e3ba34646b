package com.quadalin.ci.persistence.spi;

import com.quadalin.ci.metamodel.project.ProjectUsage;
import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.PersistenceException;
import com.quadalin.ci.persistence.services.IProjectService;

import javax.annotation.CheckForNull;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Service used to update to specified project usage version.
 */
public interface IAttachedProjectVersionUpdaterInternal extends IProjectService
{
    /**
     * Updates attached project to specified usage version.
     * 
     * @return true if project version has been changed
     */
    boolean update(IProject owningProject, ProjectUsage usage, @CheckForNull ProjectUpdateContext context, IProgressMonitor monitor) throws PersistenceException;
}
