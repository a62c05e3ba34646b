package com.quadalin.ci.persistence;

/**
 * Interface that must be implemented by all investigated events. Guarantees that {@link #isPreEvent()},
 * {@link #isPostEvent()} and {@link #isFailedEvent()} methods exist.
 *
 * @param <T> Type of events
 */
public interface PersistenceEvent<T> {

    /**
     * Return event that represents failed event related to this one. Root events will always return {@code null}.
     *
     * @return type of failed event or {@code null}
     */
    T getFailedEvent();

    /**
     * Checks if this event is pre-event
     *
     * @return true if pre-event, false otherwise
     */
    boolean isPreEvent();

    /**
     * Checks if this event is post-event
     *
     * @return true if post-event, false otherwise
     */
    boolean isPostEvent();

    /**
     * Checks if this event is failure-event
     *
     * @return true if failure-event, false otherwise
     */
    boolean isFailedEvent();
}
