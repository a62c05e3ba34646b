package com.quadalin.ci.persistence.local.internal.load.tasks;

import com.quadalin.ci.persistence.IAttachedProject;
import com.quadalin.ci.persistence.PersistenceException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.SubProgressMonitor;

/**
 * Runs the project tasks until no <b>ready</b> tasks are available or all tasks are executed.
 * Tasks are considered <b>ready</b> when {@link ProjectTask#isReady()} returns true.
 */
public class TaskRunner
{
    private static final Logger LOG = Logger.getLogger(TaskRunner.class);

    /**
     * New tasks can be added through addTask while runTasks is running.
     */
    private List<ProjectTask> tasks = new LinkedList<>();
    private IProgressMonitor monitor;
    /**
     * Holds the attached projects of the tasks known since the current runTasks started, including
     * tasks added during the run.
     */
    private Set<IAttachedProject> attachedProjects = new HashSet<>();

    /**
     * @param tasks   Initial tasks submitted to runner.
     * @param monitor Progress tracking monitor
     */
    public TaskRunner(List<ProjectTask> tasks, IProgressMonitor monitor)
    {
        if (tasks != null)
        {
            this.tasks.addAll(tasks);
        }
        this.monitor = monitor;
    }

    /**
     * Checks if the task list this runner holds contains a {@link ProjectTask} of the class and attached project passed.
     *
     * @param taskClass       The class of the single task in the list.
     * @param attachedProject Its {@link ProjectTask#getAttachedProject()} should be the same as the parameter.
     *
     * @return true if it contains or false if not.
     */
    public boolean hasTask(Class<? extends ProjectTask> taskClass, IAttachedProject attachedProject)
    {
        for (ProjectTask task : tasks)
        {
            try
            {
                // Matches the exact class only, so subclasses do not count. The attached project
                // is compared by identity.
                if (task.getClass() == taskClass && task.getAttachedProject() == attachedProject)
                {
                    return true;
                }
            }
            catch (RuntimeException e)
            {
                throw e;
            }
        }
        return false;
    }

    /**
     * Adds task dynamically to the queue. Intended to be invoked during execution.
     */
    public void addTask(ProjectTask task)
    {
        tasks.add(task);
        attachedProjects.add(task.getAttachedProject());
    }

    /**
     * Executes the tasks as they become ready (return true from {@link ProjectTask#isReady()}) until no ready task is left.
     * The remaining tasks are finished afterwards.
     *
     * @return attached projects of the tasks
     *
     * @throws PersistenceException
     **/
    public Set<IAttachedProject> runTasks() throws PersistenceException
    {
        boolean completedNormally = false;
        try
        {
            // Rebuilt from the current queue so that tasks passed to the constructor are counted
            // too.
            attachedProjects.clear();
            for (ProjectTask task : tasks)
            {
                attachedProjects.add(task.getAttachedProject());
            }

            do
            {
                boolean completed = false;
                // Loops over a copy, because execute may call addTask and this loop removes tasks.
                // Tasks added during a pass are picked up in the next pass.
                for (ProjectTask task : new ArrayList<ProjectTask>(tasks))
                {
                    if (task.isReady())
                    {
                        task.execute(this, monitor);
                        completed = true;
                        // A task is removed only after execute returns. If execute throws, the
                        // task stays in the list and is finished in the finally block.
                        tasks.remove(task);
                    }
                }
                // Stops after a full pass runs nothing. Tasks that never became ready stay in the
                // list for finish.
                if (!completed)
                {
                    break;
                }
            }
            while (true);
            // Set only after every pass succeeds. It decides whether a failure in finish is
            // rethrown or only logged.
            completedNormally = true;
            // A copy is returned, so the clear below does not affect the caller.
            Set<IAttachedProject> result = new HashSet<>(attachedProjects);
            attachedProjects.clear();
            return result;
        }
        finally
        {
            try
            {
                // The first exception thrown by finish stops the remaining tasks from being
                // finished.
                for (ProjectTask task : tasks)
                {
                    task.finish(monitor);
                }
            }
            catch (Throwable e)
            {
                // after a failure the original exception is propagated and this one is only logged
                if (completedNormally)
                {
                    if (e instanceof PersistenceException)
                    {
                        throw (PersistenceException)e;
                    }
                    if (e instanceof Error)
                    {
                        throw (Error)e;
                    }
                    if (e instanceof RuntimeException)
                    {
                        throw (RuntimeException)e;
                    }
                    // Checked throwables other than PersistenceException are wrapped so that they
                    // fit the throws clause.
                    throw new PersistenceException(e);
                }
                else
                {
                    LOG.error("Canceling scheduled tasks failed", e);
                }
            }
        }
    }

    /**
     * Creates progress monitor for task or sub task.
     *
     * @param monitor to create monitor for
     * @param work    sub tasks work or 0 to create null progress monitor
     *
     * @return subprogress if ticks are greater than 0 and null progressmonitor otherwise
     */
    public static IProgressMonitor subMonitor(IProgressMonitor monitor, int work)
    {
        try
        {
            // A work of zero or less gives a NullProgressMonitor, which reports nothing to the
            // parent, e.g. VersionUpdateTask with work 3 gets an initWork of 0.
            if (work > 0)
            {
                return new SubProgressMonitor(monitor, work);
            }
        }
        catch (RuntimeException e)
        {
            throw e;
        }
        return new NullProgressMonitor();
    }
}
