package com.quadalin.ci.persistence.resources.reshare;

import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.PersistenceException;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubProgressMonitor;

/**
 * Class responsible for connecting all projects which can be automatically attached.
 * <p>
 * It is possible that candidate projects are not connected successfully all together because graph
 * of reachability between them have several connected subgraphs. These disconnected subgraphs are
 * connected separately, with minimal distance between each subgraph.
 */
public class ProjectAssigner {
	
	/**
	 * Helper class for returning reachability calculation results.
	 */
	public static class ReachabilityResult {
		private boolean isReachable;
		private int distance;
		
		public ReachabilityResult(boolean isReachable, int distance) {
			this.isReachable = isReachable;
			this.distance = distance;
		}
		
		/**
		 * Returns true if target project is reachable from source project.
		 */
		public boolean isReachable() {
			return isReachable;
		}
		
		/**
		 * Returns some integer used to indicate how far target project is from source project.
		 * <p>
		 * This value is meant to be used for comparison of distances from source project
		 * to other projects in graph. It does not have to make any sense in terms of usage
		 * context.
		 */
		public int getDistance() {
			return distance;
		}
	}
	
	/**
	 * Helper context class which provides several methods for reachability calculation and applying reachability.
	 */
	public interface AssignmentContext {
		/**
		 * Returns a set of source projects, which are projects which can be used for finding
		 * target project for further connection.
		 */
		public Set<IProject> getSourceProjects();

		/**
		 * Returns a set of target projects, which are projects which can be found and used for
		 * further connection.
		 */
		public Set<IProject> getTargetProjects();
		
		/**
		 * Returns object with reachability calculation result,
		 * reached from source project to target project.
		 */
		public ReachabilityResult getReachability(IProject source, IProject target);
		
		/**
		 * Applies assignment to suggested project.
		 */
		public void apply(IProject project, IProgressMonitor monitor) throws PersistenceException;
	}
	
