/*
 * Shows the attachment graph as it will look after a planned removal. The real attaching and
 * attached sets come from each project's IProjectDecompositionManager. The registry then takes
 * away the edges it says are being removed. A null answer from the registry means no edges are
 * removed for that project.
 */
package com.quadalin.ci.persistence.spi.decomposition;

import com.quadalin.ci.persistence.IAttachedProject;
import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.decomposition.IProjectDecompositionManager;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class CombinedProjectStructure {
	private final IUsageRemoveRegistry registry;

	public CombinedProjectStructure(IUsageRemoveRegistry registry) {
		this.registry = registry;
	}

	/**
	 * Returns the project's attaching projects minus those the registry says it is being detached
	 * from, which leaves those still attaching it.
	 */
	public Set<IProject> getAttachingProjects(IProject project) {
		Set<IProject> attaching = project.getService(IProjectDecompositionManager.class).getAttachingProjectSet();
		Set<IProject> calcRemoveFrom = this.registry.getRemoveFrom(project);
		if (calcRemoveFrom != null) {
			attaching.removeAll(calcRemoveFrom);
		}
		return attaching;
	}

	public Set<IProject> getAttachedProjects(IProject project) {
		IProjectDecompositionManager manager = project.getService(IProjectDecompositionManager.class);
		// Copies the manager's list into a new HashSet, so removing registry edges leaves the
		// manager's list unchanged.
		Set<IProject> attached = new HashSet<>(manager.getAvailableAttachedProjects());
		Set<IProject> removeTo = this.registry.getRemoveTo(project);
		if (removeTo != null) {
			attached.removeAll(removeTo);
		}
		return attached;
	}

	/**
	 * Depth-first walk over the reduced attached edges. The contains check stops repeat visits, so
	 * shared children and cycles are handled. Only IAttachedProject children are followed.
	 */
	public void collectChildren(IAttachedProject start, Collection<IAttachedProject> collected) {
		collected.add(start);
		for (IProject child : getAttachedProjects(start)) {
			if (child instanceof IAttachedProject && !collected.contains(child)) {
				collectChildren((IAttachedProject) child, collected);
			}
		}
	}
}
