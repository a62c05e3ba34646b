package com.quadalin.ci.persistence.events;

import com.quadalin.ci.event.AbstractEventSupport;
import com.quadalin.ci.event.ExceptionHandlingPolicy;
import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.LifecycleEvent;
import com.quadalin.ci.persistence.LifecycleEventImpl;
import com.quadalin.ci.persistence.LifecycleEventType;
import com.quadalin.ci.persistence.LifecycleListener;
import com.quadalin.ci.persistence.NotificationType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Listener exceptions are rethrown to the caller. Every fired event is recorded per source
 * project, and entries are not removed here.
 */
public class LifecycleEventSupport extends AbstractEventSupport<LifecycleListener, LifecycleEvent> {
    Map<IProject, List<LifecycleEvent>> eventsByProject = new HashMap<IProject, List<LifecycleEvent>>();

    public LifecycleEventSupport() {
        super(ExceptionHandlingPolicy.RETHROW);
    }

    @Override
    protected void notify(LifecycleListener listener, LifecycleEvent event) {
        listener.notify(event);
    }

    public void fire(IProject project, LifecycleEventType eventType, NotificationType notificationType, IProgressMonitor monitor) {
        // This is read before the new event is added, so the new event links to the one fired
        // before it, or to null if the project has no recorded event yet.
        LifecycleEvent previous = getLastEvent(project);
        LifecycleEventImpl eventImpl = new LifecycleEventImpl(project, eventType, notificationType, previous);
        addEvent(eventImpl);
        fireEvent(eventImpl, monitor);
    }

    public void addEvent(LifecycleEvent event) {
        IProject source = event.getSource();
        List<LifecycleEvent> events = eventsByProject.get(source);
        if (events == null) {
            events = new ArrayList<LifecycleEvent>();
            eventsByProject.put(source, events);
        }
        events.add(event);
    }

    public LifecycleEvent getLastEvent(IProject project) {
        List<LifecycleEvent> events = eventsByProject.get(project);
        // Returns null when no event has been recorded for the project.
        if (events == null || events.isEmpty()) {
            return null;
        }
        return events.get(events.size() - 1);
    }
}
