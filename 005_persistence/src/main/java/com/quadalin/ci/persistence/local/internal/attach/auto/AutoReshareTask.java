/*
 * For a primary project, switches attached projects to manual resharing when an automatic
 * resharing path needs confirming, unless someone else holds the decomposition lock. run sorts
 * each attached project into automatic attachments that are manually reachable and reshared,
 * manually reshared ones, and remaining candidates, whose reshared members form the actual
 * automatic use. Projects reachable from a manually reshared project along manually reshared links
 * count as confirmed. The rest go with the candidates to UsageConfirmHelper.confirmUsages through
 * an AutoReshareConfirmer, which consults the configurator, takes the lock once, reshares or sets
 * MANUAL, and fires an event.
 */
package com.quadalin.ci.persistence.local.internal.attach.auto;

import com.quadalin.ci.persistence.IPrimaryProject;
import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.PersistenceException;
import com.quadalin.ci.persistence.decomposition.ProjectAttachmentConfiguration;
import com.quadalin.ci.persistence.local.CallbackEventType;
import com.quadalin.ci.persistence.local.internal.ProjectCallbackEvent;
import com.quadalin.ci.persistence.local.internal.attach.ManualAttachingProjectsProvider;
import com.quadalin.ci.persistence.local.internal.attach.ProjectTasks;
import com.quadalin.ci.persistence.local.internal.attach.ReshareActionResolver;
import com.quadalin.ci.persistence.local.sharing.IProjectSharingManager;
import com.quadalin.ci.persistence.local.sharing.ResharingType;
import com.quadalin.ci.persistence.local.spi.IProjectInternal;
import com.quadalin.ci.persistence.local.spi.autouse.AutomaticUsageConfigurator;
import com.quadalin.ci.persistence.local.spi.autouse.UsageConfirmHelper;
import com.quadalin.ci.persistence.local.spi.sharing.IProjectSharingManagerInternal;
import com.quadalin.ci.persistence.lock.DecompositionLockException;
import com.quadalin.ci.persistence.lock.IDecompositionLockService;
import com.quadalin.ci.persistence.lock.ILock;
import com.quadalin.ci.persistence.lock.Locking;
import com.quadalin.ci.persistence.spi.decomposition.AttachmentType;
import com.quadalin.ci.persistence.spi.decomposition.IProjectDecompositionManager;
import com.quadalin.ci.persistence.spi.decomposition.ManualReachabilityCalculator;
import com.quadalin.ci.persistence.spi.lock.DecompositionLockHelper;
import com.quadalin.ci.persistence.util.ProjectUtil;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubProgressMonitor;

/**
 * The "auto reshare usage" project task.
 */
public class AutoReshareTask implements ProjectTasks.ProjectTask {
    
    /** The logger. */
    private static final Logger logger = Logger.getLogger(AutoReshareTask.class);
    
    /** The project which initiated the task. */
    private IProject project;
    
