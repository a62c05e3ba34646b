package com.quadalin.ci.persistence;

import com.quadalin.ci.event.EventWithProgress;
import com.quadalin.ci.persistence.decomposition.IProjectDecompositionManager;
import com.quadalin.ci.persistence.decomposition.ProjectAttachmentConfiguration;

import org.eclipse.emf.common.util.URI;

/**
 * Base notification type for different project decomposition operations.
 * 
 * 
 */
public interface ProjectDecompositionEvent extends EventWithProgress {

	/**
	 * @return the current event type.
	 */
	public ProjectDecompositionEventType getEventType();
	
	/**
	 * @return The original primary project from which this notification originated.
	 */
	public IPrimaryProject getPrimaryProject();
	
	/**
	 * @return The original project from which this notification originated.
	 */
	public IProject getProject();
	
	/**
	 * @return the attached project 
	 */
	IProject getAttachedProject();
	
	/**
	 * @return The project uri used for attachment, can be null.
	 */
	URI getAttachedURIProject();
	
	/**
	 * @return the attachment configuration
	 */
	ProjectAttachmentConfiguration getConfig();
	
	/**
	 * @return the project decomposition manager which fires the event or null
	 */
	IProjectDecompositionManager getProjectDecompositionManager();
}
