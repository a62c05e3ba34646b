/*
 * Callback event with progress that names the project it concerns and its callback event type.
 */
package com.quadalin.ci.persistence.spi;

import com.quadalin.ci.event.EventWithProgress;
import com.quadalin.ci.persistence.CallbackEventType;
import com.quadalin.ci.persistence.IProject;

public interface ProjectCallbackEvent extends EventWithProgress
{
	public IProject getProject();

	public CallbackEventType getCallbackType();
}
