/*
 * Dispatches project decomposition events to their listeners, catching any RuntimeException a
 * listener throws and passing it, with the event type, to PersistenceExceptionHandler.
 */
package com.quadalin.ci.persistence.local.internal;

import com.quadalin.ci.event.AbstractEventSupport;
import com.quadalin.ci.event.ExceptionHandlingPolicy;
import com.quadalin.ci.persistence.spi.decomposition.ProjectDecompositionEvent;
import com.quadalin.ci.persistence.spi.decomposition.ProjectDecompositionListener;

public class DecompositionEventSupport extends AbstractEventSupport<ProjectDecompositionListener, ProjectDecompositionEvent> {
    
    ExceptionHandlingPolicy policy;
    
    public DecompositionEventSupport() {
        // The superclass is given RETHROW, while failures caught in notify below are handled with
        // IGNORE.
        super(ExceptionHandlingPolicy.RETHROW);
        policy = ExceptionHandlingPolicy.IGNORE;
    }
    
    public DecompositionEventSupport(ExceptionHandlingPolicy policy, ExceptionHandlingPolicy exceptionPolicy) {
        super(policy);
        this.policy = exceptionPolicy;
    }

    @Override
    protected void notify(ProjectDecompositionListener listener, ProjectDecompositionEvent event) {
        try {
            listener.notify(event);
        } catch (RuntimeException rex) {
            // The field policy, not the one handed to the superclass, decides what the handler
            // does with a listener's exception.
            PersistenceExceptionHandler.handleEventException(event.getEventType(), rex,
                    policy);
        }
    }

}
