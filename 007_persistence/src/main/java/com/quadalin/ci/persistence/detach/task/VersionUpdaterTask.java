/*
 * Applies the attached project's version updater for one source project. It runs only when that
 * source is the project's top-level project and an updater service exists. The usage is taken from
 * the top-level project's usage manager, and the update context is taken from the current
 * operation if there is one. A successful update sets the flag read through isUpdated() and hands
 * the remaining work to version update and load sub-tasks.
 */
package com.quadalin.ci.persistence.detach.task;

import com.quadalin.ci.metamodel.project.ProjectUsage;
import com.quadalin.ci.persistence.IAttachedProject;
import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.PersistenceException;
import com.quadalin.ci.persistence.reachability.ProjectGraphs;
import com.quadalin.ci.persistence.spi.ComplexOperationContext;
import com.quadalin.ci.persistence.spi.IAttachedProjectVersionUpdaterInternal;
import com.quadalin.ci.persistence.spi.ProjectUpdateContext;
import com.quadalin.ci.persistence.spi.decomposition.IProjectUsageManager;
import com.quadalin.ci.persistence.spi.events.ComplexOperationEventsUtil;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Runs the version updater of an attached project for the given source project and, if it updated the project, schedules version update and load
 * sub-tasks for its attached projects.
 */
public class VersionUpdaterTask extends ConditionalProjectTask {

    /**
     * Share of workUnits given to the updater. For example, 10 units give (int) 3.0 = 3 for the
     * updater and 7 for sub-tasks, or reported as done when nothing changed.
     */
    private static final double SCHEDULE_TASK_WORK_FACTOR = 0.3;
    private IProject sourceProject;
    /**
     * Read by UpdateOrLoadTask after run() to decide whether a regular update is still needed. It
     * stays false on every early return.
     */
    private boolean updated = false;

    public VersionUpdaterTask(IProject sourceProject, IAttachedProject attachedProject, int workUnits) {
        super(attachedProject, workUnits);
        this.sourceProject = sourceProject;
    }

    public boolean isUpdated () {
        return this.updated;
    }

    @Override
    public boolean shouldExecute() {
        return true;
    }

    @Override
    public void doExecute(TaskScheduler scheduler, IProgressMonitor monitor) throws PersistenceException {
        IAttachedProjectVersionUpdaterInternal updater = attachedProject.getService(IAttachedProjectVersionUpdaterInternal.class);
        // A project without an updater service reports all its work and counts as not updated.
        if (updater == null) {
            monitor.worked(workUnits);
            return;
        }

        final IProject topLevelProject = ProjectGraphs.findTopLevelProject(attachedProject);
        // Compared by identity. A version update requested through any other project is skipped
        // and reported as done.
        if (topLevelProject != sourceProject) {

            // update only when the source project is the one found for this attached project
            monitor.worked(workUnits);
            return;
        }

        final IProjectUsageManager usageManager = topLevelProject.getService(IProjectUsageManager.class);
        ProjectUsage usage = usageManager.getProjectUsage(getAttachedProject());

        // Unlike UpdateAttachedProjectTask, this tolerates a missing context and passes null to
        // the updater.
        ProjectUpdateContext updateContext = null;
        ComplexOperationContext ctx = ComplexOperationEventsUtil.getCurrentContext(attachedProject.getPrimaryProject());
        if (ctx != null) {
            UpdateContextHolder holder = UpdateContextHolder.getOrCreate(ctx, true);
            updateContext = holder.getUpdateContext();
        }

        int updaterWork = (int) (SCHEDULE_TASK_WORK_FACTOR * workUnits);
        int remaining = workUnits - updaterWork;

        // When the updater reports no change, the work meant for sub-tasks is reported at once and
        // nothing is scheduled.
        if(!updater.update(sourceProject, usage, updateContext, TaskScheduler.subMonitor(monitor, updaterWork))) {
            monitor.worked(remaining);
            return;
        }
        updated = true;
        scheduleSubTasks(getAttachedProject(), scheduler, remaining, monitor, SubTaskType.VERSION_UPDATE, SubTaskType.LOAD);
    }

    @Override
    public void doExecuteShallow(IProgressMonitor monitor) throws PersistenceException {
        return;
    }

}
