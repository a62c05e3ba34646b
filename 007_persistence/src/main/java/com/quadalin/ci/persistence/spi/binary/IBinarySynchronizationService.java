package com.quadalin.ci.persistence.spi.binary;

import com.quadalin.ci.persistence.services.IProjectService;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Hooks called before commit, update, unload or removal of a project, each reporting to the given
 * monitor.
 */
public interface IBinarySynchronizationService extends IProjectService
{

    /**
     * Prepares project to commit.
     */
    void beforeCommit(IProgressMonitor pm);

    /**
     * Prepares project to update.
     */
    void beforeUpdate(IProgressMonitor pm);

    /**
     * Prepares project to be unloaded.
     */
    void beforeUnload(IProgressMonitor pm);

    /**
     * Prepares project to be removed.
     */
    void beforeRemove(IProgressMonitor pm);
}
