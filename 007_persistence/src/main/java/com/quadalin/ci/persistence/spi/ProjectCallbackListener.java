package com.quadalin.ci.persistence.spi;

/**
 * Receives project callback events; having one method, it can be given as a lambda.
 */
public interface ProjectCallbackListener {
	/**
	 * Notify about callback events.
	 * @param projectCallbackEvent
	 */
	public void notify(ProjectCallbackEvent projectCallbackEvent);
}
