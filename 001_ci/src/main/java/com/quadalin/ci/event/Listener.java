package com.quadalin.ci.event;

/**
 * Listener of events of type E, told by {@link EventSupport#fireEvent}.
 */
public interface Listener<E> {
    void notify(E event);
}
