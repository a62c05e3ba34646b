package com.quadalin.ci.persistence.internal;

import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.PersistenceException;
import com.quadalin.ci.persistence.access.load.FeatureOperation;
import com.quadalin.ci.persistence.services.IProjectService;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Project loader service.
 */
public interface ProjectLoader extends IProjectService {

	/**
	 * Loads the project.
	 * 
	 * @param readOnly whether the project is loaded as read-only
	 * @param monitor progress monitor for the operation
	 * @throws PersistenceException if loading fails
	 */
	void load(boolean readOnly, IProgressMonitor monitor) throws PersistenceException;
	
	/**
	 * Loads the project with the given feature operation.
	 * 
	 * @param operation Feature operation with loading settings.
	 * @param readOnly whether the project is loaded as read-only
	 * @param monitor progress monitor for the operation
	 * @throws PersistenceException if loading fails
	 */
	void load(FeatureOperation operation, boolean readOnly, IProgressMonitor monitor) throws PersistenceException;
	
	/**
	 * Unloads the given project.
	 * 
	 * @param project The project to unload.
	 */
	void unload(IProject project);
	
}
