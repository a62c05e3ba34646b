package com.quadalin.ci.persistence;

import com.quadalin.ci.persistence.decomposition.IProjectDecompositionManager;
import com.quadalin.ci.persistence.decomposition.ProjectAttachmentConfiguration;

import org.eclipse.emf.common.util.URI;

/**
 * Event is send just after attach project procedures and just before detach project procedure
 *
 */
public interface DecompositionEvent extends ProjectEvent {

	/**
	 * @return Primary project
	 */
	IPrimaryProject getPrimaryProject();

	/**
	 * @return Attached project
	 */
	IProject getAttachedProject();

	/**
	 * @return Uri of attached project
	 */
	URI getAttachedURIProject();

	/**
	 * Configuration of the attachment this event reports on.
	 */
	ProjectAttachmentConfiguration getConfig();

	/**
	 * Decomposition manager that goes with this event's attachment.
	 */
	IProjectDecompositionManager getProjectDecompositionManager();
}
