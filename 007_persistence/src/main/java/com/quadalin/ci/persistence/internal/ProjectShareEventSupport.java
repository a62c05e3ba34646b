/*
 * Delivers share events to listeners. A RuntimeException thrown by a listener is caught and
 * handed, with the event's type, to EventFailureHandler under failurePolicy, while the first
 * constructor argument goes to the superclass. There is no default constructor, so callers must
 * supply both policies.
 */
package com.quadalin.ci.persistence.internal;

import com.quadalin.ci.event.AbstractEventSupport;
import com.quadalin.ci.event.ExceptionHandlingPolicy;
import com.quadalin.ci.persistence.sharing.ProjectShareEvent;
import com.quadalin.ci.persistence.sharing.ProjectShareListener;

/**
 * Implements {@link com.quadalin.ci.persistence.sharing.ProjectShareEvent} notification.
 *
 */
public class ProjectShareEventSupport extends AbstractEventSupport<ProjectShareListener, ProjectShareEvent>
{

	ExceptionHandlingPolicy failurePolicy;

    public ProjectShareEventSupport(ExceptionHandlingPolicy policy, ExceptionHandlingPolicy failPolicy)
    {
        super(policy);
        this.failurePolicy = failPolicy;
    }


    @Override
    protected void notify(ProjectShareListener listener, ProjectShareEvent msg)
    {
        try
        {
            listener.notify(msg);
        }
        catch (RuntimeException ex)
        {
            EventFailureHandler.handleFailure(msg.getEventType(), ex, failurePolicy);
        }
    }

}
