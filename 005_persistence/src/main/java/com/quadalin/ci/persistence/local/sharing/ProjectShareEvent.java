package com.quadalin.ci.persistence.local.sharing;

import com.quadalin.ci.event.EventWithProgress;
import com.quadalin.ci.persistence.IProject;

/**
 * Project shared event.
 */
public interface ProjectShareEvent extends EventWithProgress {

    /**
     * 
     * @return type of the event
     */
    ProjectShareEventType getEventType();

    /**
     * Get shared project.
     * @return project that have been shared
     */
    IProject getProject();

}
