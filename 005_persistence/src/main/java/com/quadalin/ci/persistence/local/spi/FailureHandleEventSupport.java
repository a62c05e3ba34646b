/*
 * Keeps two policies apart: the one passed to the superclass, and failureHandlingPolicy, which is
 * used only for RuntimeExceptions from notifyListener. That exception goes to
 * PersistenceExceptionHandler together with the event's type, so whether it propagates is up to
 * that handler.
 */
package com.quadalin.ci.persistence.local.spi;

import com.quadalin.ci.event.AbstractEventSupport;
import com.quadalin.ci.event.ExceptionHandlingPolicy;
import com.quadalin.ci.persistence.AbstractEvent;
import com.quadalin.ci.persistence.local.internal.PersistenceExceptionHandler;

/**
 * Notifies listeners and hands runtime exceptions thrown by a listener over to the failure handling policy.
 */
public abstract class FailureHandleEventSupport<L, E extends AbstractEvent<?>> extends AbstractEventSupport<L, E> {

    protected ExceptionHandlingPolicy failureHandlingPolicy;

    public FailureHandleEventSupport(ExceptionHandlingPolicy exceptionHandlingPolicy, ExceptionHandlingPolicy failureHandlingPolicy) {
        super(exceptionHandlingPolicy);
        this.failureHandlingPolicy = failureHandlingPolicy;
    }

    @Override
    protected void notify(L listener, E event) {
        try {
            notifyListener(listener, event);
        } catch (RuntimeException ex) {
           PersistenceExceptionHandler.handleEventException(event.getEventType(), ex, failureHandlingPolicy );
        }
    }

    /**
     * Subclasses deliver the event to the listener here; anything thrown that is not a
     * RuntimeException passes through notify uncaught.
     */
    protected abstract void notifyListener(L listener, E event);
}
