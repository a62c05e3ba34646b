/*
 * Dispatches decomposition events to listeners. A RuntimeException thrown by a listener is caught
 * and passed, together with the event type, to EventFailureHandler under a per-listener policy.
 * That policy is separate from the one given to the superclass; the default constructor uses
 * RETHROW for the superclass and IGNORE for each listener.
 */
package com.quadalin.ci.persistence.internal;

import com.quadalin.ci.event.AbstractEventSupport;
import com.quadalin.ci.event.ExceptionHandlingPolicy;
import com.quadalin.ci.persistence.ProjectDecompositionEvent;
import com.quadalin.ci.persistence.ProjectDecompositionListener;

public class ProjectDecompositionEventSupport extends AbstractEventSupport<ProjectDecompositionListener, ProjectDecompositionEvent>
{
    ExceptionHandlingPolicy failurePolicy;

	public ProjectDecompositionEventSupport()
	{
	    super(ExceptionHandlingPolicy.RETHROW);
	    failurePolicy = ExceptionHandlingPolicy.IGNORE;
	}

	public ProjectDecompositionEventSupport(ExceptionHandlingPolicy failPolicy, ExceptionHandlingPolicy onEachPolicy)
	{
	    super(failPolicy);
	    failurePolicy = onEachPolicy;
	}


	@Override
	protected void notify(ProjectDecompositionListener listener, ProjectDecompositionEvent msg)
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
