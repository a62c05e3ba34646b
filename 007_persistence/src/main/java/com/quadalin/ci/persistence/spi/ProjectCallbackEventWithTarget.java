package com.quadalin.ci.persistence.spi;

import com.quadalin.ci.persistence.IProject;

/**
 * Callback event that also carries the project it is aimed at.
 */
public interface ProjectCallbackEventWithTarget extends ProjectCallbackEvent {

	/**
	 * @return the target of the event
	 */
	IProject getTarget();
}
