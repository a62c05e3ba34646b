package com.quadalin.ci.persistence.local.internal.events;

import com.quadalin.ci.persistence.ProjectListener;
import com.quadalin.ci.persistence.services.IProjectService;

/**
 * Project service that is also a project listener and keeps listeners registered by event type class.
 * 
 */
public interface ProjectListenerRegistry extends IProjectService, ProjectListener {

    /**
     * Registers a listener for a certain type of events.
     * 
     * @param eventTypeClass
     *            Expected listener event type.
     * @param listener
     *            Listener implementation.
     */
    void addListener(Class<?> eventTypeClass, ProjectListener listener);

    /**
     * Removes a listener that was registered for a certain type of events.
     * 
     * @param eventTypeClass
     *            Expected listener event type.
     */
    void removeListener(Class<?> eventTypeClass);

}
