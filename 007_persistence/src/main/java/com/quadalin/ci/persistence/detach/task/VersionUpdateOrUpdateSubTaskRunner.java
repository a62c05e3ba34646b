/*
 * When run, adds an UpdateOrLoadTask for one attached sub-project, passing the source project
 * along. Its work size is read from the shared array only now, because scheduleForProjects sets it
 * after counting all sub-tasks.
 */
package com.quadalin.ci.persistence.detach.task;

import com.quadalin.ci.persistence.IAttachedProject;
import com.quadalin.ci.persistence.IProject;

class VersionUpdateOrUpdateSubTaskRunner implements AbstractProjectTask.ScheduledSubTask {
    private final TaskScheduler            scheduler;
    private final IProject                 sourceProject;
    private final IAttachedProject         subAttached;
    private final int[]                    workPerSubProject;

    VersionUpdateOrUpdateSubTaskRunner(TaskScheduler scheduler, IProject sourceProject, IAttachedProject subAttached, int[] workPerSubProject) {
        this.scheduler = scheduler;
        this.sourceProject = sourceProject;
        this.subAttached = subAttached;
        this.workPerSubProject = workPerSubProject;
    }

    @Override
    public void run() {
        scheduler.addTask(new UpdateOrLoadTask(sourceProject, subAttached, workPerSubProject[0]));
    }
}
