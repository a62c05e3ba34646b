package com.quadalin.ci.persistence.spi.decomposition;

import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.PersistenceException;
import com.quadalin.ci.persistence.services.IProjectService;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Handles imported project usages, for example, when importing usages, which use other project, need to reload those projects,
 * so that their reverse usages are loaded as well.
 */
public interface ImportedUsagesHandler extends IProjectService {
    
    /**
     * Passing usages of this project are imported and these usages use projects, which should are on the same mount inheritance level (or above), as this import
     * project.
     * 
     * <p>Forwards for example to {@link #incomingUsageImported(IProject, IProgressMonitor)} of projects using this project.
     * 
     * @param importedProject
     * @param monitor
     * @throws PersistenceException
     */
    void outgoingUsageImported(IProject importedProject, IProgressMonitor monitor) throws PersistenceException;
    
    /**
     * This project is using projects, which are on the same mount inheritance level (or above) as this using project.
     * 
     * <p>Forwards for example to {@link #outgoingUsageImported(IProject, IProgressMonitor)} of projects {@link IReverseProjectUsageManager#getUsedByUsages() used by} this project
     * 
     * @param usingProject
     * @param monitor
     * @throws PersistenceException
     */
    void incomingUsageImported(IProject usingProject, IProgressMonitor monitor) throws PersistenceException;

}
