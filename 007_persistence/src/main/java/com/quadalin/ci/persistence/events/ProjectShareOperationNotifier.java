/*
 * Turns project share events for setting the resharing type, resharing and unresharing into
 * complex-operation events for a ComplexOperationEventSink. The constructor registers this object
 * as the ProjectShareListener2 service of the primary project. onPreShare forwards only pre events
 * and onPostShare forwards post and failed events. notifyOperation looks up the operation in a
 * static table, derives the phase and fires a single-project descriptor. onAttached does nothing,
 * so attached projects get no registration here.
 */
package com.quadalin.ci.persistence.events;

import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.sharing.ProjectShareEvent;
import com.quadalin.ci.persistence.sharing.ProjectShareEventType;
import com.quadalin.ci.persistence.spi.AbstractPrimaryProject;
import com.quadalin.ci.persistence.spi.events.ComplexOperationEventType;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.CheckForNull;

import org.eclipse.core.runtime.IProgressMonitor;

public class ProjectShareOperationNotifier
        implements ProjectShareListener2, ComplexOperationEventServiceImpl.ProjectListener2
{

    private AbstractPrimaryProject project;
    private ComplexOperationEventSink operationSink;
    /**
     * Maps each pre, post and failed share event type to its operation; filled once by the static
     * block.
     */
    private static Map<ProjectShareEventType, ComplexOperationEventType> operationTypes;

    /**
     * Three operations, each keyed by its pre, post and failed share event types.
     */
    static
    {
        operationTypes = new HashMap<ProjectShareEventType, ComplexOperationEventType>();

        @SuppressWarnings("boxing")
        ProjectShareEventType[] shareTypes =
        {
            ProjectShareEventType.PRE_SET_RESHARING_TYPE,
            ProjectShareEventType.POST_SET_RESHARING_TYPE,
            ProjectShareEventType.FAILED_SET_RESHARING_TYPE
        };
        mapEventTypes(ComplexOperationEventType.SET_RESHARING_TYPE, shareTypes);

        shareTypes =
                new ProjectShareEventType[]
        {
            ProjectShareEventType.PRE_RESHARE, ProjectShareEventType.POST_RESHARE,
            ProjectShareEventType.FAILED_RESHARE
        };
        mapEventTypes(ComplexOperationEventType.RESHARE, shareTypes);

        shareTypes =
                new ProjectShareEventType[]
        {
            ProjectShareEventType.PRE_UNRESHARE, ProjectShareEventType.POST_UNRESHARE,
            ProjectShareEventType.FAILED_UNRESHARE
        };
        mapEventTypes(ComplexOperationEventType.UNRESHARE, shareTypes);
    }

    /**
     * Points every given share event type at the same operation; a later mapping of the same type
     * overwrites the earlier one.
     */
    @SuppressWarnings("null")
    private static void
            mapEventTypes (@CheckForNull ComplexOperationEventType operationType,
                    ProjectShareEventType... primaryProjectEventTypes)
    {
        for (ProjectShareEventType primaryProjectEventType : primaryProjectEventTypes)
        {
            operationTypes.put(primaryProjectEventType, operationType);
        }
    }

    /**
     * Registration happens inside the constructor, so share events can reach this object as soon
     * as it is built.
     */
    public ProjectShareOperationNotifier (AbstractPrimaryProject project, ComplexOperationEventSink sink)
    {
        this.project = project;
        this.operationSink = sink;

        // Register the only service this class can intercept.
        project.registerProjectService(ProjectShareListener2.class, this);
    }

    @Override
    public void
            onPreShare (ProjectShareEvent event, IProgressMonitor monitor)
    {
        // Guards against post or failed events delivered through the pre callback, so each event
        // is reported in one phase only.
        if (event.getEventType().isPreEvent())
        {
            notifyOperation(event, monitor);
        }

    }

    /**
     * Share event types missing from the table are dropped without firing anything. For example,
     * POST_RESHARE becomes operation RESHARE with phase POST.
     */
    @SuppressWarnings("null")
    private void
            notifyOperation (ProjectShareEvent event, IProgressMonitor monitor)
    {
        ProjectShareEventType eventType = event.getEventType();
        if (operationTypes.containsKey(eventType))
        {
            ComplexOperationEventType type = operationTypes.get(eventType);

            // Any type that is neither pre nor post is reported as FAILED, for example
            // FAILED_UNRESHARE.
            ComplexOperationEventSink.Phase phase =
                    eventType.isPreEvent() ? ComplexOperationEventSink.Phase.PRE
                            : eventType.isPostEvent() ? ComplexOperationEventSink.Phase.POST
                                    : ComplexOperationEventSink.Phase.FAILED;
            // Share events are always reported as single-project events, with a null project set
            // and the caller's progress monitor.
            ComplexOperationEventSink.EventDescriptor descriptor =
                    new ComplexOperationEventSink.EventDescriptor(type, event.getProject(), phase,
                        false, null, null, monitor);
            operationSink.fireEvent(descriptor);
        }
    }

    @Override
    public void
            onPostShare (ProjectShareEvent event, IProgressMonitor monitor)
    {
        // Both post and failed share events pass this check, because only pre events are excluded.
        if (!event.getEventType().isPreEvent())
        {
            notifyOperation(event, monitor);
        }

    }

    @Override
    public IProject getProject ()
    {
        return project;
    }

    /**
     * Share events arrive only through the primary project's service, so attached projects need no
     * listener here.
     */
    @Override
    public void
            onAttached (IProject project)
    {
        // Not interested.
    }
}
