/*
 * Provides an IProjectCallbackHandler that agrees to every request without any decision logic.
 * Each boolean callback returns true whatever projects are passed in, so updates, saves,
 * rollbacks, lock updates and loads of dependent projects are always accepted. The unload callback
 * reports the projects as to be saved with no comment.
 */
package com.quadalin.ci.persistence;

import com.quadalin.ci.persistence.decomposition.ProjectAttachmentConfiguration;

import java.util.Set;

import org.eclipse.emf.ecore.EObject;

public class DefaultProjectCallbackHandler implements IProjectCallbackHandler {

	@Override
	public boolean attachRequiresUpdateOfProjects(IProject rootProject, ProjectAttachmentConfiguration projectAttachmentConfiguration, Set<IProject> dependentProjects) {
		return true;
	}

	@Override
	public boolean projectUpdateInvolvesUpdateOfOtherProjects(IProject project, Set<IProject> dependentProjects) {
		return true;
	}

	@Override
	public boolean projectSaveRequireUpdateOfProjects(IProject project, Set<IProject> dependentProjects) {
		return true;
	}

	@Override
	public boolean lockOperationRequiresUpdateOfProjects(Set<IProject> dependentProjects) {
		return true;
	}

	@Override
	public boolean projectLoadRequiresUpdateOfProjects(IAttachedProject project, Set<IProject> dependentProjects) {
		return true;
	}

	@Override
	public boolean projectSaveRequiresSaveOfOtherProjectsDueToDependencies(IProject project) {
		return true;
	}

	@Override
	public ProjectSaveCallbackResult projectUnloadRequiresSaveOfProjects(IAttachedProject project, Set<IProject> dependentProjects, Set<EObject> resources) {
		// The comment is null, so callers reading getSaveComment from this result receive null.
		return new ProjectSaveCallbackResult(true, null);
	}

	@Override
	public boolean projectRollbackInvolvesRollbackOfOtherProjects(IProject project, Set<IProject> dependentProjects) {
		return true;
	}
}
