package com.quadalin.ci.persistence.proxy;

import com.quadalin.ci.event.EventWithProgress;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Class for all instance manager events.
 */
public abstract class InstanceManagerServiceEvent implements EventWithProgress {
	/**
	 * Instance manager which initiated the event.
	 */
	protected InstanceManagerService source;
	
	/**
	 * The constructor does not set this, so getProgressMonitor returns null until
	 * setProgressMonitor is called.
	 */
	private IProgressMonitor monitor;
	
	/**
	 * Constructor.
	 *
	 * @param source event source
	 */
	public InstanceManagerServiceEvent(InstanceManagerService source) {
		// The source is stored without a null check.
		this.source = source;
	}
	
	/**
	 * Gets {@link IProgressMonitor}.
	 *
	 * @return the {@link IProgressMonitor}
	 */
	@Override
	public IProgressMonitor getProgressMonitor() {
		return monitor;
	}
	
	/**
	 * Sets {@link IProgressMonitor}.
	 *
	 * @param monitor the {@link IProgressMonitor}
	 */
	public void setProgressMonitor(IProgressMonitor monitor) {
		this.monitor = monitor;
	}
	
	/**
	 * Gets the source of this event.
	 *
	 * @return the object on which the event occurred
	 */
	public InstanceManagerService getSource() {
		return source;
	}
}
