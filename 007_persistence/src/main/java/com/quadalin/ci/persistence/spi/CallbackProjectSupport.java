/*
 * Event support that hands each ProjectCallbackEvent to every listener's notify method, and is
 * built with the RETHROW exception handling policy.
 */
package com.quadalin.ci.persistence.spi;

import com.quadalin.ci.event.AbstractEventSupport;
import com.quadalin.ci.event.ExceptionHandlingPolicy;

public class CallbackProjectSupport extends AbstractEventSupport<ProjectCallbackListener, ProjectCallbackEvent>
{

	public CallbackProjectSupport() {
		super(ExceptionHandlingPolicy.RETHROW);
	}

	@Override
	protected void notify(ProjectCallbackListener listener, ProjectCallbackEvent event)
	{
		listener.notify(event);		
	}
	
	
	
}
