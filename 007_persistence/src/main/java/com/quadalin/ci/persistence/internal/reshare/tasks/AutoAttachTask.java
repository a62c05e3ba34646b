/*
 * Attaches, without user action, projects that the current attached project uses manually but has
 * not attached yet. execute builds two sets: the automatically attached projects that no manually
 * attached project reaches through AutomaticReachabilityFilter become sources, and the unattached
 * manual usages become targets. Both sets go into an AttachContext that is handed to
 * ProjectAssigner.assign, which calls getReachability and then apply for each project it picks.
 * apply attaches that project with its configuration from the usage map and fires a callback event
 * on the owning project. On every early return the finally block still closes the monitor.
 */
package com.quadalin.ci.persistence.internal.reshare.tasks;

import com.quadalin.ci.persistence.CallbackEventType;
import com.quadalin.ci.persistence.IAttachedProject;
import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.PersistenceException;
import com.quadalin.ci.persistence.extraction.ManualProjectUsageService;
import com.quadalin.ci.persistence.internal.TargetedProjectCallbackEvent;
import com.quadalin.ci.persistence.decomposition.IProjectDecompositionManager;
import com.quadalin.ci.persistence.decomposition.ManualReachabilityCalculator;
import com.quadalin.ci.persistence.decomposition.ProjectAttachmentConfiguration;
import com.quadalin.ci.persistence.resources.reshare.AutomaticReachabilityFilter;
import com.quadalin.ci.persistence.resources.reshare.ProjectAssigner;
import com.quadalin.ci.persistence.resources.reshare.ProjectReshareManager;
import com.quadalin.ci.persistence.spi.IProjectInternal;
import com.quadalin.ci.persistence.spi.ProjectDecompositionManager;
import com.quadalin.ci.persistence.util.ProjectUtil;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubProgressMonitor;

public class AutoAttachTask implements ProjectReshareManager.ReshareTask {
	
	private final static Logger logger = Logger.getLogger(AutoAttachTask.class);
	
	/**
	 * Owning project; execute processes it only if it is an IAttachedProject.
	 */
	private IProject project;
	
	public AutoAttachTask(IProject project) {
		this.project = project;
	}
	
	/**
	 * Contains logic for finding all candidate projects with reachability information
	 * and provide them to the ProjectAssigner component, connecting all projects together.
	 */
	@Override
	public void execute(IProgressMonitor monitor) throws PersistenceException {

		// Progress split: 100 units once the candidates are filtered, the remaining 900 handed to
		// ProjectAssigner.
		int totalWork = 1000;
		try {
			monitor.beginTask("", totalWork);		
		
			// Other project kinds are skipped without a message.
			if (!(project instanceof IAttachedProject)) {
				return;
			}
			
			ManualProjectUsageService manualUsageService = project.getService(ManualProjectUsageService.class);
			// Without this service there is no source of manual usages to attach.
			if (manualUsageService == null) {
				return;
			}
			
			IProjectDecompositionManager dm = project.getService(IProjectDecompositionManager.class);
	
			// Projects which are already attached.
			Map attachedProjects = dm.getAttachedProjects();
			// With nothing attached yet, there are no automatic projects to connect new ones to.
			if (attachedProjects.isEmpty()) {
				return;
			}
			
			// Find usages which are not attached
			Map attachingProjects = 
				manualUsageService.getManualUsages();
			
			if (attachingProjects.isEmpty()) {
				return;
			}
			
			// Copy map for further processing.
			attachingProjects = new HashMap(attachingProjects);

			// Remove projects which are already attached.
			for (Iterator it = attachingProjects.entrySet().iterator(); it.hasNext();) {
				Map.Entry mapEntry = (Map.Entry) it.next();
				
				IProject usedProject = (IProject) mapEntry.getKey();
				// Keys are compared with equals, so a usage counts as attached when the same
				// project is a key in attachedProjects.
				boolean alreadyAttached = attachedProjects.containsKey(usedProject);
				
				if (alreadyAttached) {
					it.remove();
				}
			}
			
			// Example: usages {A, B} with A already attached leave {B}; if both were attached,
			// nothing is left and the task ends.
			if (attachingProjects.isEmpty()) {
				return;
			} 
	
			// Splits the attached projects by how the current project uses them; LinkedHashSet
			// keeps the iteration order of the attached-project map.
			Set originalManualProjects = new LinkedHashSet();
			Set originalAutomaticProjects = new LinkedHashSet();
			for (Iterator it = attachedProjects.entrySet().iterator(); it.hasNext();) {
				Map.Entry mapEntry = (Map.Entry) it.next();
				if (ProjectUtil.isProjectUsageManual(project, 
						(IProject) mapEntry.getKey())) {
					originalManualProjects.add(mapEntry.getKey());
				} else {
					originalAutomaticProjects.add(mapEntry.getKey());
				}
			}

			// copy to modifiable set
			Set processedProjects = new HashSet(originalAutomaticProjects);
			// If no project is attached automatically, the assigner has nothing to start from.
			if (processedProjects.isEmpty()) {
				return;
			}

			AutomaticReachabilityFilter filter = new AutomaticReachabilityFilter();
			
			// Process only those automatic projects,
			// which are not reachable from manual projects.
			for (Iterator it = originalManualProjects.iterator(); it.hasNext();) {
				IProject manualProject = (IProject) it.next();

				for (Iterator it2 = originalAutomaticProjects.iterator(); it2.hasNext();) {
					IProject automaticProject = (IProject) it2.next();

					// Example: manual M and automatic A1, A2; if A1 is reachable from M through
					// usages the filter keeps, only A2 remains as a source.
					if (ManualReachabilityCalculator.isProjectReachable(manualProject, automaticProject, filter)) {
						processedProjects.remove(automaticProject);
					}
				}
			}
			
			// Still there are projects to process?
			if (processedProjects.isEmpty()) {
				return;
			}
			
			monitor.worked(100);
			
			// Sources are the unreached automatic projects; targets are the keys of the remaining
			// unattached usages, whose values supply each attach configuration.
			ProjectAssigner.assign(new AttachContext(project, 
					processedProjects, attachingProjects, dm, filter), 
					new SubProgressMonitor(monitor, totalWork - 100));
			
		} finally {
			monitor.done();
		}
	}
	
