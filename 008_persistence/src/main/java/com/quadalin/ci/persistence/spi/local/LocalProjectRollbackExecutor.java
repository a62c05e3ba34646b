package com.quadalin.ci.persistence.spi.local;

import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.PersistenceException;
import com.quadalin.ci.persistence.internal.attachment.AttachedProjectUtil;
import com.quadalin.ci.persistence.spi.AbstractProject;
import com.quadalin.ci.persistence.spi.IRollbackExecutor;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Implementation for rollback for local project
 */
public class LocalProjectRollbackExecutor implements IRollbackExecutor {
	/** The local project to rollback */
	AbstractProject contextProject;
	/** Set of local projects. Will be returned when calling getOtherRolledbackProjects().*/	
	Set<IProject> otherProjects = null;

	/**
	 * Constructor for LocalProjectRollbackExecutor
	 * it collects other project which need to be updated after rollback 
	 */
	public LocalProjectRollbackExecutor(AbstractProject project) {
		super();
		this.contextProject = project;
		// collect projects that needs to be updated
		Set<IProject> localprojects = AttachedProjectUtil.getAttachedProjects(project);
		// When no project is attached this guard is skipped, so otherProjects stays null rather
		// than becoming an empty set.
		if (!localprojects.isEmpty()) {
			for (IProject p : localprojects) {
				// Every attached project must be an AbstractProject; any other IProject
				// implementation fails here with ClassCastException.
				addProject((AbstractProject) p);
			}
		}
	}

	/**
	 * Adds other project which is also need to be updated
	 * @param pr The project to be rolled back.
	 */
	private void addProject(IProject pr) {
		// self project is implicitly notified
		if (otherProjects == null) {
			otherProjects = new HashSet<IProject>();
		}
		this.otherProjects.add(pr);
	}

	/**
	 * Executes rollback. 
	 * The monitor provided for the task.
	 * 
	 * @param monitor The <code>IProgressMonitor</code> to inform about progress.
	 */
	public void executeRollback(IProgressMonitor monitor) throws PersistenceException {
		// notify self that project has been rolled back
		contextProject.update(true, monitor);
	}

	/**
	 * Gets projects which are effectively rolledback. This method does not return project passed in the context. This should be called only after operation is completed.
	 * 
	 * @return Returns the set of the IProject rolled back.
	 */
	public Set<IProject> getOtherRolledBackProjects() {
		// Returns null, not an empty set, when no attached projects were found. Otherwise it
		// returns the internal set itself, not a copy.
		return otherProjects;
	}

}
