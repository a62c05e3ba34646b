/*
 * Reshares attached projects of a primary project without user action. execute returns early when
 * another holder owns the decomposition lock. It then sorts the attached projects through the
 * sharing manager into automatic, manually reshared and other manual groups. Reshare candidates
 * that a manually reshared project already reaches through AutomaticReachabilityFilter are
 * dropped; the rest become sources, and the other manual projects become targets for
 * ProjectAssigner.assign. ReshareContext.apply takes the decomposition lock at most once per
 * context, reshares each target the assigner picks or sets it to MANUAL if it is already reshared,
 * and fires a callback event on the owner.
 */
package com.quadalin.ci.persistence.internal.reshare.tasks;

import com.quadalin.ci.persistence.CallbackEventType;
import com.quadalin.ci.persistence.IAttachedProject;
import com.quadalin.ci.persistence.IPrimaryProject;
import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.PersistenceException;
import com.quadalin.ci.persistence.internal.TargetedProjectCallbackEvent;
import com.quadalin.ci.persistence.decomposition.AttachmentType;
import com.quadalin.ci.persistence.decomposition.IProjectDecompositionManager;
import com.quadalin.ci.persistence.decomposition.ManualReachabilityCalculator;
import com.quadalin.ci.persistence.lock.DecompositionLockException;
import com.quadalin.ci.persistence.lock.IDecompositionLockService;
import com.quadalin.ci.persistence.lock.Locking;
import com.quadalin.ci.persistence.resources.reshare.AutomaticReachabilityFilter;
import com.quadalin.ci.persistence.resources.reshare.ProjectAssigner;
import com.quadalin.ci.persistence.resources.reshare.ProjectReshareManager;
import com.quadalin.ci.persistence.sharing.IProjectSharingManager;
import com.quadalin.ci.persistence.sharing.ResharingType;
import com.quadalin.ci.persistence.spi.IProjectInternal;
import com.quadalin.ci.persistence.spi.lock.DecompositionLockHelper;
import com.quadalin.ci.persistence.spi.sharing.IProjectSharingManagerInternal;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubProgressMonitor;

public class AutoReshareTask implements ProjectReshareManager.ReshareTask {
	
	private final static Logger logger = Logger.getLogger(AutoReshareTask.class);
	
	/**
	 * Owning project; execute processes it only if it is an IPrimaryProject.
	 */
	private IProject project;
	
	public AutoReshareTask(IProject project) {
		this.project = project;
	}
	
	@Override
	public void execute(IProgressMonitor monitor) throws PersistenceException {
		int totalWork = 1000;
		try {
			monitor.beginTask("", totalWork);
			if (!(project instanceof IPrimaryProject)) {
				return;
			}
			
			// If locked by someone else, do not reshare.
			if (Locking.isProjectLockable(project)) {
				IDecompositionLockService.IDecompositionLock lock = Locking.getDecompositionLockService(project).getLock();
				if (lock != null && !Locking.getLockManager(project).isMyLock(lock)) {
					return;
				}
			}
			
			IProjectDecompositionManager dm = project.getService(IProjectDecompositionManager.class);
			Map attachedProjects = dm.getAttachedProjects();
			if (attachedProjects.isEmpty()) {
				return;
			}
			
			IProjectSharingManager sharingManager = project.getService(IProjectSharingManager.class);
		
			// Sort attached projects by attachment type and resharing state.
			Set manuallyResharedProjects = new HashSet();
			Set manualProjectSet = new HashSet();
			Set resharedManualProjects = new HashSet();
			Set automaticProjectsSet = new HashSet();
			// Each attached project lands in one branch below. AUTOMATIC ones go to
			// automaticProjectsSet only when manually reachable and reshared. Manual ones reshared
			// with type MANUAL go to manuallyResharedProjects. All other manual ones go to
			// manualProjectSet, and also to resharedManualProjects when reshared with another
			// type.
			for (Iterator it = attachedProjects.keySet().iterator(); it.hasNext();) {
				IProject usedProject = (IProject) it.next();
				
				// Assumes every attached key has a configuration and implements IAttachedProject;
				// the cast below fails otherwise.
				if (dm.getConfiguration(usedProject).getAttachmentType() == AttachmentType.AUTOMATIC) {
					// Automatically attached, reshared and manually reachable.
					if (((IAttachedProject) usedProject).isManuallyReachable() && 
						sharingManager.isProjectReshared(usedProject)) {
						automaticProjectsSet.add(usedProject);
					}
				} else if (sharingManager.isProjectReshared(usedProject) && 
						(sharingManager.getResharingType(usedProject) == ResharingType.MANUAL)) {
					manuallyResharedProjects.add(usedProject);
				} else {
					manualProjectSet.add(usedProject);
					if (sharingManager.isProjectReshared(usedProject)) {
						resharedManualProjects.add(usedProject);
					}
				}
			}
			
			// If some project has duplicates between automatically and manually attached,
			// report it to log, it is data problems that should be fixed.
			if (!Collections.disjoint(manualProjectSet, automaticProjectsSet)) {
				// Overlapping projects are treated as manual only.
				automaticProjectsSet.removeAll(manualProjectSet);
				logger.error("Project has duplicates between automatic and manual usages, project " + 
						project.getLocationURI());
			}
			
			// Candidates for automatic resharing.
			Set reshareSet = new HashSet(automaticProjectsSet);
			// Example: automatic {A} and reshared manual {R} give candidates {A, R}; R is also in
			// manualProjectSet, so it can be both a source and a target.
			reshareSet.addAll(resharedManualProjects);
			
			// Do not process anything if there are not any project,
			// which should be reshared or if there are not any manually attached projects.
			if (manualProjectSet.isEmpty() || reshareSet.isEmpty()) {
				// Without manual projects the assigner has no targets; without candidates it has
				// no sources.
				return;
			}
			
			Set processedSet = new HashSet(reshareSet);
			
			AutomaticReachabilityFilter filter = new AutomaticReachabilityFilter();
			for (Iterator it = manuallyResharedProjects.iterator(); it.hasNext();) {
				IProject manualProject = (IProject) it.next();

				for (Iterator it2 = reshareSet.iterator(); it2.hasNext();) {
					IProject usedProject = (IProject) it2.next();
					
					// Only manually reshared projects act as roots here: a candidate reachable
					// from one of them through usages the filter keeps is already covered and
					// dropped.
					if (ManualReachabilityCalculator.isProjectReachable(manualProject, usedProject, filter)) {
						processedSet.remove(usedProject);
					}
				}
			}

			// All projects are automatically reachable, do not process.
			if (processedSet.isEmpty()) {
				return;
			}
			
			// 100 units for the analysis above, 900 for assignment.
			monitor.worked(100);
			
			// Sources are the uncovered candidates, and targets are all manual projects that are
			// not manually reshared; the owner is passed so apply can lock and notify it.
			ProjectAssigner.assign(new ReshareContext(project, 
					processedSet, manualProjectSet, filter, sharingManager), 
					new SubProgressMonitor(monitor, totalWork - 100));
				
		} finally {
			monitor.done();
		}
	}
	
