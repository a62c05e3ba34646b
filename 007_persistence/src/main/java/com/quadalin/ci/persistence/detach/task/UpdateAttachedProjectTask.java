/*
 * Runs a basic update of an attached project within the current update context. It skips the
 * project when it is already marked updated there or cannot be updated. When the basic update
 * marks it updated, the remaining work goes to version-update-or-update and load sub-tasks for its
 * own attached projects.
 */
package com.quadalin.ci.persistence.detach.task;

import com.quadalin.ci.persistence.IAttachedProject;
import com.quadalin.ci.persistence.PersistenceException;
import com.quadalin.ci.persistence.spi.AbstractProject;
import com.quadalin.ci.persistence.spi.ComplexOperationContext;
import com.quadalin.ci.persistence.spi.ProjectUpdateContext;
import com.quadalin.ci.persistence.spi.events.ComplexOperationEventsUtil;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Updates the attached project when it was not updated yet and can be updated; if it got updated, schedules version update or update and load sub-tasks
 * for its attached projects.
 */
public class UpdateAttachedProjectTask extends ConditionalProjectTask {

    /**
     * Share of workUnits given to the basic update. For example, 100 units give 30 for the update
     * and 70 for sub-tasks.
     */
    private static final double UPDATE_TASK_WORK_FACTOR = 0.3;

    public UpdateAttachedProjectTask(IAttachedProject attachedProject, int workUnits) {
        super(attachedProject, workUnits);
    }

    @Override
    public boolean shouldExecute() {
        return true;
    }

    @Override
    public void doExecute(TaskScheduler scheduler, IProgressMonitor monitor) throws PersistenceException {
        ProjectUpdateContext updateContext = null;
        ComplexOperationContext ctx = ComplexOperationEventsUtil.getCurrentContext(attachedProject.getPrimaryProject());
        if (ctx != null) {
            UpdateContextHolder holder = UpdateContextHolder.getOrCreate(ctx, true);
            updateContext = holder.getUpdateContext();
        }

        // This task needs a running complex operation whose holder supplies an update context.
        // Without one it fails instead of updating untracked.
        if (updateContext == null) {
            throw new IllegalStateException("ProjectUpdateContext not available");
        }

        // Marking in the update context keeps a project updated once per operation, even when
        // several parents schedule it.
        if (updateContext.isProjectUpdated(getAttachedProject()) || !getAttachedProject().canUpdate()) {
            monitor.worked(workUnits);
            return;
        }

        int updateWork = (int) (UPDATE_TASK_WORK_FACTOR * workUnits);

        // basic update of the project
        ((AbstractProject) getAttachedProject()).internalBasicUpdate(updateContext, TaskScheduler.subMonitor(monitor, updateWork));

        // Sub-tasks are scheduled only if internalBasicUpdate registered the project as updated in
        // the context.
        if (updateContext.isProjectUpdated(getAttachedProject())) {
            int remainingWork = workUnits - updateWork;

            scheduleSubTasks(getAttachedProject(), scheduler, remainingWork, monitor, SubTaskType.VERSION_UPDATE_OR_UPDATE, SubTaskType.LOAD);
        }
    }


    @Override
    public void doExecuteShallow(IProgressMonitor monitor) throws PersistenceException {
        // On cancel this task does nothing.
        return;
    }
}
