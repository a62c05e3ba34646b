/*
 * Loads an attached project when its primary project forces loading or an available attaching
 * project marks the usage as loaded automatically. doExecute spends part of the work on the load,
 * registers the project as updated in the current update context, and passes the rest to version
 * update and load sub-tasks for the project's own attached projects. doExecuteShallow is used on
 * cancel: for a project still in the Created state it does a shallow load from the top-level
 * project's usage, links the used project, and removes an orphaned proxy tree from the proxy
 * service.
 */
package com.quadalin.ci.persistence.detach.task;

import com.quadalin.ci.metamodel.project.Project;
import com.quadalin.ci.metamodel.project.ProjectUsage;
import com.quadalin.ci.persistence.IAttachedProject;
import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.PersistenceException;
import com.quadalin.ci.persistence.ProjectOptions;
import com.quadalin.ci.persistence.ProjectState;
import com.quadalin.ci.persistence.extraction.AttachmentUtil;
import com.quadalin.ci.persistence.decomposition.IProjectDecompositionManager;
import com.quadalin.ci.persistence.proxy.ProxyService;
import com.quadalin.ci.persistence.reachability.ProjectGraphs;
import com.quadalin.ci.persistence.spi.ComplexOperationContext;
import com.quadalin.ci.persistence.spi.IAttachedProjectInternal;
import com.quadalin.ci.persistence.spi.IDecompositionModel;
import com.quadalin.ci.persistence.spi.IPrimaryProjectInternal;
import com.quadalin.ci.persistence.spi.IProjectInternal;
import com.quadalin.ci.persistence.spi.ProjectUpdateContext;
import com.quadalin.ci.persistence.spi.decomposition.IProjectUsageManager;
import com.quadalin.ci.persistence.spi.events.ComplexOperationEventsUtil;
import com.quadalin.ci.persistence.spi.proxy.InternalProxyService;
import com.quadalin.ci.persistence.util.ProjectUtil;

import java.util.Collections;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.common.util.TreeIterator;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.EcoreUtil;

/**
 * Loads an attached project and schedules version update and load sub-tasks for its attached projects. It runs when the project can be loaded and either
 * loading is forced or an available attaching project has {@link ProjectUsage#isLoadedAutomatically()} set.
 */
public class LoadAttachedProjectTask extends ConditionalProjectTask {

    /**
     * Share of workUnits spent on the load itself; the rest goes to sub-tasks. For example, 100
     * units give 30 for loading and 70 for scheduling; 7 units give (int) 2.1 = 2 and 5.
     */
    private static final double LOAD_WORK_FACTOR = 0.3;

    public LoadAttachedProjectTask(IAttachedProject attachedProject, int workUnits) {
        super(attachedProject, workUnits);
    }

