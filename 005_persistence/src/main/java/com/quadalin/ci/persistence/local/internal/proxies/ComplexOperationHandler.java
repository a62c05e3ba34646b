package com.quadalin.ci.persistence.local.internal.proxies;

import com.quadalin.ci.persistence.local.proxy.InstanceManagerService;
import com.quadalin.ci.persistence.spi.events.IComplexOperationEvent;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Handles complex operation events.
 * 
 */
public interface ComplexOperationHandler extends InstanceManagerService {

    /**
     * Handle a complex operation.
     * 
     * @param event the operation event
     * @param monitor progress monitor
     */
    void handleComplexOperation(IComplexOperationEvent event, IProgressMonitor monitor);
}
