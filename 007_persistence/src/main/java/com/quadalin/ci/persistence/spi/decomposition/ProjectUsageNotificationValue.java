/*
 * Immutable pair of a project and a project usage, carried as the value of usage notifications.
 * Both references are set once in the constructor, which does not check them for null.
 */
package com.quadalin.ci.persistence.spi.decomposition;

import com.quadalin.ci.metamodel.project.ProjectUsage;
import com.quadalin.ci.persistence.IProject;

/**
 * Optional notification value for project usage events
 */
public class ProjectUsageNotificationValue {
    
    private final IProject project;
    private final ProjectUsage usage;
    
    public ProjectUsageNotificationValue(final IProject project, final ProjectUsage usage) {
        this.project = project;
        this.usage = usage;
    }
    
    public IProject getProject() {
        return project;
    }
    
    public ProjectUsage getUsage() {
        return usage;
    }

}
