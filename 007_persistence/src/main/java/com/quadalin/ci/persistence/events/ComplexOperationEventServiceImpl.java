/*
 * Tracks complex operations of one primary project as nested PRE/POST/FAILED events, builds an
 * OperationEvent tree from them and delivers each event to registered listeners. A PRE opens an
 * operation keyed by project, event type and custom type, nests it under the innermost open one
 * and makes it the new innermost. A POST or FAILED looks the operation up by the same key, sets
 * its outcome and moves the innermost pointer back to its parent. The outermost PRE creates a
 * fresh ComplexOperationContext, cleared after the event closing the outermost operation is
 * dispatched. Order violations are logged with a tree dump and, unless configured otherwise,
 * thrown as IllegalStateException.
 */
package com.quadalin.ci.persistence.events;

import com.quadalin.ci.event.AbstractEventSupport;
import com.quadalin.ci.event.ExceptionHandlingPolicy;
import com.quadalin.ci.persistence.IAttachedProject;
import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.internal.ComplexOperationContextImpl;
import com.quadalin.ci.persistence.spi.AbstractPrimaryProject;
import com.quadalin.ci.persistence.spi.ComplexOperationContext;
import com.quadalin.ci.persistence.spi.events.ComplexOperationEventType;
import com.quadalin.ci.persistence.spi.events.ComplexOperationOutcome;
import com.quadalin.ci.persistence.spi.events.IComplexOperationEvent;
import com.quadalin.ci.persistence.spi.events.IComplexOperationEventListener;
import com.quadalin.ci.persistence.spi.events.IComplexOperationEventService;
import com.quadalin.ci.persistence.spi.events.IComplexOperationEventServiceConfigurator;
import com.quadalin.ci.services.SingletonServiceDiscovery;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.CheckForNull;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IProgressMonitor;

public class ComplexOperationEventServiceImpl implements IComplexOperationEventService, ComplexOperationEventSink {
    /**
     * Calls the listener method that matches the event's phase. Exceptions from the pre and post
     * callbacks are left to the base class's RETHROW policy, while those from failedOperation are
     * caught and logged here and never reach that policy.
     */
    public static class ComplexOperationDispatcher extends AbstractEventSupport<IComplexOperationEventListener, OperationEvent> {
        public ComplexOperationDispatcher() {
            super(ExceptionHandlingPolicy.RETHROW);
        }

        @Override
        protected void notify(IComplexOperationEventListener listener, OperationEvent event) {
            ComplexOperationEventSink.Phase phase = event.getPhase();
            if (phase == ComplexOperationEventSink.Phase.PRE) {
                listener.preOperation(event);
            } else if (phase == ComplexOperationEventSink.Phase.POST) {
                listener.postOperation(event);
            } else {
                try {
                    listener.failedOperation(event);
                } catch (Exception e) {
                    logger.error("could not fire event on" + listener, e);
                }
            }
        }
    }

    private static final Logger logger = Logger.getLogger(ComplexOperationEventServiceImpl.class);
    private AbstractPrimaryProject project;

    private List<ProjectListener2> projectListeners = new ArrayList<ProjectListener2>();
    private ComplexOperationDispatcher dispatcher = new ComplexOperationDispatcher();
    /**
     * Open operations per project, keyed by type and custom type; an entry exists from its PRE
     * until its POST or FAILED, and empty inner maps are removed.
     */
    private Map<IProject, Map<OperationKey, OperationEvent>> operationsByProject = new HashMap<IProject, Map<OperationKey, OperationEvent>>();
    /**
     * Innermost open operation; its parent chain is the current nesting, and null means no complex
     * operation is running.
     */
    private OperationEvent lastPreEvent = null;
    /**
     * Set by the outermost PRE and reset in fireEvent once that operation has closed and its event
     * has been dispatched.
     */
    private ComplexOperationContext currentContext = null;

    public ComplexOperationEventServiceImpl(AbstractPrimaryProject project) {
        this.project = project;
        // Both notifiers get this service, and notifyAttached forwards each attached project to
        // them in this order.
        projectListeners.add(new ProjectOperationNotifier(project, this));
        projectListeners.add(new ProjectShareOperationNotifier(project, this));
    }

    @Override
    public void fireCustomPreEvent(IProject project, Object customEventType, boolean multiProject, @CheckForNull Set<IProject> allProjects, @CheckForNull IProgressMonitor monitor) {
        ComplexOperationEventSink.EventDescriptor descriptor = new ComplexOperationEventSink.EventDescriptor(ComplexOperationEventType.CUSTOM_EVENT, project, ComplexOperationEventSink.Phase.PRE, multiProject, allProjects,
                customEventType, monitor);
        fireEvent(descriptor);
    }

