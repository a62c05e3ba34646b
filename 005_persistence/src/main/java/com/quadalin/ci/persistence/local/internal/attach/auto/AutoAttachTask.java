/*
 * For an attached project, attaches projects that its extracted inheritable info offers but that
 * are not attached yet, when some automatic usage is left unconfirmed. run gathers the current and
 * inheritable attachments, drops those already attached, and splits the current ones into
 * automatic and manual usages. Automatic usages reachable from a manual usage through manually
 * reshared links count as confirmed. The rest, the candidate configurations, the decomposition
 * manager and one shared ManualAttachingProjectsProvider go to UsageConfirmHelper.confirmUsages
 * inside an AutoAttachConfirmer, whose addUsage attaches a target with its inheritable
 * configuration and fires an automatic-attach event.
 */
package com.quadalin.ci.persistence.local.internal.attach.auto;

import com.quadalin.ci.persistence.IAttachedProject;
import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.PersistenceException;
import com.quadalin.ci.persistence.decomposition.ProjectAttachmentConfiguration;
import com.quadalin.ci.persistence.local.CallbackEventType;
import com.quadalin.ci.persistence.local.internal.ProjectCallbackEvent;
import com.quadalin.ci.persistence.local.internal.attach.ManualAttachingProjectsProvider;
import com.quadalin.ci.persistence.local.internal.attach.ProjectTasks;
import com.quadalin.ci.persistence.local.spi.IProjectInternal;
import com.quadalin.ci.persistence.local.spi.ProjectDecompositionManager;
import com.quadalin.ci.persistence.local.spi.autouse.UsageConfirmHelper;
import com.quadalin.ci.persistence.local.spi.decomposition.ExtractedAttachedProjectInfoService;
import com.quadalin.ci.persistence.local.util.LocalProjectUtil;
import com.quadalin.ci.persistence.spi.decomposition.AbstractProjectAttachmentConfiguration;
import com.quadalin.ci.persistence.spi.decomposition.IProjectDecompositionManager;
import com.quadalin.ci.persistence.spi.decomposition.ManualReachabilityCalculator;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubProgressMonitor;

/**
 * The "auto attach" project task.
 */
public class AutoAttachTask implements ProjectTasks.ProjectTask {
    
    /** The logger */
    private static final Logger logger = Logger.getLogger(AutoAttachTask.class);
    
    /** The project which initiated the task. */
    private IProject project;