	/**
	 * Interface to ProjectAssigner component for finding all project necessary data used for assignment.
	 */
	private static class ReshareContext implements ProjectAssigner.AssignmentContext {
		IProject owner;
		Set<IProject> sources;
		Set<IProject> targets;
		AutomaticReachabilityFilter filter;
		IProjectSharingManager sharingManager;
		/**
		 * A new context is built on each execute, so these flags last for one assign call and
		 * ensure the lock is tried at most once.
		 */
		boolean lockAttempted = false;
		boolean lockAcquired = false;
		
		public ReshareContext(IProject owner,
				Set<IProject> sources,
				Set<IProject> targets,
				AutomaticReachabilityFilter filter,
				IProjectSharingManager sharingManager) {
			this.owner = owner;
			this.sources = sources;
			this.targets = targets;
			this.filter = filter;
			this.sharingManager = sharingManager;
		}
		
		@Override
		public Set<IProject> getSourceProjects() {
			return sources;
		}
		
		@Override
		public Set<IProject> getTargetProjects() {
			return targets;
		}
		
		@Override
		public ProjectAssigner.ReachabilityResult getReachability(IProject source, IProject target) {
			// Candidate first, then source: reports whether the source is reachable from the
			// candidate target, with the distance the assigner compares.
			ManualReachabilityCalculator.IsProjectReachableResult result = ManualReachabilityCalculator.isProjectReachableExt(
					target, source, filter);
			return new ProjectAssigner.ReachabilityResult(result.isProjectReachable(), result.getDistance());
		}
		
		@Override
		public void apply(IProject target, IProgressMonitor monitor) throws PersistenceException {
			try {
				monitor.beginTask("", 1000);
				
				// For lockable projects the decomposition lock is attempted only once.
				if (Locking.isProjectLockable(owner) && !lockAcquired) {
					if (lockAttempted) {
						return;
					}
					lockAttempted = true;
					try {
						DecompositionLockHelper.checkDecompositionLock(owner, true);
					} catch (DecompositionLockException ex) {
						logger.warn("Cannot automatically reshare project " + target.getLocationURI() +
								" in " + owner.getLocationURI() + " because decomposition could not be locked: " +
								ex.getMessage());
						return;
					}
					lockAcquired = true;
				}
				
				logger.info("Automatically resharing project " + target.getLocationURI() + " in " +
						owner.getLocationURI());
				
				IProjectSharingManagerInternal smInternal = (IProjectSharingManagerInternal) sharingManager;
				// Targets come from manualProjectSet, which excludes projects already reshared as
				// MANUAL. So a target that is not reshared gets reshared, and an already reshared
				// one is switched to ResharingType.MANUAL.
				if (!smInternal.isProjectReshared(target)) {
					smInternal.reshareInternal(target, new SubProgressMonitor(monitor, 900));
				} else {
					smInternal.setResharingType(target, ResharingType.MANUAL, new SubProgressMonitor(monitor, 900));
				}
				IProjectInternal pi = (IProjectInternal) owner;
				TargetedProjectCallbackEvent callbackEvent = 
					new TargetedProjectCallbackEvent(owner, 
							CallbackEventType.PROJECT_AUTOMATICALLY_RESHARED,
							target);
				// The event, carrying the owner and the reshared project, fires only after the 900
				// units of resharing succeed; the last 100 units cover it.
				pi.fireCallBackEvent(new SubProgressMonitor(monitor, 100), callbackEvent);
			} finally {
				monitor.done();
			}
		}
	}

}
