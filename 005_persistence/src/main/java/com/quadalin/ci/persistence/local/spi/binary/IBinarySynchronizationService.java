package com.quadalin.ci.persistence.local.spi.binary;

import com.quadalin.ci.persistence.services.IProjectService;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Interface for services with responsibility to implement synchronization of binary sections during persistent operations.
 * This service is intended to behave as an event listener of certain events on a project (from initialization to close).
 * 
 *
 */
public interface IBinarySynchronizationService extends IProjectService {
    
    /**
     * Event signalling that the resource from the project is about to be commited to VCS.
     */
    void beforeCommit(IProgressMonitor arg);
    
    /**
     * Event signalling that the resource from the project is about to be modified by VCS.
     */
    void beforeUpdate(IProgressMonitor arg);
    
    /**
     * Event signaling that the resource is about to get unloaded - this can happen during various different operations.
     */
    void beforeUnload(IProgressMonitor arg);
    
    /**
     * Event signaling that the resource is about to be removed from the project.
     */
    void beforeRemove(IProgressMonitor arg);
}
