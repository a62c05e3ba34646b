/*
 * Opens a primary project from a location URI in a fixed order: check options, decide whether it
 * is for import, create and initialize the project, mark it as not new, notify repository
 * listeners with an OPENING event, then let the repository open it. The sequence itself is final;
 * subclasses change only how the project is created and how the import decision is made. Progress
 * is scaled by the repository's listener ticks, and I/O or persistence failures come back as
 * ProjectAllocationException.
 */
package com.quadalin.ci.persistence.spi.local;

import com.quadalin.ci.persistence.IPrimaryProject;
import com.quadalin.ci.persistence.PersistenceException;
import com.quadalin.ci.persistence.ProjectAllocationException;
import com.quadalin.ci.persistence.ProjectOptions;
import com.quadalin.ci.persistence.ProjectRepositoryEventType;

import java.io.IOException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.emf.common.util.URI;

/**
 * Project opening algorithm for local project repositories,
 * kept in a separate class to allow extension.
 */
public class LocalProjectOpenUtil<T extends LocalProjectRepository> {
	/**
	 * Template for project opening algorithm
	 */
	public final IPrimaryProject doOpenProject(
			T repository,
			final URI uri,
			ProjectOptions options,
			IProgressMonitor monitor) throws ProjectAllocationException{
		if(monitor==null){
			monitor = new NullProgressMonitor();
		}
		// Total work is 10 × multiplier, with one share for the event and nine for doOpen: a
		// multiplier of 100 gives 1000 ticks, 100 for listeners and 900 for opening.
		final int monitorMultiplier = repository.getListenerTicks();
		if(options==null){
			// Thrown unwrapped before any progress task begins.
			throw new IllegalArgumentException("Options not provided");
		}
		options = options.aNewInstace();
		monitor.beginTask("Opening project...", 10 * monitorMultiplier);
		try{
			boolean isForImport = isProjectForImport(repository, uri);
			final LocalPrimaryProject project;
			try {
				project = createProject(repository, uri, options, isForImport);
				project.initialize();
				project.setNew(false);
			} catch (IOException e) {
				// Failures while creating or initializing the project become a
				// ProjectAllocationException, and no event is fired.
				throw new ProjectAllocationException("IO Error: "+e.getMessage(), e);
			}

			// Notify repository listeners that the project is being opened
			repository.fireEvent(
					project, 
					uri, 
					ProjectRepositoryEventType.OPENING, 
					new SubProgressMonitor(monitor, monitorMultiplier));

			repository.doOpen(project, new SubProgressMonitor(
					monitor, monitorMultiplier * 9));
			return project;
		}catch(PersistenceException ex){
			throw new ProjectAllocationException("IO Error: "+ex.getMessage(), ex);
		}finally{
			monitor.done();
		}
	}
	
	/**
	 * Hook for subclasses; by default the repository creates the project.
	 */
	protected LocalPrimaryProject createProject(
			T repository, URI locationUri, ProjectOptions options, boolean isForImport) throws IOException{
		return repository.doCreateProject(locationUri, options, isForImport);
	}
	
	/**
	 * Hook for subclasses; by default the repository decides.
	 */
	protected boolean isProjectForImport(
			T repository, URI uri){
		return repository.isProjectForImport(uri);
	}
	
}
