package com.quadalin.ci.persistence.detach.task;

import com.quadalin.ci.persistence.IAttachedProject;
import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.PersistenceException;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Runs a version update of the given attached project and, when the project is loaded and the version update changed nothing, a regular update.
 */
public class UpdateOrLoadTask extends ConditionalProjectTask {

    private IProject sourceProject;

    public UpdateOrLoadTask(IProject sourceProject, IAttachedProject attachedProject, int workUnits) {
        super(attachedProject, workUnits);
        this.sourceProject = sourceProject;
    }

    @Override
    public boolean shouldExecute() {
        return true;
    }

    @Override
    public void doExecute(TaskScheduler scheduler, IProgressMonitor monitor) throws PersistenceException {

        // An unloaded project gets only a version update, with the full budget.
        if (!getAttachedProject().isLoaded()) {
            VersionUpdaterTask task = new VersionUpdaterTask(sourceProject, getAttachedProject(), workUnits);
            task.run(scheduler, monitor);
            return;
        }

        // A loaded project splits the budget in half with truncation: 7 units give 3 and 3, and
        // the leftover 1 is never reported.
        int work = (int) (0.5 * workUnits);

        // try for version update and if not successful try a regular update
        VersionUpdaterTask task = new VersionUpdaterTask(sourceProject, getAttachedProject(), work);
        // Run directly rather than scheduled, so its orphan check and sub-task scheduling happen
        // within this call.
        task.run(scheduler, monitor);
        // Only one of the two follow-ups does real work; otherwise the second half is just
        // reported.
        if (!task.isUpdated()) {
            UpdateAttachedProjectTask updateTask = new UpdateAttachedProjectTask(getAttachedProject(), work);
            updateTask.run(scheduler, monitor);
        }
        else{
            monitor.worked(work);
        }
    }

    @Override
    public void doExecuteShallow(IProgressMonitor monitor) throws PersistenceException {
        return;
    }
}
