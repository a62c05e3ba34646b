package com.quadalin.ci.persistence.spi;

import com.quadalin.ci.event.ExceptionHandlingPolicy;
import com.quadalin.ci.persistence.ProjectEvent;
import com.quadalin.ci.persistence.ProjectListener;

/**
 * Project Event Support component that is responsible for delivering
 * {@link ProjectEvent} to {@link ProjectListener}s.
 */
public class ProjectEventSupport extends FailureHandleEventSupport<ProjectListener, ProjectEvent> {
	/**
	 * Number of listeners at the tail of the list added through addListenerInEnd. Plain
	 * addListener inserts before this block, so those listeners stay last.
	 */
	protected int listenerInEnd = 0;
	public ProjectEventSupport() {
		// Exceptions from listeners are rethrown, and exceptions during failure events are
		// ignored.
		super(ExceptionHandlingPolicy.RETHROW, ExceptionHandlingPolicy.IGNORE);
	}

	/**
	 * Creates ProjectEventSupport instance with given policies.
	 *
	 * @param exceptionPolicy is policy applied when listener throws exceptions
	 * @param failureExceptionPolicy is exception handling policy for failure events
	 */
	public ProjectEventSupport(ExceptionHandlingPolicy exceptionPolicy, ExceptionHandlingPolicy failureExceptionPolicy) {
		super(exceptionPolicy, failureExceptionPolicy);
	}


	/**
	 * Add listener to listener list.
	 * If it's important to handle listener in a particular order use {@link #addListenerInEnd(ProjectListener)}
	 * or {@link #addListenerInFront(ProjectListener)} instead.
	 */
	@Override
	public synchronized void addListener(ProjectListener listener) {
		// Insert just before the tail block. For example, with 5 listeners of which 2 are tail
		// ones, the new listener goes to index 3.
		listeners.add(listeners.size()-listenerInEnd, listener);
	}

	@Deprecated
	public synchronized void addListenerInEnd(ProjectListener listener) {
		listeners.add(listeners.size(), listener);
		listenerInEnd++;
	}

	@Deprecated
	public synchronized void addListenerInFront(ProjectListener listener) {
		// Front listeners are not counted, so the tail block keeps its size.
		listeners.add(0, listener);
	}

	@Override
	public synchronized void removeListener(ProjectListener listener) {
		int index = listeners.indexOf(listener);
		int tailSize=0;
		int tailStart=0;
		int sizeBefore = listeners.size();
		// The tail count shrinks only when the removed entry's position, taken before removal,
		// fell inside the tail block.
		if (listeners.remove(listener) && index >= sizeBefore - listenerInEnd) {
				listenerInEnd--;
		}
	}

	@Override
	protected void notifyListener(ProjectListener listener, ProjectEvent e) {
		listener.notify(e);
	}
}
