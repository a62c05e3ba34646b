/*
 * Turns per-project lifecycle events such as open, load, save, attach and detach into
 * complex-operation events for a ComplexOperationEventSink. A static table maps each PRE, POST and
 * FAILED project event type to its operation type. The constructor installs a pair of forwarders
 * on the primary project and on each attached project: one added with addListenerInFront that
 * reports only pre events, and one added with addListenerInEnd that reports post and failed
 * events. Each pair is kept per project so that a graph listener on the primary project can remove
 * it when that project is removed. onAttached installs a pair on a project attached later.
 */
package com.quadalin.ci.persistence.events;

import com.quadalin.ci.persistence.IAttachedProject;
import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.MultiProjectEvent;
import com.quadalin.ci.persistence.ProjectEvent;
import com.quadalin.ci.persistence.ProjectEventType;
import com.quadalin.ci.persistence.ProjectListener;
import com.quadalin.ci.persistence.spi.AbstractPrimaryProject;
import com.quadalin.ci.persistence.spi.AbstractProject;
import com.quadalin.ci.persistence.spi.events.AbstractProjectGraphListener;
import com.quadalin.ci.persistence.spi.events.ComplexOperationEventType;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.annotation.CheckForNull;
import javax.annotation.Nonnull;

/**
 * Receives CI high-level (IProject) events, and notifies the higher-level (IProject) operations to
 * an interested party.
 */
public class ProjectOperationNotifier implements ComplexOperationEventServiceImpl.ProjectListener2
{

    /**
     * One half of a listener pair; which half it is depends on the preEvent flag, and both halves
     * receive the same events.
     */
    private class EventForwarder implements ProjectListener
    {
        /**
         * True for the front forwarder, which reports pre events; false for the end forwarder,
         * which reports post and failed events.
         */
        boolean preEvent;

        public EventForwarder (boolean preEvent)
        {
            this.preEvent = preEvent;
        }

        /**
         * Reports each mapped event exactly once across the pair, for example PRE_LOAD through the
         * front forwarder and POST_LOAD or FAILED_LOAD through the end forwarder.
         */
        @Override
        public void
                notify (ProjectEvent event)
        {
            ProjectEventType eventType = event.getEventType();
            // Event types missing from the table are dropped here, so notifyOperation always finds
            // an operation type.
            if (operationTypes.containsKey(eventType))
            {
                if (eventType.isPreEvent())
                {
                    if (preEvent)
                    {
                        notifyOperation(event);
                    }
                }
                else
                // POST and FAILED are notified in the end.
                {
                    // FAILED types also reach this branch because isPreEvent is false for them.
                    if (!preEvent)
                    {
                        notifyOperation(event);
                    }
                }
            }
        }
    }

    /**
     * A mapping table that associates lower-level events with the higher-level operations.
     */
    @SuppressWarnings("boxing")
    private static Map<ProjectEventType, ComplexOperationEventType> operationTypes =
            new HashMap<ProjectEventType, ComplexOperationEventType>();

