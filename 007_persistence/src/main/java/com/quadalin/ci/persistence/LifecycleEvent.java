package com.quadalin.ci.persistence;

import com.quadalin.ci.event.EventWithProgress;

public interface LifecycleEvent extends EventWithProgress {

	/**
	 * LifecycleEventImpl stores this link exactly as it was passed to the constructor, so it may
	 * be null.
	 */
	LifecycleEvent getPrevios();

	NotificationType getNotificationType();

	LifecycleEventType getEventType();
	/**
	 * When {@link #getNotificationType()} is of {@link NotificationType#POST} type and {@link #getEventType()} is {@link LifecycleEventType#ATTACH} it returns newly attached project.
	 * When {@link #getNotificationType()} is of {@link NotificationType#POST} type and {@link #getEventType()} is  {@link LifecycleEventType#DEATTACH} it returns detached project.
	 * In other cases returns this project being deattached or attached over.
	 */
	IProject getSource();
}
