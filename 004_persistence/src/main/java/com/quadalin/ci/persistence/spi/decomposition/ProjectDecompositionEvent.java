package com.quadalin.ci.persistence.spi.decomposition;

import com.quadalin.ci.persistence.decomposition.ProjectAttachmentConfiguration;
import com.quadalin.ci.event.EventWithProgress;
import com.quadalin.ci.persistence.IPrimaryProject;
import com.quadalin.ci.persistence.IProject;

import org.eclipse.emf.common.util.URI;

/**
 * Event describing actions which are performed in {@link IProjectDecompositionService}
 */
@Deprecated
public interface ProjectDecompositionEvent extends EventWithProgress {

    /**
     * Gets the type for this event.
     * @return event type for this event.
     */
	ProjectDecompositionEventType getEventType();

	/**
	 * Main project from which event is fired.
	 * @return the project from which event is fired.
	 */
	IPrimaryProject getPrimaryProject();

	/**
	 * Gets a project which is operated on, project which is attached/mounted to something.
	 * It can be another wrapper (ModuleOrXProject), an unmounted project or a hierarchical 
	 * element being transferred to another structure, depending on event. 
	 * 
	 * @return project which is attached or mounted (depending on event). 
	 * Is null for events completed with failure.
	 */
	IProject getProject();

	/**
	 * Module or unmounted project which is newly attached.
	 * 
	 * @return project which is attached/mounted, either a XProject or a newly unmounted project 
	 * (which already had a mount to something). Is null for events completed with failure.
	 */
	IProject getAttachedProject();

	/**
	 * Gets the URI of the attached project. Always non-null for all kind of events.
	 * 
	 * @return URI of the project which is attached/mounted
	 */
	URI getAttachedURIProject();
	

	/**
	 * Gets the {@link ProjectAttachmentConfiguration} for the event.
	 * This is the configuration that was or is about to be used to attach the project.
	 * 
	 * @return {@link ProjectAttachmentConfiguration}
	 */
	ProjectAttachmentConfiguration getConfig();
	 
	/**
	 * The instance of {@link IProjectDecompositionManager} which fired the event.
	 * @return The instance of {@link IProjectDecompositionManager} which fired the event.
	 */
	IProjectDecompositionManager getProjectDecompositionManager();
}
