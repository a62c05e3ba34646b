/*
 * One node of the complex operation tree. The same object reaches listeners at PRE and again at
 * POST or FAILED, with its phase, outcome and project set updated in between. The parent link and
 * the nested list are filled by the event service in the same package and let listeners walk the
 * tree. The outcome stays UNKNOWN until the operation closes.
 */
package com.quadalin.ci.persistence.events;

import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.spi.events.ComplexOperationEventType;
import com.quadalin.ci.persistence.spi.events.ComplexOperationOutcome;
import com.quadalin.ci.persistence.spi.events.IComplexOperationEvent;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.annotation.CheckForNull;

import org.eclipse.core.runtime.IProgressMonitor;

public class OperationEvent implements IComplexOperationEvent {
    IProject project;
    OperationEvent parent;
    ComplexOperationEventType eventType;
    ComplexOperationOutcome outcome = ComplexOperationOutcome.UNKNOWN;
    /**
     * Created on the first nested operation; the copy-on-write list lets callers iterate a
     * snapshot while later operations are added.
     */
    List<IComplexOperationEvent> nestedOperations = null;
    boolean multiProject;
    Set<IProject> allProjects = null;
    IProgressMonitor progressMonitor = null;
    ComplexOperationEventSink.Phase phase;
    Object customEventType;

    public OperationEvent(IProject project, @CheckForNull OperationEvent parent, ComplexOperationEventType eventType, boolean multiProject, @CheckForNull Object customEventType) {
        this.project = project;
        this.parent = parent;
        this.eventType = eventType;
        this.multiProject = multiProject;
        this.customEventType = customEventType;
    }

    @Override
    public IProject getProject() {
        return project;
    }

    @CheckForNull
    public ComplexOperationEventSink.Phase getPhase() {
        return phase;
    }

    public void setPhase(ComplexOperationEventSink.Phase phase) {
        this.phase = phase;
    }

    @Override
    public boolean isMultiProject() {
        return multiProject;
    }

    @CheckForNull
    @Override
    public Set<IProject> getAllProjects() {
        if (allProjects != null) {
            // A read-only view over the stored set, not a copy, so later changes to that set show
            // through.
            return Collections.unmodifiableSet(allProjects);
        } else {
            return null;
        }
    }

    /**
     * Package-private, like addNestedOperation and setOutcome, so only code in this package can
     * change these values.
     */
    void setAllProjects(@CheckForNull Set<IProject> allProjects) {
        this.allProjects = allProjects;
    }

    void addNestedOperation(IComplexOperationEvent nested) {
        if (nestedOperations == null) {
            nestedOperations = new CopyOnWriteArrayList<IComplexOperationEvent>();
        }
        nestedOperations.add(nested);
    }

    @Override
    public ComplexOperationEventType getEventType() {
        return eventType;
    }

    public OperationEvent getParentOperation() {
        return parent;
    }

    @Override
    public List<IComplexOperationEvent> getExecutedNestedOperations() {
        // Never null; an operation with no nested ones gets an empty list.
        return nestedOperations != null ? Collections.unmodifiableList(nestedOperations) : Collections.<IComplexOperationEvent> emptyList();
    }

    @CheckForNull
    @Override
    public IProgressMonitor getProgressMonitor() {
        return progressMonitor;
    }

    public void setProgressMonitor(@CheckForNull IProgressMonitor progressMonitor) {
        this.progressMonitor = progressMonitor;
    }

    void setOutcome(ComplexOperationOutcome outcome) {
        this.outcome = outcome;
    }

    @Override
    public ComplexOperationOutcome getOutcome() {
        return outcome;
    }

    @CheckForNull
    @Override
    public Object getCustomEventType() {
        return customEventType;
    }

    @Override
    public IComplexOperationEvent getParent() {
        // Same as getParentOperation; null for the outermost operation.
        return getParentOperation();
    }
}
