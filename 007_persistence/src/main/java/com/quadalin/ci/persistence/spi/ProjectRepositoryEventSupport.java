package com.quadalin.ci.persistence.spi;

import com.quadalin.ci.event.AbstractEventSupport;
import com.quadalin.ci.event.ExceptionHandlingPolicy;
import com.quadalin.ci.persistence.ProjectRepositoryEvent;
import com.quadalin.ci.persistence.ProjectRepositoryListener;

/**
 * Delivers {@link ProjectRepositoryEvent}s to {@link ProjectRepositoryListener}s.
 *
 */
public class ProjectRepositoryEventSupport extends AbstractEventSupport<ProjectRepositoryListener, ProjectRepositoryEvent> {

	/**
	 * Applies only to events whose type is a failed event; by default exceptions from those
	 * listeners are ignored.
	 */
	private ExceptionHandlingPolicy failureExceptionHandlingPolicy = ExceptionHandlingPolicy.IGNORE;

	/**
	 * Creates instance object with rethrow policy for regular listeners
	 * and ignore policy for failed event notifications.
	 */
	public ProjectRepositoryEventSupport() {
		super(ExceptionHandlingPolicy.RETHROW);
	}

	/**
	 * Creates instance object with external policies support.
	 * 
	 * @param regularPolicy
	 *            is handling policy for regular listeners
	 * @param failedEventPolicy
	 *            is the policy for exception handling in failed event notifications
	 */
	public ProjectRepositoryEventSupport(ExceptionHandlingPolicy regularPolicy, ExceptionHandlingPolicy failedEventPolicy) {
		super(regularPolicy);
		this.failureExceptionHandlingPolicy = failedEventPolicy;
	}

	@Override
	protected void notify(ProjectRepositoryListener listener, ProjectRepositoryEvent event) {
		try {
			listener.notify(event);
		} catch (RuntimeException e) {
			// Only RuntimeExceptions are caught. During failure notifications they go to the
			// failure policy instead of aborting delivery, and for other events they propagate
			// from here.
			if (event.getProjectRepositoryEventType().isFailedEvent()) {
				failureExceptionHandlingPolicy.handleException(e);
			} else {
				throw e;
			}
		}
	}
}
