/*
 * Holds a pending list of ScheduledTask objects, repeatedly runs every task that reports itself
 * runnable, and cancels whatever is left once a pass runs nothing or a run throws. Tasks get the
 * scheduler in run and may add tasks, which are picked up on the next pass. A failure from cancel
 * is rethrown only if the run loop itself finished; otherwise it is logged so the task's own
 * exception keeps propagating.
 */
package com.quadalin.ci.persistence.detach.task;

import com.quadalin.ci.persistence.IAttachedProject;
import com.quadalin.ci.persistence.PersistenceException;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.SubProgressMonitor;

/**
 * Runs scheduled tasks while any of them is runnable and cancels the rest.
 */
public class TaskScheduler {
    private static final Logger logger = Logger.getLogger(TaskScheduler.class);

    /**
     * The constructor copies into this list, so the caller's list is not changed; a null list
     * starts the scheduler empty.
     */
    private List<ScheduledTask> pending = new LinkedList<ScheduledTask>();
    private IProgressMonitor monitor;

    public TaskScheduler(List<ScheduledTask> pending, IProgressMonitor monitor) {
        if (pending != null) {
            this.pending.addAll(pending);
        }
        this.monitor = monitor;
    }

    /**
     * Tells if same task (type+project) is already scheduled.
     */
    public boolean hasTask(Class<? extends ScheduledTask> taskClass, IAttachedProject attached) {
        for (ScheduledTask task: pending) {
            // Matches the exact class, not subclasses, and the attached project by identity rather
            // than equals.
            if (task.getClass() == taskClass && task.getAttachedProject() == attached) {
                return true;
            }
        }
        return false;
    }

    public void addTask(ScheduledTask task) {
        pending.add(task);
    }

    /**
     * Runs tasks while any of them is runnable, then cancels the remaining ones.
     */
    public void runAll() throws PersistenceException {
        // becomes true once the run loop finished without failure
        boolean runCompleted = false;
        try {
            loop: while (true) {
                boolean anyRun = false;
                // Iterating a copy lets run add tasks and lets finished tasks leave pending
                // without disturbing this pass. Example: with pending [B, A], where B becomes
                // runnable only after A has run, pass one skips B and runs A, pass two runs B, and
                // pass three runs nothing and ends the loop.
                List<ScheduledTask> runCopy = new ArrayList<ScheduledTask>(pending);
                for (ScheduledTask task: runCopy) {
                    if (task.isRunnable()) {
                        task.run(this, monitor);
                        anyRun = true;
                        // A task that throws from run is not removed, so the finally block cancels
                        // it along with the rest.
                        pending.remove(task);
                    }
                }

                if (!anyRun) {
                    // no more runnable
                    break loop;
                }
            }
            runCompleted = true;
        } finally {
            Throwable firstFailure = null;
            // Every remaining task is cancelled even if an earlier cancel fails; only the first
            // failure is kept and the later ones are logged.
            for (ScheduledTask op: pending) {
                try {
                    op.cancel(monitor);
                } catch (Throwable failure) {
                    if (firstFailure == null) {
                        firstFailure = failure;
                    } else {
                        logger.error("Canceling scheduled tasks failed", failure);
                    }
                }
            }
            if (firstFailure != null) {
                handleFailure(firstFailure, runCompleted);
            }
        }
    }

    /**
     * propagate is true only when the run loop completed, so a cancel failure never replaces an
     * exception a task already threw. A checked exception other than PersistenceException is
     * wrapped in one.
     */
    private void handleFailure(Throwable failure, boolean propagate) throws PersistenceException {
        if (propagate) {
            if (failure instanceof PersistenceException) {
                throw (PersistenceException) failure;
            }
            if (failure instanceof Error) {
                throw (Error) failure;
            }
            if (failure instanceof RuntimeException) {
                throw (RuntimeException) failure;
            }
            throw new PersistenceException(failure);
        } else {
            logger.error("Canceling scheduled tasks failed", failure);
        }
    }

    /**
     * A non-positive share gets a NullProgressMonitor, so no ticks are taken from the parent.
     */
    public static IProgressMonitor subMonitor(IProgressMonitor parent, int work) {
        if (work > 0) {
            return new SubProgressMonitor(parent, work);
        } else {
            return new NullProgressMonitor();
        }
    }
}
