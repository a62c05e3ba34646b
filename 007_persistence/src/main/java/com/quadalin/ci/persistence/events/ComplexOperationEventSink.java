/*
 * Lets event producers hand one phase of a complex operation to the event service as an
 * EventDescriptor. The service then pairs each PRE with a later POST or FAILED to build the
 * operation tree. Through CustomComplexOperationEventDeliveryService, the interface also takes on
 * the custom pre, post and failed event methods.
 */
package com.quadalin.ci.persistence.events;

import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.spi.events.ComplexOperationEventType;
import com.quadalin.ci.persistence.spi.events.CustomComplexOperationEventDeliveryService;

import java.util.Set;

import javax.annotation.CheckForNull;

import org.eclipse.core.runtime.IProgressMonitor;

public interface ComplexOperationEventSink extends CustomComplexOperationEventDeliveryService {
    void fireEvent(EventDescriptor eventDescriptor);

    /**
     * Defines event cycle phase
     */
    public enum Phase {
        /**
         * PRE opens an operation; POST and FAILED both close it, with outcome FINISHED or FAILED
         * respectively.
         */
        PRE, POST, FAILED
    }

    /**
     * Value object defining event being processed
     */
    static class EventDescriptor {
        private ComplexOperationEventType type;
        private IProject project;
        private Phase phase;
        private boolean multiProject;
        @CheckForNull private Set<IProject> allProjects;
        @CheckForNull private IProgressMonitor progressMonitor;
        @CheckForNull private Object customEventType;

        public EventDescriptor(ComplexOperationEventType type, IProject project, Phase phase, boolean multiProject, @CheckForNull Set<IProject> allProjects,
                @CheckForNull Object customEventType, @CheckForNull IProgressMonitor progressMonitor) {
            this.type = type;
            this.project = project;
            this.phase = phase;
            this.multiProject = multiProject;
            this.allProjects = allProjects;
            this.customEventType = customEventType;
            this.progressMonitor = progressMonitor;
        }

        public ComplexOperationEventType getType() {
            return type;
        }

        public IProject getProject() {
            return project;
        }

        public Phase getPhase() {
            return phase;
        }

        public boolean isMultiProject() {
            return multiProject;
        }

        @CheckForNull
        public Set<IProject> getAllProjects() {
            return allProjects;
        }

        @CheckForNull
        public Object getCustomEventType() {
            return customEventType;
        }

        @CheckForNull
        public IProgressMonitor getProgressMonitor() {
            return progressMonitor;
        }
    }
}
