package com.quadalin.ci.persistence.spi.events;

import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.services.IProjectService;

import java.util.Set;

import javax.annotation.CheckForNull;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * <p>
 * A service for delivery of customized complex operation events that is designed to be used by persistent service
 * providers (PSPs).
 * </p>
 * <p>
 * Providers using this service deliver pre-, post- and failed-events to all the listeners interested in
 * arbitrary operations.
 * </p>
 * 
 * @see ComplexOperationEventDeliveryService
 *
 */
public interface CustomComplexOperationEventDeliveryService extends IProjectService {

	/**
	 * Delivers a pre-event that precedes a (potential) complex operation.
	 * 
	 * @param project
	 *            The focal project.
	 * @param customEventType
	 *            The custom complex operation type.
	 * @param multiProject
	 *            Determines whether the operation may affect multiple projects.
	 * @param allProjects
	 *            The projects to be affected. Optional.
     * @param progressMonitor
     *            The progress monitor can be tied to complex operation.
	 */
	void fireCustomPreEvent(final IProject project, final Object customEventType, final boolean multiProject, @CheckForNull final Set<IProject> allProjects, 
	        @CheckForNull final IProgressMonitor progressMonitor);

	/**
	 * Delivers a post-event that follows a pre-event that preceded a complex operation that has executed successfully.
	 * 
	 * @param project
	 *            The focal project.
	 * @param customEventType
	 *            The custom complex operation type.
	 * @param multiProject
	 *            Determines whether the operation affects multiple projects.
	 * @param allProjects
	 *            The projects affected. Optional.
     * @param progressMonitor
     *            The progress monitor can be tied to complex operation.
	 */
	void fireCustomPostEvent(final IProject project, final Object customEventType, final boolean multiProject, @CheckForNull final Set<IProject> allProjects, 
	        @CheckForNull final IProgressMonitor progressMonitor);
	
	/**
	 * Delivers a failed-event for a complex operation that has failed.
	 * 
	 * @param project
	 *            The focal project.
	 * @param customEventType
	 *            The custom complex operation type.
	 * @param multiProject
	 *            Determines whether the operation affects multiple projects.
	 * @param allProjects
	 *            The projects affected. Optional.
     * @param progressMonitor
     *            The progress monitor can be tied to complex operation.
	 */
	void fireCustomFailedEvent(final IProject project, final Object customEventType, final boolean multiProject, @CheckForNull final Set<IProject> allProjects, 
	        @CheckForNull final IProgressMonitor progressMonitor);
}
