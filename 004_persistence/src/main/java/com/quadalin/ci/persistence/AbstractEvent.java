package com.quadalin.ci.persistence;

/**
 * Base class for all project's related events.
 *
 * @param <T> Type of the event type.
 */
public interface AbstractEvent<T extends PersistenceEvent<?>> {

    /**
     * Return {@link PersistenceEvent} that represents this event.
     *
     * @return event representation
     */
    public T getEventType();
}
