/*
 * Mutable record of one complex operation for listeners: the focal project, the operation type, an
 * optional custom type and a link to the enclosing operation's event, so events can form a tree.
 * After construction, setters fill in the primitive type, the involved projects, the nested events
 * and the outcome, which starts as UNKNOWN. Getters return collections as unmodifiable views.
 */
package com.quadalin.ci.persistence.spi.events;

import com.quadalin.ci.persistence.IProject;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.annotation.CheckForNull;

import org.eclipse.core.runtime.IProgressMonitor;

public class ComplexOperationEvent implements IComplexOperationEvent {
	
	IProject project;
	ComplexOperationEvent parent;
	ComplexOperationEventType eventType;
	/**
	 * Stays UNKNOWN until setOutcome is called.
	 */
	ComplexOperationOutcome outcome = ComplexOperationOutcome.UNKNOWN;
    /**
     * Created lazily on the first nested event. A copy-on-write list lets a caller iterate the
     * view from getExecutedNestedOperations over a snapshot while events are still being added.
     */
    List<IComplexOperationEvent> executedNestedOperations = null;
    boolean multiProject;
    Set<IProject> allProjects = null;
    IProgressMonitor progressMonitor = null;
    ComplexOperationEventDeliveryService.PrimitiveEventType primitiveType;
    Object customEventType;
	
	public ComplexOperationEvent(IProject project, @CheckForNull ComplexOperationEvent parent,
	        ComplexOperationEventType eventType, boolean multiProject, @CheckForNull Object customEventType) {
		super();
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
	public ComplexOperationEventDeliveryService.PrimitiveEventType getPrimitiveType() {
	    return primitiveType;
	}
	
	public void setPrimitiveType(ComplexOperationEventDeliveryService.PrimitiveEventType primitiveType) {
	    this.primitiveType = primitiveType;
	}

    @Override
    public boolean isMultiProject() {
        return multiProject;
    }
    
    @Override
    @CheckForNull
    public Set<IProject> getAllProjects() {
        // A null set stays null instead of becoming empty. The view is backed by the stored set,
        // so it reflects later changes to that set.
        return allProjects != null ? Collections.unmodifiableSet(allProjects) : null;
    }
    
    /**
     * Stores the caller's set without copying it, so changes the caller makes later show through
     * getAllProjects.
     */
    void setAllProjects(@CheckForNull final Set<IProject> allProjects) {
        this.allProjects = allProjects;
    }
	
    void addNestedOperationEvent(IComplexOperationEvent event) {
        if (executedNestedOperations == null) {
            this.executedNestedOperations = new CopyOnWriteArrayList<IComplexOperationEvent>();
        }
        executedNestedOperations.add(event);
    }

	@Override
    public ComplexOperationEventType getEventType() {
		return eventType;
	}

	@Override
    public ComplexOperationEvent getParent() {
		return parent;
	}
	
	@Override
    public List<IComplexOperationEvent> getExecutedNestedOperations() {
		// The list is null until a nested event is added, so callers get an empty list instead of
		// null.
		return executedNestedOperations != null ?  Collections.unmodifiableList(executedNestedOperations) :
		    Collections.<IComplexOperationEvent>emptyList();
	}
	
	@CheckForNull
	public IProgressMonitor getProgressMonitor() {
		return progressMonitor;
	}

	public void setProgressMonitor(@CheckForNull final IProgressMonitor progressMonitor) {
		this.progressMonitor = progressMonitor;
	}
	
	void setOutcome(ComplexOperationOutcome outcome) {
		this.outcome = outcome;
	}
    
    @Override
    public ComplexOperationOutcome getOutcome() {
		return outcome;
	}

    @Override
    @CheckForNull
    public Object getCustomEventType() {
        return customEventType;
    }
}
