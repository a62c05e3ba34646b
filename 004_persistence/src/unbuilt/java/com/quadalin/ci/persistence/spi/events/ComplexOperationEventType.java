package com.quadalin.ci.persistence.spi.events;

import com.quadalin.ci.persistence.events.IComplexOperationEventType;

/**
 * An enumeration type for the complex operations.
 */
public enum ComplexOperationEventType implements IComplexOperationEventType {
    /**
     * This event represents generic customized operation to bypass hard-coded complex operations.
     * The event carries a non-null custom event type.
     */
	CUSTOM_EVENT,
	/**
	 * Represents open of project from persistence layer (data storage).
	 */
	OPEN,
	/**
	 * This action is used to define events when data storage changes are used to update the project data model.
	 */
	UPDATE,
	/**
	 * Represents change of project state.
	 */
	STATE_APPLY,
	/**
	 * Represents save of project. 
	 */
	SAVE,
	/**
	 * All data model changes from the perspective of a newly created extract.
	 */
	EXTRACT_PROJECT,
	/**
	 * Represents binding of already open project to another open project (as part of project hierarchy).
	 */
	ATTACH_PROJECT,
	/**
	 * Represents making of already open project a root (unbinding).
	 */
	DETACH_PROJECT,
	/**
	 * Represents change of binding to another open project (as part of project hierarchy).
	 */
	REATTACH_PROJECT,
	/**
     * Represents removal of project from referenced projects set.
     */
    REMOVE_PROJECTS

}
