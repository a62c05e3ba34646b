/*
 * Translates project lifecycle events into complex operation events and hands them to the delivery
 * service. The constructor gives the primary project, and each project already attached to it, a
 * pair of phase listeners: one installed in front of the project's other listeners and one at the
 * end. Later attachments arrive through onProjectAttached, and a graph listener unhooks a pair
 * when its project is removed. Each phase listener filters by the static type table and by phase,
 * then calls deliverEvent, which looks up the complex type, derives PRE, POST or FAILED, and
 * builds the event data.
 */
package com.quadalin.ci.persistence.local.internal.events;

import com.quadalin.ci.persistence.IAttachedProject;
import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.MultiProjectEvent;
import com.quadalin.ci.persistence.ProjectEvent;
import com.quadalin.ci.persistence.ProjectEventType;
import com.quadalin.ci.persistence.events.IComplexOperationEventType;
import com.quadalin.ci.persistence.local.AbstractLocalProjectListener;
import com.quadalin.ci.persistence.local.internal.events.ProjectEventService.ProjectAttachListener;
import com.quadalin.ci.persistence.local.spi.AbstractPrimaryProject;
import com.quadalin.ci.persistence.local.spi.AbstractProject;
import com.quadalin.ci.persistence.local.spi.events.AbstractProjectGraphListener;
import com.quadalin.ci.persistence.local.spi.events.LocalComplexOperationEventType;
import com.quadalin.ci.persistence.spi.events.ComplexOperationEventDeliveryService;
import com.quadalin.ci.persistence.spi.events.ComplexOperationEventDeliveryService.ComplexOperationEventData;
import com.quadalin.ci.persistence.spi.events.ComplexOperationEventDeliveryService.PrimitiveEventType;
import com.quadalin.ci.persistence.spi.events.ComplexOperationEventType;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.annotation.CheckForNull;
import javax.annotation.Nonnull;

/**
 * Converts <code>ProjectEvent</code>s into complex operation events of type <code>IComplexOperationEventType</code>
 * and delivers them via <code>ComplexOperationEventDeliveryService</code> in <code>deliverEvent()</code>.
 * <p>
 * Pre events are delivered from a listener registered in front of the project listeners, post and failed events
 * from a listener registered at the end.
 * 
 */
public class ProjectEventBridge implements ProjectAttachListener {

