/*
 * Holds the data of one lifecycle notification: the project, the kind of operation, whether it
 * comes before or after that operation, and the event it follows. Only the progress monitor can
 * change after construction, and it is null until setProgressMonitor is called.
 */
package com.quadalin.ci.persistence;

import org.eclipse.core.runtime.IProgressMonitor;

public class LifecycleEventImpl implements LifecycleEvent {

	private IProject source;
	private LifecycleEventType eventType;
	private NotificationType notificationType;
	private LifecycleEvent previos;

	private IProgressMonitor progressMonitor;

	public LifecycleEventImpl(IProject source,
			LifecycleEventType eventType, NotificationType notificationType,
			LifecycleEvent previos) {
		super();
		this.source = source;
		this.eventType = eventType;
		this.notificationType = notificationType;
		this.previos = previos;
	}

	@Override
	public IProject getSource() {
		return source;
	}

	@Override
	public LifecycleEventType getEventType() {
		return eventType;
	}

	@Override
	public NotificationType getNotificationType() {
		return notificationType;
	}

	@Override
	public LifecycleEvent getPrevios() {
		return previos;
	}

	@Override
	public IProgressMonitor getProgressMonitor() {
		return progressMonitor;
	}

	public void setProgressMonitor(IProgressMonitor progressMonitor) {
		this.progressMonitor = progressMonitor;
	}
}
