/*
 * When run, adds a LoadAttachedProjectTask for one attached sub-project to the scheduler. Its size
 * is read from the shared one-element array at that moment, because scheduleForProjects fills the
 * array only after counting every sub-task.
 */
package com.quadalin.ci.persistence.detach.task;

import com.quadalin.ci.persistence.IAttachedProject;

class LoadSubTaskRunner implements AbstractProjectTask.ScheduledSubTask {
    private final TaskScheduler            scheduler;
    private final IAttachedProject         subAttached;
    private final int[]                    workPerSubProject;

    LoadSubTaskRunner(TaskScheduler scheduler, IAttachedProject subAttached, int[] workPerSubProject) {
        this.scheduler = scheduler;
        this.subAttached = subAttached;
        this.workPerSubProject = workPerSubProject;
    }

    @Override
    public void run() {
        scheduler.addTask(new LoadAttachedProjectTask(subAttached, workPerSubProject[0]));
    }
}
