package com.quadalin.ci.persistence.spi.events;

import com.quadalin.ci.event.EventWithProgress;
import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.events.IComplexOperationEventType;

import java.util.List;
import java.util.Set;

import javax.annotation.CheckForNull;

/**
 * A description of a consistent complex shared data store modification.
 * 
 * <p>
 * Details such as involved projects, operation type, parenting operation, nested operations, and status are provided.
 * </p>
 * 
 * @see IComplexOperationEventListener
 * 
 */
public interface IComplexOperationEvent extends EventWithProgress {

	/**
	 * Get project.
	 * 
	 * @return Project
	 */
	public IProject getProject();

	/**
	 * True if operation is multiproject
	 * 
	 * @return Whether the complex operation is cross-project.
	 */
	public boolean isMultiProject();

	/**
	 * Get all projects
	 * 
	 * @return Set of projects.
	 */
	public Set<IProject> getAllProjects();

	/**
	 * Get operation event type
	 * 
	 * @return Event type
	 */
	public IComplexOperationEventType getEventType();

	/**
	 * Get parent (null if this is top operation)
	 * 
	 * @return Parent complex event
	 */
	@CheckForNull
	public IComplexOperationEvent getParent();

	/**
	 * Get event's outcome
	 * 
	 * @return Operation's outcome
	 */
	public ComplexOperationOutcome getOutcome();

	/**
	 * List of nested operations in order triggered
	 * 
	 * @return List of nested operations.
	 */
	public List<IComplexOperationEvent> getExecutedNestedOperations();

	/**
	 * Gets the custom type for the event.
	 *
	 * @return custom event type (can be null).
	 */
	@CheckForNull
	public Object getCustomEventType();

}