    /**
     * Maps sixteen operations, each with its pre, post and failed event type; the table is filled
     * once, when the class is initialised.
     */
    static
    {
        mapEventTypes(
                ComplexOperationEventType.OPEN, ProjectEventType.PRE_OPEN,
                ProjectEventType.POST_OPEN, ProjectEventType.FAILED_TO_OPEN);
        mapEventTypes(
                ComplexOperationEventType.LOAD, ProjectEventType.PRE_LOAD,
                ProjectEventType.POST_LOAD, ProjectEventType.FAILED_LOAD);
        mapEventTypes(
                ComplexOperationEventType.UPDATE, ProjectEventType.PRE_UPDATE,
                ProjectEventType.POST_UPDATE, ProjectEventType.FAILED_UPDATE);
        mapEventTypes(
                ComplexOperationEventType.UNLOAD, ProjectEventType.PRE_UNLOAD,
                ProjectEventType.POST_UNLOAD, ProjectEventType.FAILED_UNLOAD);
        mapEventTypes(
                ComplexOperationEventType.ROLLBACK, ProjectEventType.PRE_ROLLBACK_PROJECTS,
                ProjectEventType.POST_ROLLBACK_PROJECTS, ProjectEventType.FAILED_ROLLBACK_PROJECTS);
        mapEventTypes(
                ComplexOperationEventType.SAVE, ProjectEventType.PRE_SAVE_PROJECTS,
                ProjectEventType.POST_SAVE_PROJECTS, ProjectEventType.FAILED_SAVE_PROJECTS);
        mapEventTypes(
                ComplexOperationEventType.RELOCATE_OUT, ProjectEventType.PRE_RELOCATE_OUT,
                ProjectEventType.POST_RELOCATE_OUT, ProjectEventType.FAILED_RELOCATE_OUT);
        mapEventTypes(
                ComplexOperationEventType.RELOCATE_IN, ProjectEventType.PRE_RELOCATE_IN,
                ProjectEventType.POST_RELOCATE_IN, ProjectEventType.FAILED_RELOCATE_IN);
        mapEventTypes(
                ComplexOperationEventType.FINALIZE_RELOCATE, ProjectEventType.PRE_FINALIZE_RELOCATE,
                ProjectEventType.POST_FINALIZE_RELOCATE, ProjectEventType.FAILED_FINALIZE_RELOCATE);
        mapEventTypes(
                ComplexOperationEventType.EXTRACT_PROJECT, ProjectEventType.PRE_EXTRACT_PROJECT,
                ProjectEventType.POST_EXTRACT_PROJECT, ProjectEventType.FAILED_EXTRACT_PROJECT);
        mapEventTypes(
                ComplexOperationEventType.INIT, ProjectEventType.PRE_INIT,
                ProjectEventType.POST_INIT, ProjectEventType.FAILED_INIT);
        mapEventTypes(
                ComplexOperationEventType.ATTACH_PROJECT, ProjectEventType.PRE_ATTACH_PROJECT,
                ProjectEventType.POST_ATTACH_PROJECT, ProjectEventType.FAILED_ATTACH_PROJECT);
        mapEventTypes(
                ComplexOperationEventType.DETACH_PROJECT, ProjectEventType.PRE_DETACH_PROJECT,
                ProjectEventType.POST_DETACH_PROJECT, ProjectEventType.FAILED_DETACH_PROJECT);
        mapEventTypes(
                ComplexOperationEventType.REATTACH_PROJECT, ProjectEventType.PRE_REATTACH_PROJECT,
                ProjectEventType.POST_REATTACH_PROJECT, ProjectEventType.FAILED_REATTACH_PROJECT);
        mapEventTypes(
                ComplexOperationEventType.REMOVE_PROJECTS, ProjectEventType.PRE_REMOVE_PROJECTS,
                ProjectEventType.POST_REMOVE_PROJECTS, ProjectEventType.FAILED_REMOVE_PROJECTS);
        mapEventTypes(
                ComplexOperationEventType.BULK_DETACH, ProjectEventType.PRE_BULK_DETACH,
                ProjectEventType.POST_BULK_DETACH, ProjectEventType.FAILED_BULK_DETACH);
    }

    /**
     * Points every given event type at the same operation; mapping a type a second time overwrites
     * the earlier operation.
     */
    @SuppressWarnings("null")
    private static void
            mapEventTypes (@CheckForNull ComplexOperationEventType type, ProjectEventType... types)
    {
        for (ProjectEventType primaryProjectEventType : types)
        {
            operationTypes.put(primaryProjectEventType, type);
        }
    }

    /**
     * The front and end forwarders installed on one project, kept together so both can be removed
     * when that project is removed.
     */
    private class ListenerPair
    {
        @Nonnull EventForwarder frontListener;
        @Nonnull EventForwarder endListener;

        /**
         * A fresh pair is built for each registered project, so forwarders are never shared
         * between projects.
         */
        private ListenerPair ()
        {
            super();
            frontListener = new EventForwarder(true);
            endListener = new EventForwarder(false);
        }

        /**
         * @return the frontListener
         */
        @Nonnull
        public EventForwarder getFrontListener ()
        {
            return frontListener;
        }

        /**
         * @return the endListener
         */
        @Nonnull
        public EventForwarder getEndListener ()
        {
            return endListener;
        }

    }

    /**
     * The listener pairs registered on each project.
     */
    Map<IProject, ListenerPair> listenersByProject = new HashMap<IProject, ListenerPair>();

    /**
     * Receives every descriptor built by notifyOperation.
     */
    private ComplexOperationEventSink operationSink;

