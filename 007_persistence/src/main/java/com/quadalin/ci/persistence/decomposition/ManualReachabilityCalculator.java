package com.quadalin.ci.persistence.decomposition;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Stack;

/**
 * The reference algorithms for study of project possibility of being manually reachable from another project.
 */
public class ManualReachabilityCalculator {
	
	/**
	 * Interface for any attachment point
	 */
	public interface AttachmentData {
		
		/**
		 * 
		 * @return true, if this attachment point is a re-shared project
		 */
		boolean isReshared();
		
		/**
		 * 
		 * @return true, if this attachment point is automatically re-shared project
		 */
		boolean isResharedAutomatically();
		
		/**
		 * 
		 * @return true, if this attachment is automatic
		 */
		boolean isAutomatic();
	}
	
	/**
	 * Interface for an attachment object with information about attached project.
	 */
	public interface Attachment<T> extends AttachmentData {

		/**
		 * 
		 * @return attached project.
		 */
		T getProject();
	}

	/**
	 * Interface for an object, which enumerates all attached projects for given one.
	 */
	public interface AttachedProjectsProvider<T> {
		
		List<Attachment<T>> getAttachedProjects(T project);
	}
	
	/**
	 * Interface for an object, which enumerates all attaching projects for given one.
	 */
	public interface AttachingProjecsProvider<T> {
		
		/**
		 * The calculator treats a null or empty list as no attaching projects.
		 */
		List<Attachment<T>> getAttachingProjects(T project);
	}
	
	/**
	 * Checks whether given project could be considered as manually reachable from the given start point.
	 * 
	 * @param source project to which the object, being checked, belongs.
	 * @param target project, which is checked for the reachability in son's project structure
	 * @param start project to be used as the current project in the algorithm.
	 * @param provider used to list all attaching projects of the given one.
	 * 
	 * @return true, if project, being checked, could be considered as manually reachable from the current one.
	 */
	public static <T> boolean isProjectReachable(T source, T target, T start, AttachingProjecsProvider<T> provider) {
		return isProjectReachableExt(source, target, start, provider).isProjectReachable;
	}

	/**
	 * Checks whether the source project could be considered as manually reachable from the given start point.
	 * @param source the original project during the calculation, also the checked target
	 * @param start start project for the calls
	 * @param provider used to list all attaching projects of the given one.
	 * 
	 * @return true, if project, being checked, could be considered as manually reachable from the current one.
	 */
	public static <T> boolean isProjectReachable(T source, T start, AttachingProjecsProvider<T> provider) {
		return isProjectReachableExt(source, start, provider).isProjectReachable;
	}

	/**
	 * Checks whether the source project could be considered as manually reachable from the given start point.
	 * @param source the original project during the calculation, also the checked target
	 * @param start start project for the calls
	 * @param provider used to list all attaching projects of the given one.
	 * 
	 * @return reachability result with the distance to the source project.
	 */
	public static <T> IsProjectReachableResult isProjectReachableExt(T source, T start, AttachingProjecsProvider<T> provider) {
		// The target defaults to source, so this asks whether source can be reached back from
		// start.
		return isProjectReachableExt(source, source, start, provider);
	}
	
	/**
	 * Checks whether given project could be considered as manually reachable from the given start point.
	 * 
	 * @param source project to which the object, being checked, belongs.
	 * @param target project, which is checked for the reachability in son's project structure
	 * @param start project to be used as the current project in the algorithm.
	 * @param provider used to list all attaching projects of the given one.
	 * 
	 * @return reachability result with the distance to the target project.
	 */
	public static <T> IsProjectReachableResult isProjectReachableExt(T source, T target, T start, AttachingProjecsProvider<T> provider) {
		if (source == null || target == null || start == null || provider == null) {
			throw new IllegalArgumentException("Neither of arguments can be null");
		}

		// Projects are compared by identity here, while the visited set relies on equals and
		// hashCode. When start is the target, the result is distance 0 and the provider is never
		// called.
		if (target == start) {
			return new IsProjectReachableResult(true, 0);
		}
		
		Set<T> visitedProjects = new HashSet<T>();
		// Depth-first order, so the reported distance belongs to the first path found and need not
		// be the shortest.
		Stack<ProjectAndDistance<T>> projectsToVisit = new Stack<ProjectAndDistance<T>>();
		projectsToVisit.push(new ProjectAndDistance<T>(start, 0));
		
		while (!projectsToVisit.isEmpty()) {
			ProjectAndDistance<T> currentProjectWithDistance = projectsToVisit.pop();
			T currentProject = currentProjectWithDistance.project;
			// A project can be pushed several times before it is visited; later pops are skipped,
			// which ends cycles.
			if (visitedProjects.contains(currentProject)) {
				continue;
			}
			visitedProjects.add(currentProject);
			List<Attachment<T>> attachments = provider.getAttachingProjects(currentProject);
			if (attachments == null || attachments.isEmpty()) {
				continue;
			}
			for (Attachment<T> attachment : attachments) {
				T attachedProject = attachment.getProject();
				// Only attachments that are both visible and manual are followed.
				if (isAttachmentVisibleFromSource(source, target, attachedProject, attachment)) {
					if (isAttachmentManualFromSourcePerspective(source, target, attachedProject, attachment)) {
						if (attachedProject == target) {
							// Returns as soon as the target is seen, at one step more than the
							// project that lists it.
							return new IsProjectReachableResult(true, currentProjectWithDistance.distance + 1);
						} else {
							projectsToVisit.push(new ProjectAndDistance<T>(attachedProject,
									currentProjectWithDistance.distance + 1));
						}
					}
				}
			}
		}
		
		// Distance is 0 here as well as for target == start, so check isProjectReachable before
		// using it.
		return new IsProjectReachableResult(false, 0);
	}
	
