package com.quadalin.ci.persistence.spi.events;

import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.events.IComplexOperationEventType;

import java.util.Set;

import javax.annotation.CheckForNull;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * <p>
 * A special-purpose service designed to be used by persistent service providers (PSPs) that creates and delivers instances of 
 * {@link IComplexOperationEvent events}.
 * </p>
 * <p>
 * PSPs creating processes that correspond to complex operations that need to expose 
 * pre-, post- and failure-event notifications can use this service to deliver these events. Call
 * {@link #createAndDeliverEvent(ComplexOperationEventData)} to announce each pre-,
 * post- or failed-event separately.
 * </p>
 * 
 * @see CustomComplexOperationEventDeliveryService
 *
 */
public interface ComplexOperationEventDeliveryService extends CustomComplexOperationEventDeliveryService {

	/**
	 * Creates and delivers an instance of {@link IComplexOperationEvent} to all listeners.
	 * 
	 * @param data A specification of the event data.
	 */
	void createAndDeliverEvent(final ComplexOperationEventData data);

	/**
	 * An enumeration for the types of primitive events preceding complex operations.
	 *
	 */
	public static enum PrimitiveEventType {
	    /**
	     * An event preceding a complex operation.
	     */
	    PRE,
	    /**
	     * An event following a successfully completed complex operation.
	     */
	    POST,
	    /**
	     * An event signifying that a complex operation has failed.
	     */
	    FAILED
	}
	
	/**
	 * A value class for retrieving the complete information pertaining to a complex operation event.
	 *
	 */
	public static class ComplexOperationEventData {
	    /**
	     * No setters exist, so an instance keeps its constructor values, although the fields are
	     * not final.
	     */
	    private IComplexOperationEventType complexType;
	    private IProject project;
	    private PrimitiveEventType primitiveType;
	    private boolean multiProject;
	    @CheckForNull
	    private Set<IProject> allProjects;
	    @CheckForNull
	    private IProgressMonitor progressMonitor;
        /**
         * The event type doc expects a non-null value for CUSTOM_EVENT operations; other types may
         * leave it null.
         */
        @CheckForNull
	    private Object customEventType;
	    
	    /**
	     * Creates an instance for conveying the complete data pertaining to a complex event.
		 * 
		 * @param complexType
		 *            The complex operation type.
		 * @param project
		 *            The current focal project.
		 * @param primitiveType
		 *            The type of primitive event.
		 * @param multiProject
		 *            Determines if the operation is multiproject.
		 * @param allProjects
		 *            All other projects involved (optional).
		 * @param customEventType
		 *            The custom complex operation type (optional).
         * @param progressMonitor
         *            The progress monitor tied to the complex operation (optional).
	     */
	    public ComplexOperationEventData(IComplexOperationEventType complexType, IProject project, PrimitiveEventType primitiveType, 
	            boolean multiProject, @CheckForNull Set<IProject> allProjects, @CheckForNull Object customEventType,
	            @CheckForNull IProgressMonitor progressMonitor) {
	        super();
	        this.complexType = complexType;
	        this.project = project;
	        this.primitiveType = primitiveType;
	        this.multiProject = multiProject;
	        // Stored by reference, not copied, so changes the caller makes to the set after
	        // construction are visible here.
	        this.allProjects = allProjects;
	        // customEventType comes before progressMonitor in the argument list. Because
	        // customEventType is an Object, a monitor passed in that position with null after it
	        // still compiles and ends up as the custom type.
	        this.customEventType = customEventType;
	        this.progressMonitor = progressMonitor;
	    }

	    /**
	     * Retrieves the complex operation type.
	     */
		public IComplexOperationEventType getComplexType() {
			return complexType;
		}

		/**
		 * Gets the specified focal project.
		 */
		public IProject getProject() {
			return project;
		}

		/**
		 * Gets the type of primitive event.
		 */
		public PrimitiveEventType getPrimitiveType() {
			return primitiveType;
		}

		/**
		 * Determines whether the operation affects multiple projects.
		 */
		public boolean isMultiProject() {
			return multiProject;
		}

		/**
		 * Gets a set of the projects involved in the operation.
		 */
		@CheckForNull
		public Set<IProject> getAllProjects() {
			return allProjects;
		}
		
		/**
		 * Gets custom type for the operation.
		 */
		@CheckForNull
		public Object getCustomEventType() {
			return customEventType;
		}
		
        /**
         * Optional; null when no monitor is tied to the operation.
         */
        @CheckForNull
		public IProgressMonitor getProgressMonitor() {
            return progressMonitor;
        }
	}
}