	/**
	 * Interface to ProjectAssigner component for finding all project necessary data used for assignment.
	 */
	private static class AttachContext implements ProjectAssigner.AssignmentContext {
		/**
		 * Owning project on which the attach callback event is fired.
		 */
		IProject target;
		Set<IProject> sources;
		Map<IProject, ProjectAttachmentConfiguration> configurations;
		IProjectDecompositionManager decompositionManager;
		/**
		 * The same filter instance as in execute, so assignment reachability follows the same
		 * usage rules.
		 */
		AutomaticReachabilityFilter filter;
		
		public AttachContext(IProject target,
				Set<IProject> sources,
				Map<IProject, ProjectAttachmentConfiguration> configurations,
				IProjectDecompositionManager decompositionManager,
				AutomaticReachabilityFilter filter) {
			this.target = target;
			this.sources = sources;
			this.configurations = configurations;
			this.decompositionManager = decompositionManager;
			this.filter = filter;
		}
		
		@Override
		public Set<IProject> getSourceProjects() {
			return sources;
		}
		
		@Override
		public Set<IProject> getTargetProjects() {
			return configurations.keySet();
		}
		
		@Override
		public ProjectAssigner.ReachabilityResult getReachability(IProject source, IProject target) {
			// Passes the candidate first and the source second, the same from/to order execute
			// uses with the manual project first, so this reports whether the source is reachable
			// from the candidate.
			ManualReachabilityCalculator.IsProjectReachableResult result = ManualReachabilityCalculator.isProjectReachableExt(
					target, source, filter);
			return new ProjectAssigner.ReachabilityResult(result.isProjectReachable(), result.getDistance());
		}
		
		@Override
		public void apply(IProject source, IProgressMonitor monitor) throws PersistenceException {
			try {
				monitor.beginTask("", 1000);
				
				ProjectAttachmentConfiguration configuration = 
					(ProjectAttachmentConfiguration) configurations.get(source);
				
				// A missing configuration is only logged; the attach call below still runs with
				// the null value.
				if (configuration == null) {
					logger.error("Inheritable configuration not found for project: " +
						source.getName() + " " + source.getLocationURI());
				}
	
				logger.info("Automatically attaching project " + 
						source.getLocationURI() + " to " + target.getLocationURI());
				
				// The cast assumes the service is this implementation class, which provides
				// attachProjectConfigured; any other IProjectDecompositionManager raises
				// ClassCastException here.
				ProjectDecompositionManager dmInternal = (ProjectDecompositionManager) decompositionManager;
				dmInternal.attachProjectConfigured(source, configuration, 
						null,
						new SubProgressMonitor(monitor, 900));
				
				IProjectInternal pi = (IProjectInternal) target;
				TargetedProjectCallbackEvent callbackEvent = 
					new TargetedProjectCallbackEvent(target, 
							CallbackEventType.PROJECT_AUTOMATICALLY_ATTACHED,
							source);
				// The event fires only after attachProjectConfigured returns; an exception there
				// skips it. Progress is 900 units for attaching and 100 for the event.
				pi.fireCallBackEvent(new SubProgressMonitor(monitor, 100), callbackEvent);
			} finally {
				monitor.done();
			}
		}
	}

}
