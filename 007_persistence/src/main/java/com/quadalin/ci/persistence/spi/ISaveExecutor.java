package com.quadalin.ci.persistence.spi;

import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.PersistenceException;

import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Controller of save process.
 *
 */
public interface ISaveExecutor
{
	/**
	 * Returns set of other projects to handle in this operation.
	 */
	public Set<IProject> getOtherSavedProjects(Set<IProject> savedProjects, IProgressMonitor progressMonitor) throws PersistenceException;
    
	/**
	 * For all content changes to be committed to underlying repositories. 
	 */
	public void commitResources(Set<IProject> hasToBeSaved, IProgressMonitor progressMonitor) throws PersistenceException;
	
}
