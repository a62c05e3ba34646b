package com.quadalin.ci.persistence.internal;

import com.quadalin.ci.event.ExceptionHandlingPolicy;
import com.quadalin.ci.persistence.PersistenceEvent;

/**
 * Handles exceptions occurred during event notifications of PersistenceEvent.
 */
public class EventFailureHandler {

	/**
	 * If failed event is detected then the exception is handled by the policy otherwise it's rethrown.
	 *
	 * @param event
	 *            the event which notifications caused the exception
	 * @param exception
	 *            the exception to be rethrown
	 * @param policy
	 *            the exception handling policy
	 */
	public static void handleFailure(PersistenceEvent<?> event, RuntimeException exception, ExceptionHandlingPolicy policy) {
		// Only exceptions from events already marked failed go to the policy. Any other exception
		// propagates unchanged to the caller.
		if (event.isFailedEvent()) {
			policy.handleException(exception);
		} else {
			throw exception;
		}
	}
}