	/**
	 * Calculates set of projects attached manually directly or indirectly starting from source.
	 * @param source project to which the object, belongs; also used as the start project.
	 * @param provider used to list all attached projects of the given one.
	 * 
	 * @return set of attached projects, which are considered as manually reachable from the current one.
	 */
	public static <T> Set<T> getAllReachableProjects(T source, AttachedProjectsProvider<T> provider) {
		// Source doubles as the start project.
		return getAllReachableProjects(source, source, provider);
	}

	/**
	 * Calculates set of projects attached manually directly or indirectly starting from source.
	 * @param source the original project during the calculation
	 * @param start start project for the calls
	 * @param provider used to list all attached projects of the given one.
	 * 
	 * @return set of attached projects, which are considered as manually reachable from the current one.
	 */
	public static <T> Set<T> getAllReachableProjects(T source, T start, AttachedProjectsProvider<T> provider) {
		if (source == null || start == null || provider == null) {
			throw new IllegalArgumentException("Neither of arguments can be null");
		}
		
		Set<T> reachableProjects = new HashSet<T>();
		// Start is always in the result, even when nothing is attached to it.
		reachableProjects.add(start);
		Set<T> visitedProjects = new HashSet<T>();
		Stack<T> projectsToVisit = new Stack<T>();
		projectsToVisit.push(start);
		while (!projectsToVisit.isEmpty()) {
			T currentProject = projectsToVisit.pop();
			if (visitedProjects.contains(currentProject)) {
				continue;
			}
			visitedProjects.add(currentProject);
			List<Attachment<T>> attachments = provider.getAttachedProjects(currentProject);
			if (attachments == null || attachments.isEmpty()) {
				continue;
			}
			for (Attachment<T> attachment : attachments) {
				T attachedProject = attachment.getProject();
				// A null attached project aborts the whole calculation, unlike a null attachment
				// list, which is skipped.
				if (attachedProject == null) {
					throw new IllegalArgumentException("Attached project can not be null");
				}
				if (isAttachmentVisibleFromSource(source, start, currentProject, attachment)) {
					if (isAttachmentManualFromSourcePerspective(source, start, currentProject, attachment)) {
						// Start is never re-added or pushed again, so a cycle back to it stops
						// there.
						if (attachedProject != start) {
							reachableProjects.add(attachedProject);
							projectsToVisit.push(attachedProject);
						}
					}
				}
			}
		}
		return reachableProjects;
	}
	
	/**
	 * Has no setters. Distance is meaningful only when isProjectReachable is true.
	 */
	public static class IsProjectReachableResult {
		
		private boolean isProjectReachable;
		
		private int distance;

		public IsProjectReachableResult(boolean isProjectReachable, int distance) {
			this.isProjectReachable = isProjectReachable;
			this.distance = distance;
		}

		public boolean isProjectReachable() {
			return this.isProjectReachable;
		}

		public int getDistance() {
			return this.distance;
		}
	}

	/**
	 * Checks whether given attachment should be taken into account when analyzing of the manual reachability from the
	 * given sourceProject
	 * @param sourceProject source project during the calculation
	 * @param originatingProject the project from which the project containing attachment is observed
	 * @param projectContainingAttachment the project on which the attachment is defined
	 * @param attachment tested attachment
	 * @return true, if the attachment is visible from the source project
	 */
	private static <T> boolean isAttachmentVisibleFromSource(T sourceProject, T originatingProject, T projectContainingAttachment, AttachmentData attachment) {
		if (sourceProject == null
				|| originatingProject == null
				|| projectContainingAttachment == null
				|| attachment == null) {
			throw new IllegalArgumentException("Neither of arguments can be null");
		}
		// An attachment counts when it is defined directly on source and viewed from source, or
		// when it is re-shared. Any other attachment is hidden.
		if (!((originatingProject == sourceProject && sourceProject == projectContainingAttachment))
				&& !attachment.isReshared()) {
			return false;
		}
		return true;
	}

	/**
	 * Automatic attachments are never manual. Of the rest, only a re-shared, automatically
	 * re-shared attachment not defined directly on source is excluded.
	 */
	private static <T> boolean isAttachmentManualFromSourcePerspective(T sourceProject, T originatingProject, T projectContainingAttachment, AttachmentData attachment) {
		if (sourceProject == null
				|| originatingProject == null
				|| projectContainingAttachment == null
				|| attachment == null) {
			throw new IllegalArgumentException("Neither of arguments can be null");
		}
		
		if (attachment.isAutomatic()) {
			return false;
		}
		
		// Any not automatic attachment from source project is manual
		if ((originatingProject == sourceProject && projectContainingAttachment == sourceProject)
				|| !attachment.isReshared()
				|| (attachment.isReshared() && !attachment.isResharedAutomatically())) {
			return true;
		}
		return false;
	}
	
	/**
	 * Calculates whether the given attachment could be considered
	 * as manual link from the default project point of view.
	 * 
	 * @param project to which the object, being checked, belongs.
	 * @param attachedProject to check project.
	 * @param attachment that should be tested be testing.
	 *  
	 * @return true, if given attachment could be considered as manual link.
	 */
	public static <T> boolean isAttachmentManual(T project, T attachedProject, AttachmentData attachment) {
		// Project serves as both source and originating project, so the direct rule applies only
		// when attachedProject is project itself.
		return isAttachmentManualFromSourcePerspective(project, project, attachedProject, attachment);
	}

	/**
	 * Stack entry pairing a project with its number of attachment steps from start.
	 */
	private static class ProjectAndDistance<T> {
		
		private T project;
		
		private int distance;
		
		public ProjectAndDistance(T project, int distance) {
			this.project = project;
			this.distance = distance;
		}
	}
}
