package com.quadalin.ci.persistence;

import com.quadalin.ci.event.EventWithProgress;

/**
 * Base notification type for different project operations.
 * 
 */
public interface ProjectEvent extends EventWithProgress, AbstractEvent<PersistenceEvent<ProjectEventType>> {

    /**
     * @return the current event type.
     */
    public ProjectEventType getEventType();
    
    /**
     * @return The original project from which this notification originated.
     */
    public IProject getProject();
}