    @Override
    public void fireCustomPostEvent(IProject project, Object customEventType, boolean multiProject, @CheckForNull Set<IProject> allProjects, @CheckForNull IProgressMonitor monitor) {
        ComplexOperationEventSink.EventDescriptor descriptor = new ComplexOperationEventSink.EventDescriptor(ComplexOperationEventType.CUSTOM_EVENT, project, ComplexOperationEventSink.Phase.POST, multiProject, allProjects,
                customEventType, monitor);
        fireEvent(descriptor);
    }

    @Override
    public void fireCustomFailedEvent(IProject project, Object customEventType, boolean multiProject, @CheckForNull Set<IProject> allProjects, @CheckForNull IProgressMonitor monitor) {
        ComplexOperationEventSink.EventDescriptor descriptor = new ComplexOperationEventSink.EventDescriptor(ComplexOperationEventType.CUSTOM_EVENT, project, Phase.FAILED, multiProject, allProjects,
                customEventType, monitor);
        fireEvent(descriptor);
    }

    @Override
    public void fireEvent(EventDescriptor descriptor) {
        OperationEvent event = buildEvent(descriptor);
        // A null event means the descriptor was rejected as inconsistent while inconsistencies are
        // only logged; nothing is dispatched in that case.
        if (event == null) {
            return;
        }

        try {
            IProgressMonitor progressMonitor = descriptor.getProgressMonitor();
            if (progressMonitor == null) {
                dispatcher.fireEvent(event);
            } else {
                dispatcher.fireEvent(event, progressMonitor);
            }
        } finally {
            // The context is cleared after dispatch, so listeners of the outermost POST or FAILED
            // still see it. If dispatching an outermost PRE throws, lastPreEvent is already set
            // and the context stays.
            if (lastPreEvent == null) {
                currentContext = null;
            }
        }
    }

    @CheckForNull
    public OperationEvent buildEvent(EventDescriptor descriptor) {
        ComplexOperationEventType type = descriptor.getType();
        Object customEventType = descriptor.getCustomEventType();
        // The custom type is part of the operation key; without it, two different custom
        // operations on one project could not be told apart.
        if (type == ComplexOperationEventType.CUSTOM_EVENT && customEventType == null) {
            throw new IllegalArgumentException("Custom event without custom event type");
        }

        OperationKey key = new OperationKey(type, customEventType);
        OperationEvent event;
        // FAILED is handled like POST here; only PRE opens an operation.
        if (descriptor.getPhase() == ComplexOperationEventSink.Phase.PRE) {
            event = openOperation(descriptor, key);
        } else {
            event = closeOperation(descriptor, key);
        }
        if (event != null) {
            // The phase is written onto the shared OperationEvent, so the object listeners got at
            // PRE later carries POST or FAILED.
            event.setPhase(descriptor.getPhase());
        }

        return event;
    }

    @CheckForNull
    private OperationEvent openOperation(EventDescriptor descriptor, OperationKey key) {
        // The current innermost operation becomes the parent. Example: PRE A on p followed by PRE
        // B on p gives B the parent A, gives A the nested list [B] and makes B the innermost.
        OperationEvent event = new OperationEvent(descriptor.getProject(), lastPreEvent, key.getType(), descriptor.isMultiProject(), key.getCustomType());
        if (descriptor.isMultiProject()) {
            event.setAllProjects(descriptor.getAllProjects());
        }

        // Registration comes first, so a rejected duplicate leaves the parent's nested list, the
        // innermost pointer and the context unchanged.
        if (!registerOperation(event, key)) {
            return null;
        }

        if (lastPreEvent != null) {
            lastPreEvent.addNestedOperation(event);
        }

        // outermost operation starts a new context
        if (lastPreEvent == null) {
            currentContext = new ComplexOperationContextImpl();
        }
        lastPreEvent = event;
        return event;
    }

