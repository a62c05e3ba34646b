package com.quadalin.ci.persistence.spi;

import com.quadalin.ci.persistence.PersistenceException;
import com.quadalin.ci.persistence.services.IProjectService;

import javax.annotation.CheckForNull;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Monitors may be null in load and unload; isLoaded re-checks rather than trusting the state.
 */
public interface IAttachedProjectStateService extends IProjectService {
	
	/**
	 * Determines if the project can be loaded
	 */
	boolean canLoad();
	
	/**
	 * Ensures that the project is loaded, if it is possible to load it
	 */
	void load(@CheckForNull IProgressMonitor monitor) throws PersistenceException;
	
	/**
	 * Determines if the project can be unloaded
	 */
	boolean canUnload();
	
	/**
	 * Ensures that the project is unloaded, if it is possible to unload it
	 */
	void unload(@CheckForNull IProgressMonitor monitor) throws PersistenceException;
	
	/**
	 * Does a total check if the project really is loaded
	 */
	boolean isLoaded();
	
	
	/**
	 * Lifecycle value, see ProjectState; Unloaded is distinct from NotLoaded.
	 */
	ProjectState getProjectState();
}