    /**
     * Listener pairs keyed by the project they were installed on, so projectRemoved can find both
     * listeners of a removed project and take them off again.
     */
    Map<IProject, ListenerPair> listenersByProject = new HashMap<IProject, ListenerPair>();
    private ComplexOperationEventDeliveryService deliveryService;
    /**
     * Shared by all instances and filled only by the static initializer; its key set is also the
     * filter in PhaseListener.notify, so an event type absent here is never delivered.
     */
    private static Map<ProjectEventType, IComplexOperationEventType> complexTypeByEventType = new HashMap<ProjectEventType, IComplexOperationEventType>();
    static {
        // Sixteen operations, each mapping its pre, post and failed event types to one complex
        // type; adding an operation's three event types here is what makes its events deliverable.
        registerEventTypes(ComplexOperationEventType.OPEN, ProjectEventType.PRE_OPEN, ProjectEventType.POST_OPEN,
                ProjectEventType.FAILED_TO_OPEN);
        registerEventTypes(LocalComplexOperationEventType.LOAD, ProjectEventType.PRE_LOAD, ProjectEventType.POST_LOAD,
                ProjectEventType.FAILED_LOAD);
        registerEventTypes(ComplexOperationEventType.UPDATE, ProjectEventType.PRE_UPDATE, ProjectEventType.POST_UPDATE,
                ProjectEventType.FAILED_UPDATE);
        registerEventTypes(LocalComplexOperationEventType.UNLOAD, ProjectEventType.PRE_UNLOAD,
                ProjectEventType.POST_UNLOAD, ProjectEventType.FAILED_UNLOAD);
        registerEventTypes(LocalComplexOperationEventType.ROLLBACK, ProjectEventType.PRE_ROLLBACK_PROJECTS,
                ProjectEventType.POST_ROLLBACK_PROJECTS, ProjectEventType.FAILED_ROLLBACK_PROJECTS);
        registerEventTypes(ComplexOperationEventType.SAVE, ProjectEventType.PRE_SAVE_PROJECTS,
                ProjectEventType.POST_SAVE_PROJECTS, ProjectEventType.FAILED_SAVE_PROJECTS);
        registerEventTypes(LocalComplexOperationEventType.RELOCATE_OUT, ProjectEventType.PRE_RELOCATE_OUT,
                ProjectEventType.POST_RELOCATE_OUT, ProjectEventType.FAILED_RELOCATE_OUT);
        registerEventTypes(LocalComplexOperationEventType.RELOCATE_IN, ProjectEventType.PRE_RELOCATE_IN,
                ProjectEventType.POST_RELOCATE_IN, ProjectEventType.FAILED_RELOCATE_IN);
        registerEventTypes(LocalComplexOperationEventType.FINALIZE_RELOCATE, ProjectEventType.PRE_FINALIZE_RELOCATE,
                ProjectEventType.POST_FINALIZE_RELOCATE, ProjectEventType.FAILED_FINALIZE_RELOCATE);
        registerEventTypes(ComplexOperationEventType.EXTRACT_PROJECT, ProjectEventType.PRE_EXTRACT_PROJECT,
                ProjectEventType.POST_EXTRACT_PROJECT, ProjectEventType.FAILED_EXTRACT_PROJECT);
        registerEventTypes(LocalComplexOperationEventType.INIT, ProjectEventType.PRE_INIT, ProjectEventType.POST_INIT,
                ProjectEventType.FAILED_INIT);
        registerEventTypes(ComplexOperationEventType.ATTACH_PROJECT, ProjectEventType.PRE_ATTACH_PROJECT,
                ProjectEventType.POST_ATTACH_PROJECT, ProjectEventType.FAILED_ATTACH_PROJECT);
        registerEventTypes(ComplexOperationEventType.DETACH_PROJECT, ProjectEventType.PRE_DETACH_PROJECT,
                ProjectEventType.POST_DETACH_PROJECT, ProjectEventType.FAILED_DETACH_PROJECT);
        registerEventTypes(ComplexOperationEventType.REATTACH_PROJECT, ProjectEventType.PRE_REATTACH_PROJECT,
                ProjectEventType.POST_REATTACH_PROJECT, ProjectEventType.FAILED_REATTACH_PROJECT);
        registerEventTypes(ComplexOperationEventType.REMOVE_PROJECTS, ProjectEventType.PRE_REMOVE_PROJECTS,
                ProjectEventType.POST_REMOVE_PROJECTS, ProjectEventType.FAILED_REMOVE_PROJECTS);
        registerEventTypes(LocalComplexOperationEventType.BULK_DETACH, ProjectEventType.PRE_BULK_DETACH,
                ProjectEventType.POST_BULK_DETACH, ProjectEventType.FAILED_BULK_DETACH);
    }

    /**
     * Maps every given event type to the same complex type, replacing any earlier entry for that
     * event type.
     */
    private static void registerEventTypes(@CheckForNull IComplexOperationEventType type,
            ProjectEventType... eventTypes) {
        for (ProjectEventType eventType : eventTypes) {
            complexTypeByEventType.put(eventType, type);
        }
    }

    /**
     * Initialize <code>ProjectEventBridge</code> and establish the <code>project</code> context.
     * 
     * @param project
     *            Underlying primary project.
     * @param eventDeliveryService
     *            An <code>ComplexOperationEventDeliveryService</code> service.
     */
    public ProjectEventBridge(AbstractPrimaryProject project,
            ComplexOperationEventDeliveryService eventDeliveryService) {
        // Assigned before any listener is installed, because those listeners call deliverEvent,
        // which needs the service.
        this.deliveryService = eventDeliveryService;

        // The graph listener only acts on removals; projects attached later are reported
        // separately through onProjectAttached.
        project.addProjectListener(new ProjectGraphListener());
        // The primary project gets its own pair as well, so its events are bridged alongside those
        // of its attached projects.
        attachListeners(project);
        // Covers only the projects attached at construction time; later ones depend on
        // ProjectEventService.notifyProjectAttached reaching onProjectAttached.
        for (IAttachedProject attachedProject : project.getProjects()) {
            attachListeners(attachedProject);
        }
    }

    /**
     * Installs a fresh front and end listener on the project and records the pair. The casts
     * require the project to be an AbstractProject, otherwise a ClassCastException is thrown
     * before anything is registered.
     */
    private void attachListeners(IProject project) {
        ListenerPair listenerPair = new ListenerPair();
        ((AbstractProject) project).addListenerInFront(listenerPair.getFrontListener());
        ((AbstractProject) project).addListenerInEnd(listenerPair.getEndListener());
        listenersByProject.put(project, listenerPair);
    }