    @CheckForNull
    private OperationEvent closeOperation(EventDescriptor descriptor, OperationKey key) {
        // A FAILED with nothing open is dropped without a report; only a POST is reported.
        if (lastPreEvent == null) {
            if (descriptor.getPhase() == Phase.POST) {
                reportPostWithoutPre(descriptor);
            }
            return null;
        }

        // The lookup uses the key and the descriptor's project, not the innermost pointer, so a
        // close may name any open operation.
        OperationEvent event = findOperation(key, descriptor.getProject());
        if (event == null) {
            if (descriptor.getPhase() == Phase.POST) {
                reportPostWithoutMatchingPre(descriptor);
            }
            return null;
        }

        // The close still proceeds after the report; the innermost pointer then moves to this
        // event's parent, past any operations opened inside it.
        if (event != lastPreEvent) {
            reportOutOfOrderPost(event);
        }

        if (event.isMultiProject() != descriptor.isMultiProject()) {
            reportMultiProjectMismatch(event);
        }

        if (event.isMultiProject()) {
            // The closing descriptor's project set replaces the one given at PRE, even when it is
            // null.
            event.setAllProjects(descriptor.getAllProjects());
        }

        event.setOutcome(descriptor.getPhase() == Phase.POST ? ComplexOperationOutcome.FINISHED : ComplexOperationOutcome.FAILED);
        OperationEvent parent = event.getParentOperation();
        unregisterOperation(event, key);

        // The parent is read before unregistering; when it is null the outermost operation has
        // ended and fireEvent clears the context after dispatch.
        lastPreEvent = parent;
        return event;
    }

    private boolean registerOperation(OperationEvent event, OperationKey key) {
        // A project gets its map on its first open operation; a second PRE with the same type and
        // custom type for the same project, while the first is still open, is rejected.
        Map<OperationKey, OperationEvent> map = operationsByProject.get(event.getProject());
        if (map != null) {
            if (map.containsKey(key)) {
                reportDuplicateOperation(event);
                return false;
            }
        } else if (map == null) {
            map = new HashMap<OperationKey, OperationEvent>();
            operationsByProject.put(event.getProject(), map);
        }

        map.put(key, event);
        return true;
    }

    private void unregisterOperation(OperationEvent event, OperationKey key) {
        Map<OperationKey, OperationEvent> map = operationsByProject.get(event.getProject());
        if (map != null) {
            map.remove(key);
            if (map.isEmpty()) {
                // Dropping an empty map removes the project from the table once all of its
                // operations have closed.
                operationsByProject.remove(event.getProject());
            }
        }
    }

    @CheckForNull
    private OperationEvent findOperation(OperationKey key, IProject project) {
        Map<OperationKey, OperationEvent> map = operationsByProject.get(project);
        // Null when the project has no open operations or none with this key.
        return map != null ? map.get(key) : null;
    }

    public void notifyAttached(IAttachedProject attached) {
        for (ProjectListener2 listener: projectListeners) {
            listener.onAttached(attached);
        }
    }

    @CheckForNull
    @Override
    public IComplexOperationEvent getLastPreEvent() {
        return lastPreEvent;
    }

    @Override
    public ComplexOperationContext getCurrentContext() {
        return currentContext;
    }

    @Override
    public void addComplexOperationEventListener(IComplexOperationEventListener listener) {
        dispatcher.addListener(listener);
    }

    @Override
    public void removeComplexOperationEventListener(IComplexOperationEventListener listener) {
        dispatcher.removeListener(listener);
    }

    @Override
    public IProject getProject() {
        return project;
    }

    private void reportDuplicateOperation(OperationEvent event) {
        reportInconsistency(
                "Same type of operation for same project began yet before identical operation has ended, " + describeEvent(event));
    }

    private void reportPostWithoutPre(EventDescriptor descriptor) {
        reportInconsistency("Got 'POST' event, but did not get any 'PRE' event yet, " + describeDescriptor(descriptor));
    }

    private void reportPostWithoutMatchingPre(EventDescriptor descriptor) {
        reportInconsistency(
                "Got 'POST' event, but did not get corresponding 'PRE' event yet, " + describeDescriptor(descriptor));
    }

    private void reportOutOfOrderPost(OperationEvent event) {
        reportInconsistency(
                "'POST'/'FAILED' event for some parent operation has arrived earlier than for last started operation, " + describeEvent(event));
    }

    private void reportMultiProjectMismatch(OperationEvent event) {
        reportInconsistency(
                "Got 'POST'/'FAILED' event for operation which " + wasOrNot(event.isMultiProject()) + " marked as multi-project when got 'PRE', but now it "
                        + wasOrNot(!event.isMultiProject()) + " marked as multi-project, " + describeEvent(event));
    }

    private String wasOrNot(boolean was) {
        return was ? "was" : "was not";
    }