	/**
	 * Assigns projects according to reachability information and policies.
	 */
	public static void assign(AssignmentContext context, IProgressMonitor monitor)  throws PersistenceException {
		// The progress budget is 1000 units. Every path either hands all of it to apply calls or
		// leaves the remainder to monitor.done() in the finally block.
		int totalWork = 1000;
		try {
			monitor.beginTask("", totalWork);
			
			Set sources = context.getSourceProjects();
			Set targets = context.getTargetProjects();
			
			// Without sources or targets nothing can be connected, so the whole budget is reported
			// at once.
			if (sources.isEmpty() || targets.isEmpty()) {
				monitor.worked(totalWork);
				return;
			}
			
			// Projects from source can have more than one attaching project.
			// We have to decide which one of them we should attach the source projects to.
			// For now no better solution is implemented than simply collecting which projects
			// are reachable and select one of them.
			
			// Find all reachable projects in source list
			// and save distance from source projects (needed for grouping below)
			Set reachableProjects = new HashSet();
			// Maps each reachable target to a map from source to distance. Only targets that reach
			// at least one source get an entry.
			Map reachableTargets = new HashMap();
			for (Iterator it = targets.iterator(); it.hasNext();) {
				IProject target = (IProject) it.next();
				
				for (Iterator it2 = sources.iterator(); it2.hasNext();) {
					IProject source = (IProject) it2.next();

					ReachabilityResult resultExt = context.getReachability(source, target);

					if (resultExt.isReachable()) {
						Map reachableSources = (Map) reachableTargets.get(target);
						if (reachableSources == null) {
							reachableSources = new HashMap();
							reachableTargets.put(target, reachableSources);
						}
						// Each pair is asked exactly once, so a source keeps one distance per
						// target.
						reachableSources.put(source, resultExt.getDistance());
						reachableProjects.add(source);
					}
				}
			}
			
			// If there is nothing to reshare or nothing to attach
			// do not try to attach anything.
			if (reachableTargets.isEmpty()) {
				// Nothing is reachable. The remaining progress is closed by the finally block.
				return;
			}
			
			// If there is single owning project, attach all reachable projects to it.
			if (reachableTargets.size() == 1) {
				// With one reachable target there is nothing to choose, so it receives the whole
				// budget.
				IProject target = (IProject) reachableTargets.keySet().iterator().next();
				
				context.apply(target, new SubProgressMonitor(monitor, totalWork));
				return;
			}
			
			// Create map from attached project to owning projects
			// Attached projects can be connected to several owning projects,
			// but we will find the closest owning project and use that one.
			Map preferredOwningProjects = new HashMap();
			for (Iterator it = reachableProjects.iterator(); it.hasNext();) {
				IProject usedProject = (IProject) it.next();
				
				// -1 means no distance is recorded yet for this source.
				int closestDistance = -1;
				for (Iterator it2 = reachableTargets.entrySet().iterator(); it2.hasNext();) {
					Map.Entry mapEntry = (Map.Entry) it2.next();
					IProject targetProject = (IProject) mapEntry.getKey();
					Map distances = (Map) mapEntry.getValue();
					
					Integer currentDistance = (Integer) distances.get(usedProject);
					// The comparison is strict, so on equal distances the target met first in
					// HashMap order is kept.
					if (currentDistance != null && (closestDistance == -1 || currentDistance < closestDistance)) {
						preferredOwningProjects.put(usedProject, targetProject);
						closestDistance = currentDistance;
					}
				}
			}
			
			// Get set of unique owning projects
			// (used for getting number of groups (disconnected subgraphs)
			Set uniqueProjects = new HashSet(preferredOwningProjects.values());
			// All sources prefer the same target, so one apply covers them.
			if (uniqueProjects.size() == 1) {
				// There is only a single connected subgraph
				// attach all candidates to the only owning project.
				IProject owningProject = (IProject) uniqueProjects.iterator().next();

				context.apply(owningProject, new SubProgressMonitor(monitor, totalWork));
				return;
			}

			// There are more disconnected subgraphs
			// (unique projects represent roots of these subgraphs).
			// We have to connect them together as well.
			// We will get projects from each subgraph, unprocessed as much as possible.
			Set unprocessedSources = new HashSet(reachableProjects);
			
			// Targets already chosen are skipped in later passes, so each is applied at most once.
			Set bestOwningProjects = new HashSet();
			boolean processed;
			// Greedy cover: each pass picks the target that reaches the most still-unprocessed
			// sources. A target counts every source it reaches, not only the ones that prefer it.
			// Example: T1 reaches A(2) and B(4), which is 2 sources with average 3.0. T2 reaches
			// B(1) and C(1), which is 2 sources with average 1.0. T2 is chosen first, then T1 for
			// A.
			do {
				processed = false;

				Set currentDistances = null;
				double averageDistance = 0;
				
				// find the closest group (disconnected subgraph)
				// which has maximal count of unprocessed projects,
				// and has minimal average distance from root node.
				IProject bestOwningProject = null;
				// The first candidate in a pass is always accepted. Later ones replace it only
				// when strictly better.
				boolean bestSet = true;
				int bestCount = 0;
				// A target is visited once for every source that prefers it. A repeat gives the
				// same count and average, so the strict comparisons ignore it.
				for (Iterator it = preferredOwningProjects.entrySet().iterator(); it.hasNext();) {
					Map.Entry mapEntry = (Map.Entry) it.next();
					IProject owningProject = (IProject) mapEntry.getValue();
					
					if (bestOwningProjects.contains(owningProject)) {
						continue;
					}
					
					Map distances = (Map) reachableTargets.get(owningProject);
					
					// Check if there is any unprocessed project within the group.
					if (Collections.disjoint(unprocessedSources, distances.keySet())) {
						continue;
					}
					
					// scan root project(s) in group
					// for calculating root average distance
					Set rootProjects = new HashSet();
					int totalDistance = 0;
					for (Iterator it2 = distances.entrySet().iterator(); it2.hasNext();) {
						Map.Entry entry = (Map.Entry) it2.next();
						IProject usedProject = (IProject) entry.getKey();
						if (!unprocessedSources.contains(usedProject)) {
							continue;
						}
						
						rootProjects.add(usedProject);
						totalDistance += (Integer) entry.getValue();
					}
					
					// Set average distance, number of projects in group
					// and process if unprocessed is maximal,
					// and if average distance is minimum for group unprocessed projects count
					int unprocessedCount = rootProjects.size();
					double currentAverage = (double) totalDistance / unprocessedCount;
					if (unprocessedCount > 0 && (
							bestSet ||
							unprocessedCount > bestCount ||
							// if best and current count is equal,
							// we select lower distance one.
							(unprocessedCount == bestCount && currentAverage < averageDistance))) {
						bestSet = false;
						bestOwningProject = owningProject;
						currentDistances = rootProjects;
						averageDistance = currentAverage;
						bestCount = unprocessedCount;
					}
				}
				
				// Add to list owning project which covers most the unprocessed projects
				if (bestOwningProject != null) {
					processed = true;
					Set processedInGroup = currentDistances;

					// remove currently processed projects from unprocessed list.
					unprocessedSources.removeAll(processedInGroup);
					bestOwningProjects.add(bestOwningProject);
				}
				
			} while (!unprocessedSources.isEmpty() && processed);
			
			// Apply assignment to every selected owning project.
			// There can be more than one projects, which cover maximal number of candidate projects.
			// Distribute monitor to all processed projects.
			int subTotalWork = totalWork / bestOwningProjects.size();
			for (Iterator it = bestOwningProjects.iterator(); it.hasNext();) {
				IProject owningProject = (IProject) it.next();
				
				context.apply(owningProject, new SubProgressMonitor(monitor, subTotalWork));
			}

		} finally {
			// This runs on every early return and on exceptions, so the monitor is always
			// finished.
			monitor.done();
		}
	}

}
