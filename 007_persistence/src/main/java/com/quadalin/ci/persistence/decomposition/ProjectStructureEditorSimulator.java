package com.quadalin.ci.persistence.decomposition;

import com.quadalin.ci.persistence.IAttachedProject;
import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.services.IProjectService;

import java.util.Map;
import java.util.Set;

/**
 * Used to simulate changes in project structure without actual modification of projects.
 *
 */
public interface ProjectStructureEditorSimulator extends IProjectService {

	/**
	 * Start simulation of project structure modifications.
	 * @return simulating environment
	 * @throws ProjectAccessException if exclusive access to project structure cannot be obtained
	 */
	SimulationEnvironment startSimulation();
	
	/**
	 * Simulating environment.
	 *
	 */
	public interface SimulationEnvironment {

		/**
		 * Simulates detaching of <code>detachedProject</code> from <code>attachingProject</code>.
		 *
		 * @param attachingProject The project to which <code>detachedProject</code> is attached.
		 * @param detachedProject The project to detach from <code>attachingProject</code>.
		 */
		void detachProject(IProject attachingProject, IProject detachedProject);
		
		/**
		 * Remove projects from project structure.
		 * @param projectsToRemove set of projects to remove.
		 */
		void removeProjects(Set<IAttachedProject> projectsToRemove);
		
		/**
		 * Bulk detach projects from other projects.
		 * @param attachmentsToRemove set of attachments to remove.
		 */
		void bulkDetach(AttachmentSet attachmentsToRemove);

		/**
		 * @return set of projects, which would be removed.
		 */
		Set<IAttachedProject> getRemovedProjects();

		/**
		 * @return set of projects, which would be changed.
		 */
		Set<IProject> getModifiedProjects();
		
		/**
		 * @return set of attachments which would be detached.
		 */
		AttachmentSet getRemovedAttachments();
		
		/**
		 * Queries whether the specified project is reachable be in the current simulated structure.
		 * <p>
		 * The following conditions can cause the specified project to be unreachable:
		 * <br>  1. There is no manual attachment to the specified project in the primary structure
		 * <br>  2. All manual attachments of the specified project in the primary structure have been detached during
		 * simulation by {@link #detachProject(IProject, IProject)} or {@link #bulkDetach(AttachmentSet)}
		 * @param project The project to check for reachability from the primary project that simulation was started
		 * for.
		 * @return <code>true</code> if the specified project is reachable from the primary project for this simulation,
		 * or <code>false</code> otherwise.
		 */
		boolean isManuallyReachable(IAttachedProject project);

		/**
		 * Returns the projects attached to <code>project</code> in the current simulated structure (after all the
		 * modifications have been applied).
		 *
		 * @param project The project for which to obtain attached projects.
		 *
		 * @return The descendant projects of <code>project</code> in the simulation, or an empty map if none
		 */
		Map<IProject, ProjectAttachmentConfiguration> getAttachedProjects(IProject project);

		/**
		 * Returns the projects that reference <code>project</code> in the current simulated structure
		 * (after all the modifications have been applied).
		 *
		 * @param project The project for which to obtain attaching projects.
		 *
		 * @return The ancestor projects of <code>project</code> in the simulation, or an empty map if none
		 */
		Map<IProject, ProjectAttachmentConfiguration> getAttachingProjects(IProject project);
	}
}
