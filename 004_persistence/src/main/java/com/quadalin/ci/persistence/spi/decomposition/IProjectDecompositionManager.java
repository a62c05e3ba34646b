package com.quadalin.ci.persistence.spi.decomposition;

import com.quadalin.ci.persistence.decomposition.ProjectAttachmentConfiguration;
import com.quadalin.ci.persistence.IAttachedProject;
import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.PersistenceException;
import com.quadalin.ci.persistence.services.IProjectService;

import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.CheckForNull;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.common.notify.Notifier;
import org.eclipse.emf.common.util.URI;

/**
 * Being an EMF Notifier lets adapters observe it, separate from the ProjectDecompositionListener
 * list.
 */
public interface IProjectDecompositionManager extends IProjectService, Notifier {

	/**
	 * Configurations of the projects attached to this manager's project.
	 */
	public List<ProjectAttachmentConfiguration> getAttached();
	
	/**
	 * Configuration describing how the given project is attached.
	 */
	public ProjectAttachmentConfiguration getConfiguration(IProject attached);

	/**
	 * Get an unmodifiable list with all AttachedProjects that have a non-none projectLocation.
	 * 
	 * @return an unmodifiable list, never <code>null</code>.
	 */
	public List<IProject> getAvailableAttachedProjects();
	
	
	/**
	 * Projects that attach this manager's project. CombinedProjectStructure calls removeAll on the
	 * returned set, so it must be modifiable.
	 */
	Set<IProject> getAttachingProjectSet();
	
	
	/**
	 * Attached projects mapped to their attachment configuration.
	 */
	Map<IProject, ProjectAttachmentConfiguration> getAttachedProjects();
	/**
	 * Attaching projects mapped to their attachment configuration; the opposite direction from
	 * getAttachedProjects.
	 */
	Map<IProject, ProjectAttachmentConfiguration> getAttachingProjects();
	
	/**
	 * Attaches a new (empty) project to this manager's project and returns a handle to the attached project.
	 * 
	 * @param conflictingNames The names that are already in use.
	 * @param location The location that should be used for the attached project.
	 * @param monitor The progress monitor.
	 * @return The newly created project or <code>null</code> if a project cannot be attached to this primary project.
	 * @throws PersistenceException in case of a project name that is already used.
	 */
	IAttachedProject attachNew(Set<String> conflictingNames, URI location, IProgressMonitor monitor) throws PersistenceException;
	
	/**
	 * Attaches projects.
	 * 
	 * @param configuration
	 * @param monitor may be null.
	 * @return The attached project or <code>null</code> if a project cannot be attached to the associated primary project.
	 * @throws PersistenceException in case of a configuration with a different type of project usage than the project
	 *             manager is designed to handle.
	 * 
	 */
	public IProject attachProject(ProjectAttachmentConfiguration configuration, @CheckForNull IProgressMonitor monitor) throws PersistenceException;
	
	/**
	 * Refresh the attachment & detachment of a reference project.
	 */
	public void reattachProject(ProjectAttachmentConfiguration configuration, IProgressMonitor monitor) throws PersistenceException;
	
	/**
	 * Simple detach of one project from another.
	 */
	public void detachProject(IProject old, IProgressMonitor monitor) throws PersistenceException;
	
	

	/**
	 * Add a listener.
	 * 
	 * @param listener to be added, must not be <code>null</code>.
	 * @see #removeListener(ProjectDecompositionListener)
	 * @see #getListeners()
	 */
	public void addListener(ProjectDecompositionListener listener);

	/**
	 * Remove the specified listener.
	 * 
	 * @param listener to be removed, must not be <code>null</code>.
	 * @see #addListener(ProjectDecompositionListener)
	 * @see #getListeners()
	 */
	public void removeListener(ProjectDecompositionListener listener);

	/**
	 * Return a list of all listeners. The list is in the order the listeners were added (so the last listener added
	 * will be the last listener). Changes to this list are not reflected back in the internal list used by this manager.
	 * 
	 * @see #removeListener(ProjectDecompositionListener)
	 * @see #addListener(ProjectDecompositionListener)
	 */
	public List<ProjectDecompositionListener> getListeners();


	/**
	 * Project decomposition can be made manually (true) or is made automatically by analysing other project links (false).
	 * 
	 * @return true if project can be modified manually, false otherwise.
	 */
	public boolean isManuallyReachable();
	
}
