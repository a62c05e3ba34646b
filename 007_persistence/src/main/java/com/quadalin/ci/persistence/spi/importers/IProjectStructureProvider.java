package com.quadalin.ci.persistence.spi.importers;

import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.importers.IProjectDataProvider;

import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.common.util.URI;

/*
 * Provides the project structure to import
 */
public interface IProjectStructureProvider {
	
	// expected URI to import the data
	URI getLocationURI();
	
    /**
     * A project to attach during import
     */
    interface IProjectAttachment {
    	/**
    	 * An attachment is described either by a structure provider or by an already attached
    	 * project, as returned here.
    	 */
    	IProjectStructureProvider getImporter();
    	/**
    	 * May be null when the attachment is to be imported through the provider above.
    	 */
    	IProject getAlreadyAttachedProject();    	
    }
	
    /**
     * Returns the projects that need to be attached during project import.
     * @param importRootProject the imported project at root level of the imported structure.
     * @param progresMonitor the progress monitor
     * @return list of attachments needed for the given project structure
     */
	List<IProjectAttachment> getNewProjectsToAttach(IProject importRootProject, IProgressMonitor progresMonitor);

    /*
     * Returns the data provider for the imported project
     */
    IProjectDataProvider getDataProvider(IProject importRootProject, IProgressMonitor progresMonitor);

}
