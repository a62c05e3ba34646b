/*
 * When run, adds a VersionUpdaterTask for one attached sub-project and the source project. Its
 * work size is read from the shared array at this point, because scheduleForProjects fills that
 * array only after every sub-task is collected.
 */
package com.quadalin.ci.persistence.detach.task;

import com.quadalin.ci.persistence.IAttachedProject;
import com.quadalin.ci.persistence.IProject;

class VersionUpdateSubTaskRunner implements AbstractProjectTask.ScheduledSubTask {
    private final TaskScheduler            scheduler;
    private final IProject                 sourceProject;
    private final IAttachedProject         subAttached;
    private final int[]                    workPerSubProject;

    VersionUpdateSubTaskRunner(TaskScheduler scheduler, IProject sourceProject, IAttachedProject subAttached, int[] workPerSubProject) {
        this.scheduler = scheduler;
        this.sourceProject = sourceProject;
        this.subAttached = subAttached;
        this.workPerSubProject = workPerSubProject;
    }

    @Override
    public void run() {
        scheduler.addTask(new VersionUpdaterTask(sourceProject, subAttached, workPerSubProject[0]));
    }
}
