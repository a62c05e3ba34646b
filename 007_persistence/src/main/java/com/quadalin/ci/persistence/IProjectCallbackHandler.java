package com.quadalin.ci.persistence;

import com.quadalin.ci.persistence.decomposition.ProjectAttachmentConfiguration;

import java.util.Set;

import org.eclipse.emf.ecore.EObject;

/**
 * Interface for callback handlers
 * <p>
 * The implementations of this interface are used to decide which actions
 * should be performed automatically or to ask user what should be performed.
 *
 */
public interface IProjectCallbackHandler {

	/**
	 * This callback is called when one wants to update project with dependent
	 * projects (projects which depends on the other projects)
	 * @param project which updates
	 * @param dependentProjects dependent projects for <code>project</code>
	 * that can be updated
	 */
	boolean projectUpdateInvolvesUpdateOfOtherProjects(IProject project, Set<IProject> dependentProjects);

	/**
	 * This callback is called just before the attach resource procedure.
	 * @param project that will start procedure
	 * @param configuration of the attach procedure
	 * @param dependentProjects dependent projects for <code>project</code>
	 * @return true if projects (root and dependent) should be saved
	 * before attaching project
	 */
	boolean attachRequiresUpdateOfProjects(IProject project, ProjectAttachmentConfiguration configuration, Set<IProject> dependentProjects);

	/**
	 * This callback is called when one wants to save project with dependent projects
	 * @param project which saves
	 * @param dependentProjects dependent projects for <code>project</code>
	 * that can be saved
	 * @return true if they should be saved automatically
	 */
	boolean projectSaveRequireUpdateOfProjects(IProject project, Set<IProject> dependentProjects);

	/**
	 * This callback is called when user want to affect locked resource in other projects 
	 * @param dependentProjects for selected resources
	 * @return true if update of projects
	 */
	boolean lockOperationRequiresUpdateOfProjects(Set<IProject> dependentProjects);

	/**
	 * This callback is called when load procedure depends on other projects
	 * @param project that will start procedure
	 * @param dependentProjects dependent projects for <code>project</code>
	 * that will perform load procedure
	 * @return true if user should manually choose projects
	 */
	boolean projectLoadRequiresUpdateOfProjects(IAttachedProject project, Set<IProject> dependentProjects);

	/**
	 * This callback is called when project with dependent project saves.
	 * In this case project start procedure for saving the other projects.
	 * @param project which saves
	 */
	boolean projectSaveRequiresSaveOfOtherProjectsDueToDependencies(IProject project);

	/**
	 * Called before an attached project unloads, with the affected objects in dirtyResources. The
	 * result tells whether a save was made and with which comment; the comment may be null.
	 */
	ProjectSaveCallbackResult projectUnloadRequiresSaveOfProjects(IAttachedProject project, Set<IProject> dependentProjects, Set<EObject> dirtyResources);

	/**
	 * This callback is called when rollback depends on other projects.
	 * @param project that will start rollback
	 * @param dependentProjects dependent projects for <code>project</code>
	 * that will perform rollback procedure
	 * @return true if projects (root and dependent) should be saved
	 * before rollback procedure
	 */
	boolean projectRollbackInvolvesRollbackOfOtherProjects(IProject project, Set<IProject> dependentProjects);

	/**
	 * Result of the save request made before unloading a project
	 */
	public static class ProjectSaveCallbackResult {
		/**
		 * Set by the constructor. The class offers no setters, so a result does not change once it
		 * is built.
		 */
		boolean saved;
		String saveComment;

		/**
		 * saveComment may be null, as DefaultProjectCallbackHandler passes. isSaved alone tells
		 * whether a save happened.
		 */
		public ProjectSaveCallbackResult(boolean saved, String saveComment) {
			this.saved = saved;
			this.saveComment = saveComment;
		}

		public boolean isSaved() {
			return saved;
		}

		public String getSaveComment() {
			return saveComment;
		}
	}

}
