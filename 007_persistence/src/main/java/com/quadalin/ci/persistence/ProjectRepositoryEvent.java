package com.quadalin.ci.persistence;

import com.quadalin.ci.event.EventWithProgress;

import org.eclipse.emf.common.util.URI;

/**
 * Project repository event.
 * <p>
 * Is not immutable.
 * </p><p>
 * Most methods are not thread-safe.
 * </p>
 * 
 * @see ProjectRepositoryListener
 */
public interface ProjectRepositoryEvent extends EventWithProgress
{

	/**
	 * {@link ProjectRepositoryEventType Type} of this event.
	 * 
	 * @return {@link ProjectRepositoryEventType Type} of this event
	 */
	ProjectRepositoryEventType getProjectRepositoryEventType(); 
	
	/**
	 * Associated {@link IProject}. May be <code>null</code>, typically if this is the
	 * result of {@link ProjectRepositoryEventType#POST_OPEN} failure.
	 * 
	 * @return associated {@link IProject} if any
	 */
	IProject getProject();

	/**
	 * {@link URI} of associated {@link IProject}.
	 * 
	 * @return {@link URI} of associated {@link IProject}
	 */
	URI getProjectURI();
}
