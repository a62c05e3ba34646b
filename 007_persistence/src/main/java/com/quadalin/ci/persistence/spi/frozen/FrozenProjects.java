package com.quadalin.ci.persistence.spi.frozen;

import com.quadalin.ci.persistence.IProject;

/**
 * Utility class to check {@link FrozenProject}
 *
 */
public class FrozenProjects {

	/**
	 * Checks whether the project is frozen
	 * @param project the project to check
	 * @return {@code true} when the project is frozen, {@code false} otherwise.
	 */
	public static boolean isFrozen(IProject project) {
		// A project without this service counts as not frozen.
		FrozenProject frozenProject = project.getService(FrozenProject.class);
		if (frozenProject != null && frozenProject.isFrozen()) {
			return true;
		}
		return false;
	}

	/**
	 * Returns the reason why the project is frozen
	 * @param project the project to check
	 * @return the reason, or null if the service is unknown or there was no reason provided
	 */
	public static String getFrozenReason(IProject project) {
		// Returns null both when the service is absent and when it was frozen with no reason.
		FrozenProject frozenProject = project.getService(FrozenProject.class);
		return frozenProject != null ? frozenProject.getFrozenReason() : null;
	}
	
	/**
	 * @param project the project
	 * @return FrozenProject instance for project, null if the service is unknown
	 * @see IProject#getService(Class)
	 */
	public static FrozenProject get(IProject project) {
		// May return null, so callers must check before use.
		return project.getService(FrozenProject.class);
	}
}
