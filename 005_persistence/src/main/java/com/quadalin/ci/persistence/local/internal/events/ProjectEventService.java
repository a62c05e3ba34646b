/*
 * Complex operation event service for the primary project. It creates a project event bridge and a
 * share event bridge, passing itself to both as their delivery service, and forwards attach
 * notifications to both.
 */
package com.quadalin.ci.persistence.local.internal.events;

import com.quadalin.ci.persistence.IAttachedProject;
import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.local.spi.AbstractPrimaryProject;
import com.quadalin.ci.persistence.spi.events.DefaultComplexOperationEventService;

import java.util.ArrayList;
import java.util.List;

/**
 * Complex operation event service that turns project and share events of the primary project into complex
 * operation events.
 * 
 */
public class ProjectEventService extends DefaultComplexOperationEventService {

    private List<ProjectAttachListener> listeners = new ArrayList<ProjectAttachListener>();

    public ProjectEventService(AbstractPrimaryProject project) {
        super(project);

        // Order of registration is the order in which notifyProjectAttached reaches the bridges.
        listeners.add(new ProjectEventBridge(project, this));
        listeners.add(new ShareEventBridge(project, this));
    }

    /**
     * Must be called for each project attached after construction; otherwise the project event
     * bridge never installs listeners on it.
     */
    public void notifyProjectAttached(IAttachedProject project) {
        for (ProjectAttachListener listener : listeners) {
            listener.onProjectAttached(project);
        }
    }

    public interface ProjectAttachListener {

        void onProjectAttached(IProject project);
    }

}
