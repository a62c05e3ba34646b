package com.quadalin.ci.persistence.spi;

import com.quadalin.ci.persistence.IAttachedProject;
import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.IProjectRepository;
import com.quadalin.ci.persistence.PersistenceException;
import com.quadalin.ci.persistence.ProjectRepositoryEvent;
import com.quadalin.ci.persistence.decomposition.ProjectAttachmentConfiguration;
import com.quadalin.ci.persistence.spi.mounting.IProjectRepositoryMountingHelper;

import java.util.Set;

import javax.annotation.CheckForNull;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.common.util.URI;

/**
 * Project repository implementation specific API. This is <b>internal</b> project
 * repository APIs.
 * 
 * 
 */
public interface IProjectRepositoryInternal extends IProjectRepository
{
    /**
     * Returns the attached project described by the given attachment configuration.
     * 
     * @param attachmentConfiguration describes how to load the project.
     */
    public IAttachedProject getAttachedProject(ProjectAttachmentConfiguration attachmentConfiguration, IPrimaryProjectInternal owningProject, IProgressMonitor monitor) throws PersistenceException;

	
    /**
     * Returns new {@link IAttachedProject}.
     * 
     * @param namespaceURIs set of namespaces URIs which is used to parse attached project resource.
     * @throws PersistenceException if creating operation of attached project failed.
     */
    public IAttachedProject createAttachedProject(URI location, Set<String> namespaceURIs, IPrimaryProjectInternal owningProject, IProgressMonitor monitor) throws PersistenceException;

    /**
     * Checks if the project has to be updated before attaching.
     * @return false if project is up-to-date; true otherwise
     */
    public boolean projectHasToBeUpdatedBeforeAttaching(IProject parentProject, ProjectAttachmentConfiguration attachment, IProjectRepository parentProjectRepository);

    /**
     * @param project for which we collect set of projects
     * @return set of projects.
     */
    @CheckForNull
    public Set<IProject> collectNonChildrenProjectsInvolvedInUpdateOfProject(IProject project);
    
    /**
     * Collect projects to load before attached project.
     * @param attachedProject an attached project 
     * @return set of projects should be loaded before target attached project is loaded.
     */
    @CheckForNull
    public Set<IProject> collectTopLevelProjectsThatHaveToBeUpdatedToLoadProject(IAttachedProject attachedProject);
    
    /**
     * Internal repository accessors used by persistence code.
     */
    public IProjectRepositoryMountingHelper getMountingHelper();
    
    /**
     * The access controller answers canRead checks for project locations.
     */
    public ProjectAccessController getProjectAccessController();
    
    /**
     * Shared factory for this repository's descriptors.
     */
    public DescriptorFactory getDescriptorFactory();

	/**
	 * Fires a repository event.
	 */
	public void fireEvent(ProjectRepositoryEvent event, IProgressMonitor progressMonitor);

	/**
	 * Returns number of registered listeners.
	 */
	public int getListenerTicks();
}
