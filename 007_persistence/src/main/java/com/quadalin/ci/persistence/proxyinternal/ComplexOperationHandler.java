package com.quadalin.ci.persistence.proxyinternal;

import com.quadalin.ci.persistence.proxy.InstanceManagerService;
import com.quadalin.ci.persistence.spi.events.IComplexOperationEvent;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Responds to complex operation events.
 */
public interface ComplexOperationHandler extends InstanceManagerService {

    /**
     * Handles a complex operation event.
     */
    void handleComplexOperation(IComplexOperationEvent event, IProgressMonitor monitor);
}
