package com.quadalin.ci.persistence.decomposition;

import com.quadalin.ci.persistence.IAttachedProject;
import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.PersistenceException;
import com.quadalin.ci.persistence.ProjectDecompositionListener;
import com.quadalin.ci.persistence.services.IProjectService;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.common.notify.Notifier;
import org.eclipse.emf.common.util.URI;

/**
 * Also an EMF Notifier, so adapters can observe it alongside ProjectDecompositionListeners.
 */
public interface IProjectDecompositionManager extends IProjectService, Notifier {

	public abstract List<ProjectAttachmentConfiguration> getAttached();

	public abstract ProjectAttachmentConfiguration getConfiguration(IProject project);

	/**
	 * Progress for the attach, reattach and detach operations below goes to the given monitor.
	 * Their failures surface as PersistenceException.
	 */
	public abstract List<IProject> getAvailableAttachedProjects();

	public abstract Set<IProject> getAttachingProjectSet();

	/**
	 * Gets the map with attached projects and usages.
	 */
	public abstract Map<IProject, ProjectAttachmentConfiguration> getAttachedProjects();

	/**
	 * Gets the map with attaching projects and usages.
	 */
	public abstract Map<IProject, ProjectAttachmentConfiguration> getAttachingProjects();

	/**
	 * Attaches a new project.
	 * 
	 * @return newly attached project
	 */
	public abstract IAttachedProject attachNew(Set<String> names, URI uri, IProgressMonitor monitor)
			throws PersistenceException;

	/**
     * Attaches existing project.
     * 
	 * @param configuration {@link ProjectAttachmentConfiguration} describing attachment.
     * @return attached project
     */
	public abstract IProject attachProject(ProjectAttachmentConfiguration configuration, IProgressMonitor monitor)
            throws PersistenceException;

	/**
	 * Attach with different {@link ProjectAttachmentConfiguration configuration}.
	 */
     public abstract void reattachProject(ProjectAttachmentConfiguration configuration, IProgressMonitor monitor)
             throws PersistenceException;

	/**
	 * Detaches the given project.
	 */
	public abstract void detachProject(IProject attached, IProgressMonitor monitor)
			throws PersistenceException;

    /**
     * Listeners registered here are the ones that getListeners returns.
     */
    public abstract void addListener(ProjectDecompositionListener listener);

    public abstract void removeListener(ProjectDecompositionListener listener);

     /** 
      * Returns current attachment listeners.
      */
     public List<ProjectDecompositionListener> getListeners();

}