    /**
     * Creates a new auto reshare task.
     * @param project the project whose usages are to be checked for automatic resharing.
     */
    public AutoReshareTask(IProject project) {
        this.project = project;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void run(IProgressMonitor monitor) throws PersistenceException {
        try {
        // Same split as the attach task: 100 units after the scan and 900 for confirmation, with
        // done() in the finally block covering every early return.
        monitor.beginTask("", 1000);
        
        // abort if this is not a primary project
        if (!(project instanceof IPrimaryProject))
            return;
        // abort if the decomposition is locked by others
        if (Locking.isProjectLockable(project)) {
            // The task goes on when no lock is held or when the lock manager reports the lock as
            // its own. A lock held by anyone else ends the task without an error.
            IDecompositionLockService lockService = Locking.getDecompositionLockService(project);
            IDecompositionLockService.IDecompositionLock lock = lockService.getLock();
            if (lock != null
                && !Locking.getLockManager(project).isMyLock((ILock) lock))
                return;
        }

        IProjectDecompositionManager decompositionManager = (IProjectDecompositionManager) project.getService(IProjectDecompositionManager.class);
        
        // nothing to do if no projects are attached
        Set<IProject> attachedProjectSet = decompositionManager.getAttachedProjects().keySet();
        // Only the key set is used here; each configuration is fetched separately in the loop.
        if (attachedProjectSet.isEmpty())
            return;
        
        IProjectSharingManager sharingManager = (IProjectSharingManager) project.getService(IProjectSharingManager.class);
        
        // projects attached not automatically and not manually reshared
        Set<IProject> autoPossibleUse = new HashSet<IProject>();
        // reshared ones of the possible uses
        Set<IProject> autoActualUse = new HashSet<IProject>();
        // automatically attached, manually reachable and reshared projects
        Set<IProject> manualOverridden = new HashSet<IProject>();
        // manually reshared projects
        Set<IProject> manualAttached = new HashSet<IProject>();
        
        // Worked example: A is AUTOMATIC, its own manager reports manual reachability and it is
        // reshared, so it goes to manualOverridden. B is not AUTOMATIC and is reshared as MANUAL,
        // so it goes to manualAttached. C is not AUTOMATIC and not reshared, so it goes to
        // autoPossibleUse only. D is not AUTOMATIC and reshared with another type, so it goes to
        // both autoPossibleUse and autoActualUse.
        for (IProject uses: attachedProjectSet) {
            ProjectAttachmentConfiguration configuration = (ProjectAttachmentConfiguration) decompositionManager.getConfiguration(uses);
            try {
                if (configuration.getAttachmentType() == AttachmentType.AUTOMATIC) {
                    // The attachment type comes from this project's decomposition manager, while
                    // manual reachability is asked of the attached project's own manager.
                    IProjectDecompositionManager divisionManager = (IProjectDecompositionManager) uses.getService(IProjectDecompositionManager.class);
                    if (divisionManager.isManuallyReachable()) {
                        if (sharingManager.isProjectReshared(uses)) {
                            manualOverridden.add(uses);
                        }
                    }
                    // nothing else to do with this project now
                    continue;
                }
            } catch (PersistenceException e) {
                throw e;
            }
            try {
                if (sharingManager.isProjectReshared(uses)
                    && sharingManager.getResharingType(uses) == ResharingType.MANUAL) {
                    // Manually reshared projects become sources for the reachability check below
                    // and are never candidates themselves.
                    manualAttached.add(uses);
                    // no need to analyze it further
                    continue;
                }
            } catch (PersistenceException e) {
                throw e;
            }
            // Every project that reaches this point is a candidate; if it is already reshared, it
            // also counts as an actual automatic use.
            autoPossibleUse.add(uses);
            if (sharingManager.isProjectReshared(uses))
                autoActualUse.add(uses);
        }
        
        // a project must not be both automatically and manually used
        if (!Collections.disjoint(autoPossibleUse, manualOverridden)) {
            // Conflicting projects stay candidates and are removed from the override set; the
            // conflict is only logged and does not stop the task.
            manualOverridden.removeAll(autoPossibleUse);
            logger.error(new StringBuilder("Project has duplicates between automatic and manual usages, project ").append(project.getLocationURI()).toString());
        }
        // Example: manualOverridden {A} and autoActualUse {D} give autoAlternativeUse {A, D}.
        Set<IProject> autoAlternativeUse = new HashSet<IProject>(manualOverridden);
        autoAlternativeUse.addAll(autoActualUse);
        
        // nothing to re-share?
        if (autoPossibleUse.isEmpty() || autoAlternativeUse.isEmpty())
            return;
        
        // projects not reachable via manually reshared projects
        Set<IProject> autoReachable = new HashSet<IProject>(autoAlternativeUse);
        // A single provider is shared with the confirmer, so both reachability phases ignore
        // usages that are not manually reshared.
        ManualAttachingProjectsProvider attachingProjectsProvider = new ManualAttachingProjectsProvider();

        for (IProject src: manualAttached) {
            for (IProject tgt: autoAlternativeUse) {
                // With manualAttached {B}: if D is reachable from B along manually reshared
                // usages, autoReachable shrinks to {A}. An empty manualAttached leaves all of
                // autoAlternativeUse unconfirmed.
                if (ManualReachabilityCalculator.isProjectReachable(src, tgt, attachingProjectsProvider))
                    autoReachable.remove(tgt);
            }
        }
        
        // nothing available, do nothing
        if (autoReachable.isEmpty())
            return;
        
        monitor.worked(100);
        // The unconfirmed set is autoReachable and the applicable set is autoPossibleUse, so the
        // confirmer is offered only non-automatic candidates to reshare.
        UsageConfirmHelper.confirmUsages(new AutoReshareConfirmer(project, autoReachable, autoPossibleUse, attachingProjectsProvider, sharingManager), new SubProgressMonitor(monitor, 900));
        
        } finally {
            monitor.done();
        }
    }
    
    /**
     * Confirmer that checks each target with the configurator and the decomposition lock before
     * resharing it. One instance is created per run call, so lockChecked starts false on every
     * task run.
     */
    private static class AutoReshareConfirmer implements UsageConfirmHelper.UsageConfirmerHelperClient {

        IProject project;

        Set<IProject> unconfirmedUsages;

        Set<IProject> applicableUsages;
        
        ManualAttachingProjectsProvider attachingProjectsProvider;

        IProjectSharingManager sharingManager;
        
        // set once the decomposition lock has been obtained
        boolean lockChecked = false;
        
        
        public AutoReshareConfirmer(IProject project, Set<IProject> unconfirmedUsages, Set<IProject> applicableConfigurations,
                ManualAttachingProjectsProvider attachingProjectsProvider, IProjectSharingManager sharingManager) {
            this.project = project;
            this.unconfirmedUsages = unconfirmedUsages;
            this.applicableUsages = applicableConfigurations;
            this.attachingProjectsProvider = attachingProjectsProvider;
            this.sharingManager = sharingManager;
        }
        
        @Override
        public Set<IProject> getUnconfirmedUsages() {
            return unconfirmedUsages;
        }

        @Override
        public Set<IProject> getApplicableUsages() {
            return applicableUsages;
        }

        @Override
        public UsageConfirmHelper.IsConfirmedResult wouldBecomeConfirmed(IProject tgtProject, IProject alreadyConfirmedUsage) {
            
            // Reachability is measured from the confirmed usage to the target through manually
            // reshared usages, and the distance travels with the result.
            ManualReachabilityCalculator.IsProjectReachableResult res = ManualReachabilityCalculator.isProjectReachableExt(alreadyConfirmedUsage, tgtProject, attachingProjectsProvider);
            return new UsageConfirmHelper.IsConfirmedResult(res.isProjectReachable(), res.getDistance());
        }
        
        @Override
        public void addUsage(IProject target, IProgressMonitor monitor) throws PersistenceException {

            try {
                // 1000 units: 900 for resharing or changing the type and 100 for the event. The
                // early returns below leave the rest to done().
                monitor.beginTask("", 1000);
            
                // let the configurator decide whether the project should be reshared
            AutomaticUsageConfigurator configurator = (AutomaticUsageConfigurator) ProjectUtil.getPrimaryProject(project).getService(AutomaticUsageConfigurator.class);
            // The configurator is taken from this project's primary project. When none is
            // registered the check is skipped and resharing proceeds; only a resolved DO_NOT_ADD
            // cancels the target.
            if (configurator != null
                && ReshareActionResolver.resolve(
                    configurator.handleReshareManualUsageConfirm(project, target),
                    AutomaticUsageConfigurator.UsageOrResharingAction.ADD_MANUAL, AutomaticUsageConfigurator.UsageOrResharingAction.DO_NOT_ADD) == AutomaticUsageConfigurator.UsageOrResharingAction.DO_NOT_ADD) {
                
                logger.info(new StringBuilder("Automatic confirmation of re-sharing canceled by configurator,")
                    .append(" project to re-share ").append(target.getLocationURI())
                    .append(", project to re-share in ").append(project.getLocationURI()).toString());
                // Cancelling returns before the lock check, so a refused target never requests the
                // lock.
                return;
            }
            
            // On a lockable project the decomposition lock is requested until it has been obtained
            // once. Later calls on this confirmer skip the request because lockChecked is set.
            if (Locking.isProjectLockable(project) && !lockChecked) {
                try {
                    DecompositionLockHelper.checkDecompositionLock(project, true);
                } catch (DecompositionLockException e) {
                    logger.warn("Cannot automatically reshare project " + target.getLocationURI() + " in " + project.getLocationURI()
                        + " because decomposition could not be locked: " + e.getMessage());
                    // A lock failure skips only this target without throwing, and because
                    // lockChecked stays false, the next target asks for the lock again.
                    return;
                }
                lockChecked  = true;
            }
                
            if(logger.isInfoEnabled()){
                logger.info(new StringBuilder("Automatically resharing project ")
                    .append(target.getLocationURI())
                    .append(" in ")
                    .append(project.getLocationURI())
                    .toString());
            }
            IProjectSharingManagerInternal sharingManagerInt = (IProjectSharingManagerInternal) sharingManager;
            try {
                // A project that is not yet reshared is reshared first. One that is already
                // reshared only has its type switched to MANUAL, which later runs classify as
                // manualAttached.
                if (!sharingManagerInt.isProjectReshared(target)) {
                    sharingManagerInt.reshareInternal(target, new SubProgressMonitor(monitor, 900));
                } else {
                    sharingManagerInt.setResharingType(target, ResharingType.MANUAL, new SubProgressMonitor(monitor, 900));
                }
            } catch (DecompositionLockException e) {
                throw e;
            }
    
            // fire an event saying that we are automatically reshared
            IProjectInternal ownerInt = (IProjectInternal) project;
            // The event names this project as owner and the target as subject, and it is fired
            // only after resharing or the type change has returned.
            ProjectCallbackEvent ev = new ProjectCallbackEvent(project, CallbackEventType.PROJECT_AUTOMATICALLY_RESHARED, target);
            ownerInt.fireCallBackEvent(new SubProgressMonitor(monitor, 100), ev);
    
            } finally {
                monitor.done();
            }
        }
    }    
}
