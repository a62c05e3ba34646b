package com.quadalin.ci.persistence.decomposition;

import com.quadalin.annotation.OpenApiAll;
import com.quadalin.ci.persistence.IAttachedProject;
import com.quadalin.ci.persistence.IProject;

import java.util.Set;

/**
 * Used to confirm if attached project can be removed. When there is attached
 * project that is still used by modified project it is dangerous to delete it if
 * modified project is not updated.
 */
@OpenApiAll
public interface IAttachedProjectRemoverCallback
{

	/**
	 * Should be implemented to confirm if attached projects can be safely removed.
	 * Projects from currentlyUsedProjects set use attached projects, so this is
	 * potentially dangerous.
	 * 
	 * @param attachedProjectsToRemove
	 *            attached projects to remove
	 * @param currentlyUsedProjects
	 *            projects that will still use attached project, will be null if
	 *            they are not known
	 * @return true if attached projects can be safely removed
	 */
	public boolean confirmRemove( Set<IAttachedProject> attachedProjectsToRemove, Set<IProject> currentlyUsedProjects );

}
