/*
 * Runs project loading and updating for one primary project. Each call builds a fresh
 * TaskScheduler, has AbstractProjectTask fill it with version-update and load subtasks, and runs
 * it to the end. Each of the three entry points turns a possibly null monitor into a usable one,
 * opens a 10000-tick task and closes the monitor in finally. They differ in the subtask kinds they
 * request and in scope: the whole project, or one attached project for scheduleLoad.
 * scheduleUpdate also puts the caller's update context into the running complex operation before
 * any task is scheduled.
 */
package com.quadalin.ci.persistence.detach.task;

import com.quadalin.ci.persistence.IAttachedProject;
import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.PersistenceException;
import com.quadalin.ci.persistence.spi.AbstractPrimaryProject;
import com.quadalin.ci.persistence.spi.ComplexOperationContext;
import com.quadalin.ci.persistence.spi.ProjectUpdateContext;
import com.quadalin.ci.persistence.spi.events.ComplexOperationEventsUtil;
import com.quadalin.ci.persistence.spi.util.MonitorUtil;

import java.util.Collections;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;

public class DefaultProjectLoader implements ProjectUpdateService {
    /**
     * Used both as the project returned by getProject and as the key for finding the running
     * complex operation context in scheduleUpdate.
     */
    AbstractPrimaryProject primaryProject;

    public DefaultProjectLoader(AbstractPrimaryProject primaryProject) {
        this.primaryProject = primaryProject;
    }

    @Override
    public void scheduleTasks(final IProject project, IProgressMonitor monitor) throws PersistenceException {
        final IProgressMonitor progressMonitor = MonitorUtil.getNonNullMonitor(monitor);
        // These 10000 ticks are handed to AbstractProjectTask, which shares them among the scheduled
        // subtasks. done() in finally closes the monitor even when a task throws.
        final int totalWork = 10000;
        try {
            progressMonitor.beginTask("", totalWork);

            TaskScheduler scheduler = newScheduler(Collections.<ScheduledTask>emptyList(), progressMonitor);
            AbstractProjectTask.scheduleSubTasks(project, scheduler, totalWork, progressMonitor, AbstractProjectTask.SubTaskType.VERSION_UPDATE, AbstractProjectTask.SubTaskType.LOAD);
            scheduler.runAll();
        } finally {
            progressMonitor.done();
        }
    }

    @Override
    public void scheduleUpdate(final IProject project, ProjectUpdateContext updateContext, IProgressMonitor monitor) throws PersistenceException {
        final IProgressMonitor progressMonitor = MonitorUtil.getNonNullMonitor(monitor);
        final int totalWork = 10000;
        try {
            progressMonitor.beginTask("", totalWork);
            // The update context is stored only when one is given and a complex operation is in
            // progress for the primary project; otherwise it is dropped and the tasks run without
            // it. Passing true creates the holder on first use, so a second call within the same
            // operation overwrites the earlier value.
            if (updateContext != null) {
                ComplexOperationContext context = ComplexOperationEventsUtil.getCurrentContext(primaryProject);
                if (context != null) {
                    UpdateContextHolder holder = UpdateContextHolder.getOrCreate(context, true);
                    holder.setUpdateContext(updateContext);
                }
            }
            TaskScheduler scheduler = newScheduler(Collections.<ScheduledTask>emptyList(), progressMonitor);
            // VERSION_UPDATE_OR_UPDATE takes the place of the plain VERSION_UPDATE used by
            // scheduleTasks, while LOAD follows as in the other entry points.
            AbstractProjectTask.scheduleSubTasks(project, scheduler, totalWork, progressMonitor, AbstractProjectTask.SubTaskType.VERSION_UPDATE_OR_UPDATE, AbstractProjectTask.SubTaskType.LOAD);
            scheduler.runAll();
        } finally {
            progressMonitor.done();
        }
    }

    @Override
    public void scheduleLoad(IProject project, IAttachedProject attached, IProgressMonitor monitor) throws PersistenceException {
        final IProgressMonitor progressMonitor = MonitorUtil.getNonNullMonitor(monitor);
        final int totalWork = 10000;
        try {
            progressMonitor.beginTask("", totalWork);
            TaskScheduler scheduler = newScheduler(Collections.<ScheduledTask> emptyList(), progressMonitor);
            // The given attached project is wrapped in a one-element list, so tasks are scheduled
            // for it alone rather than for the whole project.
            AbstractProjectTask.scheduleForProjects(project, Collections.singletonList(attached), scheduler, totalWork, progressMonitor, AbstractProjectTask.SubTaskType.VERSION_UPDATE, AbstractProjectTask.SubTaskType.LOAD);
            scheduler.runAll();
        } finally {
            progressMonitor.done();
        }
    }

    /**
     * Protected so a subclass can supply its own scheduler; every entry point passes an empty
     * list, so the scheduler holds only what scheduleSubTasks or scheduleForProjects adds.
     */
    protected TaskScheduler newScheduler(List<ScheduledTask> added, IProgressMonitor monitor) {
        return new TaskScheduler(added, monitor);
    }

    @Override
    public IProject getProject() {
        return this.primaryProject;
    }
}
