/*
 * Static helpers over the attachment graph, used to plan which attached projects a bulk removal
 * may drop. Graphs are maps from a project to a set of projects. toUsageMap turns an AttachmentSet
 * into attaching to attached, and invertMap reverses any such map. calcProjectsToRemove combines
 * the current graph from decomposition managers with a planned-removal map through
 * UsageRemoveRegistry and CombinedProjectStructure. It then drops every candidate that would still
 * be attached from outside.
 */
package com.quadalin.ci.persistence.spi.decomposition;

import com.quadalin.ci.persistence.decomposition.AttachmentSet;
import com.quadalin.ci.persistence.decomposition.IProjectDecompositionManager;
import com.quadalin.ci.persistence.IAttachedProject;
import com.quadalin.ci.persistence.IPrimaryProject;
import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.util.MultiValueHashMap;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class DecompositionUtil {
	/**
	 * Gets all children recursively
	 * 
	 * @param primary
	 * @return set containing all children of {@code primary}. May be empty, never
	 *         <code>null</code>
	 */
	public static Set<IAttachedProject> collectAllChildren(IPrimaryProject primary) {
		// The primary itself is never added, only what is reachable below it.
		Set<IAttachedProject> allChildren = new HashSet<>();
		IProjectDecompositionManager decomposition = primary.getService(IProjectDecompositionManager.class);
		for (IProject child : decomposition.getAvailableAttachedProjects()) {
			if (child instanceof IAttachedProject && !allChildren.contains(child)) {
				collectChildren((IAttachedProject) child, allChildren);
			}
		}
		return allChildren;
	}

	/**
	 * Calculate which projects can be removed in one bulk operation in
	 * preservation of all reachability dependencies.
	 * 
	 * @param usages
	 * @return set of Attached Projects that can be removed. May be empty, never
	 *         <code>null</code>.
	 */
	public static Set<IAttachedProject> calcProjectsToRemove(Map<IProject, Set<IProject>> usages) {
		// Candidates are every attached key of the map plus all of its current descendants.
		Set<IAttachedProject> removables = new HashSet<>();
		for (IProject project : usages.keySet()) {
			if (project instanceof IAttachedProject) {
				collectChildren((IAttachedProject) project, removables);
			}
		}
		// Passing invert=true treats usages as attached to attaching. With A attached to P and Q,
		// usages {A to {P}}, and B a child of A: A still has Q attaching it, and Q is not a
		// candidate. So A and B both become non-removable and the result is empty. Without Q, A
		// has no remaining attacher. B's only attacher is A, which is a candidate, so both are
		// returned.
		UsageRemoveRegistry registry = new UsageRemoveRegistry(usages, true);
		CombinedProjectStructure ps = new CombinedProjectStructure(registry);
		// collect all projects which can not be yet removed
		Set<IAttachedProject> nonRemovables = new HashSet<>();
		for (IAttachedProject removable : removables) {
			// Once marked non-removable, a project's subtree is already marked, so the check is
			// skipped.
			if (nonRemovables.contains(removable)) {
				continue;
			}
			Collection<IProject> remainingAttaching = ps.getAttachingProjects(removable);
			if (!remainingAttaching.isEmpty() && !removables.containsAll(remainingAttaching)) {
				ps.collectChildren(removable, nonRemovables);
			}
		}
		removables.removeAll(nonRemovables);
		return removables;
	}
	
	public static Map<IProject, Set<IProject>> toReverseUsageMap(AttachmentSet attachments) {
		Map<IProject, Set<IProject>> usages = toUsageMap(attachments);
		return invertMap(usages);
	}
	
	public static void collectChildren(IAttachedProject start, Collection<IAttachedProject> collected) {
		collected.add(start);
		IProjectDecompositionManager decomposition = start.getService(IProjectDecompositionManager.class);
		for (IProject child : decomposition.getAvailableAttachedProjects()) {
			if (child instanceof IAttachedProject && !collected.contains(child)) {
				collectChildren((IAttachedProject) child, collected);
			}
		}
	}

	public static Map<IProject, Set<IProject>> toUsageMap(AttachmentSet attachments) {
		Map<IProject, Set<IProject>> usages = new HashMap<>();
		for (IProject attaching : attachments.getAttachingProjects()) {
			Set<IProject> attached = attachments.getAttachedProjects(attaching);
			// Each attached set is copied, so changes to the map do not reach the AttachmentSet.
			usages.put(attaching, new HashSet<>(attached));
		}
		return usages;
	}
	
	/**
	 * Reverses edges: {A to {X, Y}, B to {X}} becomes {X to {A, B}, Y to {A}}. A key whose set is
	 * empty has no entry in the result.
	 */
	public static <K> Map<K, Set<K>> invertMap(Map<K, Set<K>> original) {
		MultiValueHashMap<K, K> reversed = new MultiValueHashMap<>();
        for (Map.Entry<K, Set<K>> entry1 : original.entrySet()) {
            K old_key = entry1.getKey();
			for (K old_value : entry1.getValue()) {
                reversed.append(old_value, old_key);
            }
        }
        return reversed;
	}


	
	
	/**
	 * Keeps the removal map both ways. The invert flag says which direction the passed map already
	 * has. With invert=true, usages is read as attached to attaching, so getRemoveFrom(p) returns
	 * usages.get(p).
	 */
	static class UsageRemoveRegistry implements IUsageRemoveRegistry {
		private final Map<IProject, Set<IProject>> usageMap;
		private final Map<IProject, Set<IProject>> reverseUsageMap;

		UsageRemoveRegistry(Map<IProject, Set<IProject>> usages, boolean invert) {
			this.usageMap = invert ? invertMap(usages) : usages;
			this.reverseUsageMap = invert ? usages : invertMap(usages);
		}

		@Override
		public Set<IProject> getRemoveFrom() {
			return usageMap.keySet();
		}

		@Override
		public Set<IProject> getRemoveFrom(IProject to) {
			return reverseUsageMap.get(to);
		}

		@Override
		public Set<IProject> getRemoveTo() {
			return reverseUsageMap.keySet();
		}

		@Override
		public Set<IProject> getRemoveTo(IProject from) {
			return usageMap.get(from);
		}

	}
}
