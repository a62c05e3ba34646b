/*
 * Base class for event support that passes each listener call to notifyListener. Any
 * RuntimeException it throws goes to EventFailureHandler with the event's type and the failure
 * policy, so subclasses only write the delivery to one listener.
 */
package com.quadalin.ci.persistence.spi;

import com.quadalin.ci.event.AbstractEventSupport;
import com.quadalin.ci.event.ExceptionHandlingPolicy;
import com.quadalin.ci.persistence.AbstractEvent;
import com.quadalin.ci.persistence.internal.EventFailureHandler;

public abstract class FailureHandleEventSupport<L, E extends AbstractEvent<?>>
        extends AbstractEventSupport<L, E>
{
    protected ExceptionHandlingPolicy failureHandlingPolicy;
    
    public FailureHandleEventSupport(ExceptionHandlingPolicy policy,ExceptionHandlingPolicy failureHandlingPolicy) {
        super(policy);
        this.failureHandlingPolicy = failureHandlingPolicy;
    }
    
    @Override
    protected void notify(L l, E e)
    {
        // Only runtime exceptions are handled here, and errors propagate to the caller.
        try
        {
            notifyListener(l, e);
        }
        catch (RuntimeException runtimeException)
        {
            EventFailureHandler.handleFailure(e.getEventType(), runtimeException,
                    failureHandlingPolicy);
        }
    }

    protected abstract void notifyListener(L listener, E event);
}
