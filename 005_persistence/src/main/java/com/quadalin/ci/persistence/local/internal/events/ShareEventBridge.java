/*
 * Turns share events of the primary project into complex operation events. The constructor
 * registers the bridge as the primary project's ShareEventListener service. handlePreShare
 * forwards only pre events and handlePostShare only the others, both through deliverEvent.
 * deliverEvent drops unregistered types, derives the phase and passes the data to the delivery
 * service. Share events are always delivered as single-project events without a project set.
 */
package com.quadalin.ci.persistence.local.internal.events;

import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.events.IComplexOperationEventType;
import com.quadalin.ci.persistence.local.internal.events.ProjectEventService.ProjectAttachListener;
import com.quadalin.ci.persistence.local.sharing.ProjectShareEvent;
import com.quadalin.ci.persistence.local.sharing.ProjectShareEventType;
import com.quadalin.ci.persistence.local.spi.AbstractPrimaryProject;
import com.quadalin.ci.persistence.local.spi.events.LocalComplexOperationEventType;
import com.quadalin.ci.persistence.spi.events.ComplexOperationEventDeliveryService;
import com.quadalin.ci.persistence.spi.events.ComplexOperationEventDeliveryService.ComplexOperationEventData;
import com.quadalin.ci.persistence.spi.events.ComplexOperationEventDeliveryService.PrimitiveEventType;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.CheckForNull;

import org.eclipse.core.runtime.IProgressMonitor;

public class ShareEventBridge implements ShareEventListener, ProjectAttachListener {

    private AbstractPrimaryProject project;
    private ComplexOperationEventDeliveryService deliveryService;

    /**
     * Shared by all instances and filled once by the static initializer: three operations with
     * pre, post and failed types give nine keys.
     */
    private static Map<ProjectShareEventType, IComplexOperationEventType> complexTypeByShareEventType = new HashMap<ProjectShareEventType, IComplexOperationEventType>();
    static {
        registerEventTypes(LocalComplexOperationEventType.SET_RESHARING_TYPE, ProjectShareEventType.PRE_SET_RESHARING_TYPE, ProjectShareEventType.POST_SET_RESHARING_TYPE, ProjectShareEventType.FAILED_SET_RESHARING_TYPE);
        registerEventTypes(LocalComplexOperationEventType.RESHARE, ProjectShareEventType.PRE_RESHARE, ProjectShareEventType.POST_RESHARE, ProjectShareEventType.FAILED_RESHARE);
        registerEventTypes(LocalComplexOperationEventType.UNRESHARE, ProjectShareEventType.PRE_UNRESHARE, ProjectShareEventType.POST_UNRESHARE, ProjectShareEventType.FAILED_UNRESHARE);
    }

    private static void registerEventTypes(@CheckForNull IComplexOperationEventType type, ProjectShareEventType... eventTypes) {
        for (ProjectShareEventType eventType : eventTypes) {
            complexTypeByShareEventType.put(eventType, type);
        }
    }

    public ShareEventBridge(AbstractPrimaryProject project, ComplexOperationEventDeliveryService deliveryService) {
        this.project = project;
        this.deliveryService = deliveryService;

        // Registered under the ShareEventListener interface, so it can be looked up as that
        // service on the primary project.
        project.registerProjectService(ShareEventListener.class, this);
    }

    /**
     * Does nothing: this bridge is reached through the service registered on the primary project,
     * not through per-project listeners.
     */
    @Override
    public void onProjectAttached(IProject project) {
    }

    @Override
    public void handlePreShare(ProjectShareEvent record, IProgressMonitor monitor) {
        // A post or failed event passed here is ignored, so each event is delivered from at most
        // one of the two handlers.
        if (record.getEventType().isPreEvent()) {
            deliverEvent(record, monitor);
        }
    }

    private void deliverEvent(ProjectShareEvent record, IProgressMonitor monitor) {
        ProjectShareEventType shareEventType = record.getEventType();
        // Share event types outside the table are dropped without any event being delivered.
        if (!complexTypeByShareEventType.containsKey(shareEventType)) {
            return;
        }
        IComplexOperationEventType type = complexTypeByShareEventType.get(shareEventType);

        // Uses the same phase rule as the project bridge. For example, PRE_RESHARE, when it
        // reports itself as a pre event, becomes RESHARE with PRE; a type that is neither pre nor
        // post becomes FAILED.
        PrimitiveEventType primitiveEventType = shareEventType.isPreEvent()
                ? PrimitiveEventType.PRE
                : shareEventType.isPostEvent() ? PrimitiveEventType.POST : PrimitiveEventType.FAILED;

        // The multi-project flag is false and the project set null. The monitor is the one handed
        // to the handler, not one read from the record.
        ComplexOperationEventData eventData = new ComplexOperationEventData(type,
                record.getProject(), primitiveEventType, false, null,
                null, monitor);
        deliveryService.createAndDeliverEvent(eventData);

    }

    @Override
    public void handlePostShare(ProjectShareEvent record, IProgressMonitor monitor) {
        if (!record.getEventType().isPreEvent()) {
            deliverEvent(record, monitor);
        }
    }

    /**
     * Returns the primary project given to the constructor.
     */
    @Override
    public IProject getProject() {
        return project;
    }
}