    /**
     * Create a new auto attach task.
     * @param project the project whose attachments are to be checked for automatic attaching.
     */
    public AutoAttachTask(IProject project) {
        this.project = project;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void run(IProgressMonitor monitor) throws PersistenceException {
        try {
        // The monitor is split into 100 units reported once the scan is done and 900 units handed
        // to the confirmation step. Every early return below still reaches the finally block,
        // which calls done.
        monitor.beginTask("", 1000);
        
        // abort if this is not an attached project
        if (!(project instanceof IAttachedProject))
            return;
        
        // no need to do the scan if there is no inheritable info
        ExtractedAttachedProjectInfoService inheritableInfo = (ExtractedAttachedProjectInfoService)
                                                                project.getService(ExtractedAttachedProjectInfoService.class);
        // Without the extracted info service there is nothing the project could inherit, so the
        // scan stops before the decomposition manager is looked up.
        if (inheritableInfo == null)
            return;

        // decomposition manager which offers access to attach/detach functionality
        IProjectDecompositionManager decompositionManager = (IProjectDecompositionManager)
                                                                project.getService(IProjectDecompositionManager.class);
        
        // nothing to do if no projects are attached
        Map<IProject, ? extends AbstractProjectAttachmentConfiguration> attachedProjects = decompositionManager.getAttachedProjects();
        // With no current attachments there is no automatic usage that could need confirming.
        if (attachedProjects.isEmpty())
            return;
        
        // nothing to do if no inheritable info
        Map<IProject, ? extends AbstractProjectAttachmentConfiguration> inheritableInfos = inheritableInfo.getInheritableAttachments();
        if (inheritableInfos.isEmpty())
            return;
        
        // get a modifiable map of inheritable items
        Map<IProject, AbstractProjectAttachmentConfiguration> attachMap = new HashMap<IProject, AbstractProjectAttachmentConfiguration>(inheritableInfos);
        
        // remove the ones already attached
        for (Iterator<Map.Entry<IProject, AbstractProjectAttachmentConfiguration>> iter = attachMap.entrySet().iterator(); iter.hasNext(); ) {
            Map.Entry<IProject, AbstractProjectAttachmentConfiguration> entry = iter.next();
            // Only keys are compared, so a project that is already attached is dropped even if its
            // inheritable configuration differs. Example: inheritable {P, Q} with P already
            // attached leaves attachMap = {Q}.
            if (attachedProjects.containsKey(entry.getKey()))
                iter.remove();
        }
        
        // nothing to attach?
        if (attachMap.isEmpty())
            return;
        
        // split the attached projects into automatically and manually used ones
        Set<IProject> automaticallyUsedProjects = new LinkedHashSet<IProject>();
        // Both sets keep the order in which the attachment map yields projects, so the nested
        // reachability loop below visits them in that order.
        Set<IProject> manuallyUsedProjects = new LinkedHashSet<IProject>();
        for (Map.Entry<IProject, ? extends AbstractProjectAttachmentConfiguration> entry: attachedProjects.entrySet()) {
            // LocalProjectUtil.isProjectUsageManual decides for each attached project, and each
            // one lands in exactly one of the two sets.
            try {
                // automatic usage?
                if (!LocalProjectUtil.isProjectUsageManual(project, entry.getKey()))
                    automaticallyUsedProjects.add(entry.getKey());
                else
                    manuallyUsedProjects.add(entry.getKey());
            } catch (PersistenceException e) {
                throw e;
            }
        }
        
        // nothing to confirm without automatic usages
        if (automaticallyUsedProjects.isEmpty())
            return;

        // automatic usages which are not reachable through manual usages stay unconfirmed
        Set<IProject> unconfirmedUsages = new HashSet<IProject>(automaticallyUsedProjects);
        // One provider instance is shared by the checks here and by the confirmer, so all
        // reachability tests skip usages that are not manually reshared.
        ManualAttachingProjectsProvider attachingProjectsProvider = new ManualAttachingProjectsProvider();
        for (IProject manualProject: manuallyUsedProjects) {
            for (IProject automaticProject: automaticallyUsedProjects) {
                // Example: manual usages {M} and automatic usages {A, B}. If A is reachable from M
                // along manually reshared usages, only B stays unconfirmed. Removing from a copy
                // leaves automaticallyUsedProjects intact for the inner loop.
                if (ManualReachabilityCalculator.isProjectReachable(manualProject, automaticProject, attachingProjectsProvider))
                    unconfirmedUsages.remove(automaticProject);
            }
        }
        
        // nothing unconfirmed?
        if (unconfirmedUsages.isEmpty())
            return;

        // The scan's 100 units are reported only when confirmation actually runs; after early
        // returns, done() covers them.
        monitor.worked(100);
        // The confirmer receives attachMap, so addUsage can find configurations only for
        // inheritable projects that were not attached at scan time.
        UsageConfirmHelper.confirmUsages(new AutoAttachConfirmer(project, unconfirmedUsages, attachMap, decompositionManager, attachingProjectsProvider), new SubProgressMonitor(monitor, 900));
    
        } catch (PersistenceException e) {
            throw e;
        } finally {
            monitor.done();
        }
    }

    /**
     * Adapter that hands UsageConfirmHelper the sets computed in run and performs the actual
     * attach for each target it is given.
     */
    private static class AutoAttachConfirmer implements UsageConfirmHelper.UsageConfirmerHelperClient {

        IProject owner;

        Set<IProject> unconfirmedUsages;

        /**
         * Inheritable configurations keyed by project, already stripped of projects attached when
         * run scanned; its key set is what getApplicableUsages returns.
         */
        Map<IProject, AbstractProjectAttachmentConfiguration> configurations;
        
        IProjectDecompositionManager decompositionManager;

        ManualAttachingProjectsProvider attachingProjectsProvider;
        
        
        public AutoAttachConfirmer(IProject owner, Set<IProject> unconfirmedUsages, Map<IProject, AbstractProjectAttachmentConfiguration> applicableConfigurations,
                IProjectDecompositionManager decompositionManager, ManualAttachingProjectsProvider attachingProjectsProvider) {
            this.owner = owner;
            this.unconfirmedUsages = unconfirmedUsages;
            this.configurations = applicableConfigurations;
            this.decompositionManager = decompositionManager;
            this.attachingProjectsProvider = attachingProjectsProvider;
        }
        
        @Override
        public Set<IProject> getUnconfirmedUsages() {
            return unconfirmedUsages;
        }

        @Override
        public Set<IProject> getApplicableUsages() {
            return configurations.keySet();
        }

        @Override
        public UsageConfirmHelper.IsConfirmedResult wouldBecomeConfirmed(IProject tgtProject, IProject alreadyConfirmedUsage) {
            
            // Reachability is tested from the already confirmed usage towards the target, and the
            // distance is passed on with the result.
            ManualReachabilityCalculator.IsProjectReachableResult res = ManualReachabilityCalculator.isProjectReachableExt(alreadyConfirmedUsage, tgtProject, attachingProjectsProvider);
            return new UsageConfirmHelper.IsConfirmedResult(res.isProjectReachable(), res.getDistance());
        }
        

        @Override
        public void addUsage(IProject target, IProgressMonitor monitor) throws PersistenceException {

            try {
                // 1000 units: 900 for the attach call and 100 for firing the event.
                monitor.beginTask("", 1000);
            
                // The configuration is looked up in the map built by run; a target without one is
                // logged as an error together with its name and location.
                AbstractProjectAttachmentConfiguration config = configurations.get(target);
            if(config== null){
                // no attachment configuration, report an error
                logger.error("Inheritable configuration not found for project: " + target.getName() + " " + target.getLocationURI());
            }
                if(logger.isInfoEnabled()){
                    logger.info("Automatically attaching project "+target.getLocationURI()+" to "+owner.getLocationURI());
                }
                ((ProjectDecompositionManager) decompositionManager).attachProjectConfigured(target, (ProjectAttachmentConfiguration) config, null, new SubProgressMonitor(monitor, 900));
    
                // fire an event saying that we are automatically attached
                IProjectInternal ownerInt = (IProjectInternal) owner;
                // The event names the owner and the attached target and is fired only after
                // attachProjectConfigured returns; if the attach throws, no event is fired and the
                // finally block still ends the monitor.
                ProjectCallbackEvent ev = new ProjectCallbackEvent(owner, CallbackEventType.PROJECT_AUTOMATICALLY_ATTACHED, target);
                ownerInt.fireCallBackEvent(new SubProgressMonitor(monitor, 100), ev);
            } finally {
                monitor.done();
            }
        }
    }
}