    /**
     * Read information from <code>ProjectEvent</code>, do necessary event type conversion and delivers result as
     * <code>ComplexOperationEventData</code>.
     * 
     * @param event
     *            Record based event type.
     */
    private void deliverEvent(ProjectEvent event) {
        // PhaseListener calls this only for event types that have an entry in the table.
        IComplexOperationEventType type = complexTypeByEventType.get(event.getEventType());

        // Single-project events carry no project set; for multi-project events the set is copied,
        // so the delivered data does not share the event's own set.
        Set<IProject> allProjects = isMultiProjectEvent(event) ? copyAllProjects(event) : null;

        ProjectEventType eventType = event.getEventType();
        // Anything that is neither a pre nor a post event counts as failed. For example, a
        // PRE_UNLOAD event whose isPreEvent is true yields complex type UNLOAD with PRE.
        PrimitiveEventType primitiveEventType = eventType.isPreEvent()
                ? PrimitiveEventType.PRE
                : eventType.isPostEvent() ? PrimitiveEventType.POST : PrimitiveEventType.FAILED;

        // Carries the complex type, the event's own project, the phase, the multi-project flag
        // with the copied set, and the event's progress monitor.
        ComplexOperationEventData eventData = new ComplexOperationEventData(type,
                event.getProject(), primitiveEventType, isMultiProjectEvent(event), allProjects, null,
                event.getProgressMonitor());
        deliveryService.createAndDeliverEvent(eventData);
    }

    private boolean isMultiProjectEvent(ProjectEvent event) {
        return event instanceof MultiProjectEvent;
    }

    // Returns a copy of the projects of a multi-project event.
    @CheckForNull
    private Set<IProject> copyAllProjects(ProjectEvent event) {
        // Reached only after isMultiProjectEvent returned true, so the cast holds; a null set from
        // the event is passed on as null rather than as an empty set.
        Set<IProject> allProjects = ((MultiProjectEvent) event).getAllProjects();
        return allProjects != null ? new HashSet<IProject>(allProjects) : null;
    }

    @Override
    public void onProjectAttached(IProject project) {
        // Called by ProjectEventService for each newly attached project. It gives that project the
        // same front and end listeners that the constructor installs.
        attachListeners(project);
    }

    /**
     * Keeps listenersByProject in step with the projects attached to the primary project.
     */
    private class ProjectGraphListener extends AbstractProjectGraphListener {

        /**
         * Left empty; new projects are hooked up through onProjectAttached instead.
         */
        @Override
        public void projectAdded(IAttachedProject project) {
        }

        @Override
        public void projectRemoved(IAttachedProject project) {
            // The entry is removed first, so a second removal of the same project finds no pair
            // and unhooks nothing more.
            ListenerPair listenerPair = listenersByProject.remove(project);
            if (listenerPair != null) {
                project.removeProjectListener(listenerPair.getFrontListener());
                project.removeProjectListener(listenerPair.getEndListener());
            }
        }

    }

    /**
     * Holds the two listeners installed on one project so that both can be removed together.
     */
    private class ListenerPair {

        @Nonnull
        PhaseListener frontListener;
        @Nonnull
        PhaseListener endListener;

        private ListenerPair() {
            frontListener = new PhaseListener(true);
            endListener = new PhaseListener(false);
        }

        @Nonnull
        public PhaseListener getFrontListener() {
            return frontListener;
        }

        @Nonnull
        public PhaseListener getEndListener() {
            return endListener;
        }
    }

    /**
     * Project listener whose position, front or end, decides which phase of an event it forwards.
     */
    private class PhaseListener extends AbstractLocalProjectListener {

        /**
         * True for the front listener, false for the end listener; set once in the constructor.
         */
        boolean pre;

        /**
         * @param pre
         *            <code>true</code> means that listener will pick pre events,
         *            <code>false</code> that it will pick post and failed events.
         */
        public PhaseListener(boolean pre) {
            this.pre = pre;
        }

        @Override
        public void notify(ProjectEvent event) {
            ProjectEventType eventType = event.getEventType();
            // Deliver only supported events.
            if (!complexTypeByEventType.containsKey(eventType)) {
                return;
            }
            // Every event of a project passes through both listeners of its pair, and this split
            // lets only one of them deliver it. A pre event therefore goes out before the
            // project's other listeners run, and a post or failed event after they have run.
            if (eventType.isPreEvent()) {
                // Pre events are delivered by the front listener, post and failed events by the end listener.
                if (pre) {
                    deliverEvent(event);
                }
            } else {
                if (!pre) {
                    deliverEvent(event);
                }
            }
        }
    }

}
