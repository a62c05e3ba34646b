package com.quadalin.ci.persistence.detach.task;

import com.quadalin.ci.persistence.IAttachedProject;
import com.quadalin.ci.persistence.PersistenceException;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * The scheduler polls a task on every pass: it is run once it becomes runnable, and cancelled if
 * it never does.
 */
public interface ScheduledTask {
    IAttachedProject getAttachedProject();

    /**
     * Tells whether task can be run now.
     */
    boolean isRunnable();

    /**
     * Receives the scheduler so that it can add further tasks while running.
     */
    void run(TaskScheduler scheduler, IProgressMonitor monitor) throws PersistenceException;

    /**
     * Might throw persistence exception on cancel.
     */
    void cancel(IProgressMonitor monitor) throws PersistenceException;
}
