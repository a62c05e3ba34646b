/*
 * Internal view of a primary project that maintains its attached projects. It exposes its resource
 * access manager, callback handler and options, and imports features through a structure provider.
 */
package com.quadalin.ci.persistence.spi;

import com.quadalin.ci.persistence.IAttachedProject;
import com.quadalin.ci.persistence.IPrimaryProject;
import com.quadalin.ci.persistence.IProjectCallbackHandler;
import com.quadalin.ci.persistence.PersistenceException;
import com.quadalin.ci.persistence.ProjectOptions;
import com.quadalin.ci.persistence.internal.ResourceAccessManager;
import com.quadalin.ci.persistence.spi.importers.IProjectStructureProvider;

import org.eclipse.core.runtime.IProgressMonitor;

public interface IPrimaryProjectInternal extends IPrimaryProject, IProjectInternal
{
    /**
     * Paired with removeAttachedProject to keep the primary project's list of attached projects in
     * step as projects are attached and detached.
     */
    public void addAttachedProject(IAttachedProject attachedProject);
    
    public void removeAttachedProject(IAttachedProject attachedProject);
    
	public ResourceAccessManager getResourceAccessManager();

	public IProjectCallbackHandler getProjectCallbackHandler();

	public ProjectOptions getOptions();

	/**
	 * Imports features using given structure provider
	 */
	public void imporFeaturesWithStructure(IProjectStructureProvider structureProvider, 
			IProgressMonitor subProgressMonitor) throws PersistenceException;

}
