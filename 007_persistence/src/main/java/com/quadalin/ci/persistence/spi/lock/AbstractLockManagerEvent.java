/*
 * Event raised by an AbstractLockManager, carrying the manager that raised it and the kind of
 * change; its only kind concerns locks released after save.
 */
package com.quadalin.ci.persistence.spi.lock;

public class AbstractLockManagerEvent
{
	public static enum EventType
	{
		LOCKS_TO_UNLOCK_AFTER_SAVE_CHANGED
	}

	private EventType eventType;
	private AbstractLockManager source;

	public AbstractLockManagerEvent(EventType eventType, AbstractLockManager source)
	{
		this.eventType = eventType;
		this.source = source;
	}

	public EventType getEventType()
	{
		return eventType;
	}

	public AbstractLockManager getSource()
	{
		return source;
	}
}
