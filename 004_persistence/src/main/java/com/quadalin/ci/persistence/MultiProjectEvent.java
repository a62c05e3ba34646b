package com.quadalin.ci.persistence;

import java.util.Set;

/**
 * {@link ProjectEvent} that holds information about all projects affected by this event. <b>getProject()</b> will
 * always return <b>primary</b> project.
 */
public interface MultiProjectEvent extends ProjectEvent {

    /**
     * Every project affected by the event; getProject still returns only the primary one.
     */
    Set<IProject> getAllProjects();
}
