package com.quadalin.ci.persistence;

import com.quadalin.ci.event.EventWithProgress;

/**
 * Base project event.
 *
 */
public interface ProjectEvent extends EventWithProgress, AbstractEvent<PersistenceEvent<ProjectEventType>> {

    /**
     * Returns project that has changed in this event.
     *
     * @return project or {@code null}
     */
    IProject getProject();

    /**
     * Narrows the return type to the enum, so callers get ProjectEventType without a cast.
     */
    @Override
    ProjectEventType getEventType();
}