    private String describeDescriptor(EventDescriptor descriptor) {
        String result = "project: " + descriptor.getProject() + ", operation type: " + descriptor.getType();
        Object customEventType = descriptor.getCustomEventType();
        if (customEventType != null) {
            result += ", custom event type: " + customEventType;
        }
        return result;
    }

    private String describeEvent(OperationEvent event) {
        String result = "project: " + event.getProject() + ", operation type: " + event.getEventType();
        Object customEventType = event.getCustomEventType();
        if (customEventType != null) {
            result += ", custom event type: " + customEventType;
        }
        return result;
    }

    private void reportInconsistency(String message) {
        // Whether to throw is decided first, and the message and tree are logged before any
        // exception, so the details are recorded even when one follows.
        boolean shouldThrow = shouldFailOnInconsistency();
        logger.warn(message);
        dumpOperationTree();
        if (shouldThrow) {
            throw new IllegalStateException(message);
        }
    }

    private boolean shouldFailOnInconsistency() {
        // Without a registered configurator, the default is to throw.
        IComplexOperationEventServiceConfigurator configurator = (IComplexOperationEventServiceConfigurator) SingletonServiceDiscovery.INSTANCE
                .getService(IComplexOperationEventServiceConfigurator.class);
        boolean result = true;
        if (configurator != null) {
            result = configurator.failOnInconsistentEventOrder();
        }
        return result;
    }

    private void dumpOperationTree() {
        // Nothing is dumped when no operation is open, as when a POST arrives with no PRE.
        if (lastPreEvent == null) {
            return;
        }

        IComplexOperationEvent root = lastPreEvent;
        // Walks up the parent links from the innermost operation to the outermost, so the whole
        // tree is printed and not only the open branch.
        while (root.getParent() != null) {
            root = root.getParent();
        }

        StringBuilder sb = new StringBuilder();
        sb.append("Current complex operation tree:\n");
        // The root is printed without an outcome and nested nodes with theirs, one more tab per
        // level. Example: root R with a finished child C prints R's line, then a line with a tab,
        // C's type, project and outcome.
        appendNode(root, sb, null, 0);
        dumpChildren(root, sb, 0);
        logger.warn(sb.toString());
    }

    private void dumpNode(IComplexOperationEvent node, StringBuilder sb, int indent) {
        appendNode(node, sb, node.getOutcome(), indent);
        dumpChildren(node, sb, indent);
    }

    private void dumpChildren(IComplexOperationEvent node, StringBuilder sb, int indent) {
        // Children are added at PRE time, so operations still open are listed too, showing the
        // UNKNOWN outcome they start with.
        for (IComplexOperationEvent child: node.getExecutedNestedOperations()) {
            dumpNode(child, sb, indent + 1);
        }
    }

    private void appendNode(IComplexOperationEvent node, StringBuilder sb, @CheckForNull ComplexOperationOutcome outcome, int indent) {
        for (int i = 0; i < indent; i++) {
            sb.append('\t');
        }
        sb.append('{');
        sb.append(node.getEventType());
        sb.append("} project: ");
        sb.append(node.getProject());
        if (outcome != null) {
            sb.append(", outcome: ");
            sb.append(outcome);
        }
        sb.append('\n');
    }

    /**
     * Key within one project's map; two keys are equal when their event types are the same
     * instance and their custom types are both null or equal by equals.
     */
    private static class OperationKey {
        private ComplexOperationEventType type;
        private Object customType;

        public OperationKey(ComplexOperationEventType type, @CheckForNull Object customType) {
            this.type = type;
            this.customType = customType;
        }

        public ComplexOperationEventType getType() {
            return type;
        }

        @CheckForNull
        public Object getCustomType() {
            return customType;
        }

        @Override
        public int hashCode() {
            // A null part adds zero to the 31-based hash, in line with equals treating two nulls
            // as equal.
            final int prime = 31;
            int result = 1;
            result = prime * result + ((type == null) ? 0 : type.hashCode());
            result = prime * result + ((customType == null) ? 0 : customType.hashCode());
            return result;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null) {
                return false;
            }
            if (getClass() != obj.getClass()) {
                return false;
            }
            OperationKey other = (OperationKey) obj;
            if (type != other.type) {
                return false;
            }
            if (customType == null) {
                if (other.customType != null) {
                    return false;
                }
            } else if (!customType.equals(other.customType)) {
                return false;
            }
            return true;
        }
    }

    /**
     * Listener for newly attached projects; the two notifiers made in the constructor are the ones
     * notifyAttached calls.
     */
    public static interface ProjectListener2 {
        void onAttached(IProject project);
    }
}
