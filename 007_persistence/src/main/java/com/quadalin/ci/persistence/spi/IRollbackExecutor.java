package com.quadalin.ci.persistence.spi;

import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.PersistenceException;

import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Runs a rollback and reports the other projects it affected.
 */
public interface IRollbackExecutor
{
    /**
     * @return rolled back projects, other than the owner of this session.
     */
    public Set<IProject> getOtherRolledBackProjects();

    /**
     * Perform rollback operation.
     * 
     * @throws PersistenceException when something went wrong with execution/persistence of changes.
     */
    public void executeRollback(IProgressMonitor monitor)
            throws PersistenceException;
}