    /**
     * The removal listener is added before any forwarders, and the pairs are installed for the
     * primary project and for the projects attached at construction time.
     */
    public ProjectOperationNotifier (AbstractPrimaryProject project,
            ComplexOperationEventSink sink)
    {
        super();

        operationSink = sink;

        project.addProjectListener(new ProjectRemovalListener());

        // Register the event source for the primary project
        registerProjectListeners(project);

        // Register event sources for all the sub-projects.
        for (IAttachedProject p : project.getProjects())
        {
            // Projects attached after this loop are picked up through onAttached, not here.
            registerProjectListeners(p);
        }

    }

    /**
     * Casts to AbstractProject to reach the front and end insertion methods, so any other IProject
     * implementation fails with ClassCastException. A second call for the same project installs
     * another pair, and the map then keeps only the newest pair.
     */
    private void
            registerProjectListeners (IProject p)
    {
        ListenerPair listenerPair = new ListenerPair();
        ((AbstractProject) p).addListenerInFront(listenerPair.getFrontListener());
        ((AbstractProject) p).addListenerInEnd(listenerPair.getEndListener());

        // And save for deregistering when p gets removed.
        listenersByProject.put(p, listenerPair);
    }

    /**
     * Watches the project graph of the primary project to undo registerProjectListeners for a
     * removed project.
     */
    private class ProjectRemovalListener extends AbstractProjectGraphListener
    {

        /**
         * New projects get their forwarders through onAttached instead.
         */
        @Override
        public void
                projectAdded (IAttachedProject project)
        {
            // ignore
        }

        /**
         * Removing the map entry first makes a repeated removal of the same project a no-op.
         */
        @Override
        public void
                projectRemoved (IAttachedProject project)
        {
            // Only remove listeners from projects that were known in the first place
            ListenerPair listenerPair = listenersByProject.remove(project);
            // Null when the project was never registered or was already removed.
            if (listenerPair != null)
            {
                // Both forwarders must be removed; otherwise the removed project keeps sending
                // operation events to the sink.
                project.removeProjectListener(listenerPair.getFrontListener());
                project.removeProjectListener(listenerPair.getEndListener());
            }
        }

    }

    /**
     * Builds one descriptor per forwarded event. For example, a POST_SAVE_PROJECTS event becomes
     * operation SAVE with phase POST; if it is a MultiProjectEvent, it also carries a copy of its
     * project set.
     */
    private void
            notifyOperation (ProjectEvent event)
    {
        ComplexOperationEventType type = operationTypes.get(event.getEventType());

        Set<IProject> allProjects = null;
        // For single-project events the set stays null, and the multi-project flag passed below is
        // false.
        if (isMultiProjectEvent(event)) allProjects = collectAllProjects(event);
        ProjectEventType eventType = event.getEventType();
        // Any type that is neither pre nor post falls through to FAILED, for example
        // FAILED_UNLOAD.
        ComplexOperationEventSink.Phase phase =
                eventType.isPreEvent() ? ComplexOperationEventSink.Phase.PRE
                        : eventType.isPostEvent() ? ComplexOperationEventSink.Phase.POST
                                : ComplexOperationEventSink.Phase.FAILED;
        ComplexOperationEventSink.EventDescriptor descriptor =
                new ComplexOperationEventSink.EventDescriptor(type, event.getProject(), phase,
                    isMultiProjectEvent(event), allProjects, null, event.getProgressMonitor());
        // Called synchronously from the project's listener dispatch, so the sink runs on the
        // thread that fired the project event.
        operationSink.fireEvent(descriptor);
    }

    private boolean
            isMultiProjectEvent (ProjectEvent event)
    {
        return event instanceof MultiProjectEvent;
    }

    /**
     * Returns a copy, so changes the event makes to its set later do not affect the descriptor; a
     * null set stays null.
     */
    @CheckForNull
    private Set<IProject>
            collectAllProjects (ProjectEvent event)
    {
        Set<IProject> allProjects = ((MultiProjectEvent) event).getAllProjects();
        return allProjects != null ? new HashSet<IProject>(allProjects) : null;
    }

    /**
     * Installs forwarders on a project attached after this notifier was built.
     */
    @Override
    public void
            onAttached (IProject project)
    {
        registerProjectListeners(project);
    }

}