    @Override
    public boolean shouldExecute() {
        // A project that cannot be loaded is never run by this check. An orphaned project is still
        // runnable, because the base class decides that before calling here.
        if (!attachedProject.canLoad()) {
            return false;
        }

        // The primary project's load mode overrides per-usage settings. FORCE loads the project
        // whatever its attaching projects declare.
        ProjectOptions.LoadMode attachedProjectPolicy = ((IPrimaryProjectInternal) ProjectUtil.getPrimaryProject(getAttachedProject())).getOptions().getAttachedProjectLoadMode();
        if (attachedProjectPolicy == ProjectOptions.LoadMode.FORCE) {
            return true;
        }

        IProjectDecompositionManager decompositionManager = attachedProject.getService(IProjectDecompositionManager.class);
        // Only available attaching projects count. The first usage found with automatic loading is
        // enough, and if none has it the method returns false.
        for (IProject parentProject : decompositionManager.getAttachingProjectSet()) {
            IProject parentProjectAbstract = parentProject;
            if (((IProjectInternal)parentProjectAbstract).isProjectAvailable()) {
                IProjectUsageManager mgr = parentProject.getService(IProjectUsageManager.class);
                ProjectUsage pu = mgr.getProjectUsage(attachedProject);
                if (pu.isLoadedAutomatically()) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void doExecute(TaskScheduler scheduler, IProgressMonitor monitor) throws PersistenceException {
        // An already loaded project reports all of its work and schedules nothing for its attached
        // projects.
        if (attachedProject.isLoaded()) {
            monitor.worked(workUnits);
            return;
        }
        int loadWork = (int) (LOAD_WORK_FACTOR * workUnits);
        attachedProject.load(TaskScheduler.subMonitor(monitor, loadWork));

        // register the loaded project as updated in the current update context
        ComplexOperationContext ctx = ComplexOperationEventsUtil.getCurrentContext(attachedProject.getPrimaryProject());
        // With no complex operation running there is no context, and the load is simply not
        // recorded. getOrCreate(ctx, true) creates the holder on first use, but the update context
        // inside it may still be null.
        if (ctx != null) {
            UpdateContextHolder holder = UpdateContextHolder.getOrCreate(ctx, true);
            ProjectUpdateContext updateCtx = holder.getUpdateContext();
            if (updateCtx != null) {
                updateCtx.addUpdatedProject(attachedProject);
            }
        }

        int remainingWork = workUnits - loadWork;
        // The remaining work is split by integer division over the sub-tasks actually created. For
        // example, 70 units with 4 qualifying sub-tasks give 17 each. A child gets a load task
        // only if it is not loaded, not Unloaded, and has no LoadAttachedProjectTask scheduled
        // yet.
        scheduleSubTasks(getAttachedProject(), scheduler, remainingWork, monitor, SubTaskType.VERSION_UPDATE, SubTaskType.LOAD);
    }

    @Override
    public void doExecuteShallow(IProgressMonitor monitor) throws PersistenceException {
        // Only a project still in the Created state is shallow-loaded. Any other state just
        // reports the work.
        if (attachedProject.getProjectState() == ProjectState.Created) {
            IProject topLevelProject = ProjectGraphs.findTopLevelProject(attachedProject);
            ProjectUsage projectUsage = topLevelProject.getService(IProjectUsageManager.class).getProjectUsage(attachedProject);
            ((IAttachedProjectInternal) attachedProject).loadShallow(topLevelProject, projectUsage, TaskScheduler.subMonitor(monitor, workUnits));
            // When the usage does not resolve to a real project (null or a proxy), it is linked to
            // the loaded decomposition project. That link is made only if the decomposition model
            // is available and setUsedProjectIfSameResourceSet accepts it.
            Project usedProject = AttachmentUtil.resolveUsedProject(projectUsage);
            if (usedProject == null || usedProject.eIsProxy()) {
                IDecompositionModel loadedDecompositionModel = attachedProject.getService(IDecompositionModel.class);
                if (loadedDecompositionModel.isAvailable()) {
                    AttachmentUtil.setUsedProjectIfSameResourceSet(topLevelProject, projectUsage, attachedProject, loadedDecompositionModel.getDecompositionProject());
                }
            }
            // The proxy check uses the value resolved before the linking step. A null usedProject
            // skips cleanup, and so does a missing proxy service.
            if (usedProject != null) {
                InternalProxyService proxyService = (InternalProxyService) attachedProject.getService(ProxyService.class);
                if (proxyService != null) {
                    if (proxyService.isOrphanedProxy(usedProject)) {
                        // EcoreUtil.getAllContents over a singleton collection visits the used
                        // project itself and every object it contains, so the whole orphaned proxy
                        // tree is removed.
                        TreeIterator<EObject> contents = EcoreUtil.getAllContents(Collections.singleton(usedProject));
                        while (contents.hasNext()) {
                            proxyService.remove(contents.next());
                        }
                    }
                }
            }
        } else {
            monitor.worked(workUnits);
        }
    }
}
