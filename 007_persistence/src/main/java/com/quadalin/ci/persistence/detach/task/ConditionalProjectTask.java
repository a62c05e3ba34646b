package com.quadalin.ci.persistence.detach.task;

import com.quadalin.ci.persistence.IAttachedProject;
import com.quadalin.ci.persistence.PersistenceException;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * A project task that does its work only while the attached project still has a primary project; otherwise it just reports its work as done.
 */
public abstract class ConditionalProjectTask extends AbstractProjectTask {

    public ConditionalProjectTask(IAttachedProject attachedProject, int workUnits) {
        super(attachedProject, workUnits);
    }

    /**
     * Orphaned means the attached project no longer has a primary project.
     */
    private boolean isOrphaned() {
        if (attachedProject.getPrimaryProject() == null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * An orphaned task is always runnable, so it can finish and report its work. shouldExecute is
     * asked only while the project still has a primary project.
     */
    @Override
    public final boolean isRunnable() {
        if (isOrphaned()) {
            return true;
        }
        return shouldExecute();
    }

    public abstract boolean shouldExecute();

    /**
     * final, so subclasses cannot bypass the orphan check; an orphaned task only reports its work
     * units.
     */
    @Override
    public final void run(TaskScheduler scheduler, IProgressMonitor monitor) throws PersistenceException {
        if (!isOrphaned()) {
            doExecute(scheduler, monitor);
        } else {
            monitor.worked(workUnits);
        }
    }

    /**
     * Executes the task; it may schedule sub-tasks on the given scheduler.
     */
    public abstract void doExecute(TaskScheduler scheduler, IProgressMonitor monitor) throws PersistenceException;

    /**
     * Cancelling runs the shallow variant, which schedules no new tasks; an orphaned task only
     * reports its work units.
     */
    @Override
    public final void cancel(IProgressMonitor monitor) throws PersistenceException {
        if (!isOrphaned()) {
            doExecuteShallow(monitor);
        } else {
            monitor.worked(workUnits);
        }
    }

    /**
     * Executes the task in shallow mode i.e. without scheduling new sub-tasks
     */
    public abstract void doExecuteShallow(IProgressMonitor monitor) throws PersistenceException;
}
