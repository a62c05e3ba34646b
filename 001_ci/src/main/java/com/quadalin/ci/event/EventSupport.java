/*
 * Event support that notifies each listener by calling the listener's own notify with the event.
 */
package com.quadalin.ci.event;

public final class EventSupport<L extends Listener<E>, E> extends AbstractEventSupport<L,E> {

    public EventSupport() {
    }

    public EventSupport(ExceptionHandlingPolicy policy) {
        super(policy);
    }

    @Override
    protected final void notify(final L listener, final E event) {
        listener.notify(event);
    }
}
