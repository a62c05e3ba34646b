package com.quadalin.ci.persistence.spi;

import com.quadalin.ci.persistence.IPrimaryProject;
import com.quadalin.ci.persistence.PersistenceException;
import com.quadalin.ci.persistence.ProjectOptions;
import com.quadalin.ci.persistence.ProjectRepositoryEventType;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.emf.common.util.URI;

/**
 * Utility for opening project.
 * <p>
 * This class can be specialized by overriding {@link #doOpenProject}.
 * @param <T> is type of supported repository implementation
 */
public class ProjectOpenUtil<T extends DefaultProjectRepository> {

	/**
	 * Opens a {@link IPrimaryProject} at the provided project location.
	 * 
	 * @param projectRepository
	 * 
	 * @param projectLocationURI the location at which to open the project.
	 * 
	 * @param projectOptions the options for opening the project.
	 * 
	 * @param monitor a progress monitor, 
	 * or <code>null</code> if progress reporting and cancellation 
	 * are not desired.
	 * 
	 * @return the opened project.
	 * 
	 * @exception PersistenceException
	 * if the project could not be opened successfully.
	 */
	public final IPrimaryProject openProject(T projectRepository, URI projectLocationURI, ProjectOptions projectOptions, IProgressMonitor monitor)
			throws PersistenceException {
		// The progress budget scales with the listener ticks. For example, ticks 3 gives 31 units:
		// 3 for pre-open, 24 for opening, 3 for post-open and 1 for a failure event.
		int ticks = projectRepository.getListenerTicks();
		IPrimaryProject primaryProject = null;

		if ( monitor == null )
			monitor = new NullProgressMonitor();

		boolean successfullyCompleted = false;
		try {
			monitor.beginTask("Opening...", ticks*10+1);
			// primaryProject is still null here, so pre-open listeners only get the URI.
			projectRepository.fireEvent(primaryProject, projectLocationURI, ProjectRepositoryEventType.PRE_OPEN, new SubProgressMonitor(monitor, ticks));
			primaryProject = doOpenProject(projectRepository, projectLocationURI, projectOptions, new SubProgressMonitor(monitor, ticks*8));
			projectRepository.fireEvent(primaryProject, projectLocationURI, ProjectRepositoryEventType.POST_OPEN, new SubProgressMonitor(monitor, ticks));
			successfullyCompleted = true;
			return primaryProject;
		} finally {
			// Any throw from pre-open, opening or post-open fires FAILED_TO_OPEN. The project is
			// null if opening failed, and set if only post-open threw.
			if (!successfullyCompleted) {
				projectRepository.fireEvent(primaryProject, projectLocationURI, ProjectRepositoryEventType.FAILED_TO_OPEN, new SubProgressMonitor(monitor, 1));
			}
			
			monitor.done();
		}
	}

	/**
	 * Override hook. The default delegates to the repository, and the monitor already has ticks*8
	 * units reserved.
	 */
	protected IPrimaryProject doOpenProject(T projectRepository, URI projectLocationURI, ProjectOptions projectOptions,
			IProgressMonitor subProgressMonitor) throws PersistenceException {
		return projectRepository.doOpenProject(projectLocationURI, projectOptions, subProgressMonitor);
	}
}
