/*
 * Brings the usage of an attached project in a target project up to date through the attached
 * project's version updater service. When that service reports a change, the task starts version
 * update and load operations for the attached project through the same runner. The outcome is kept
 * in a flag that callers read after execute: LoadAttachedProjectTask reads it to choose between
 * running a decomposition and only reporting the work.
 */
package com.quadalin.ci.persistence.local.internal.load.tasks;

import com.quadalin.ci.metamodel.local.project.ProjectUsage;
import com.quadalin.ci.persistence.IAttachedProject;
import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.PersistenceException;
import com.quadalin.ci.persistence.local.internal.load.tasks.ProjectTasks.ProjectOperation;
import com.quadalin.ci.persistence.local.spi.IAttachedProjectVersionUpdaterInternal;
import com.quadalin.ci.persistence.local.spi.events.ComplexOperationEventsUtil;
import com.quadalin.ci.persistence.spi.ComplexOperationContext;
import com.quadalin.ci.persistence.spi.ProjectUpdateContext;
import com.quadalin.ci.persistence.spi.decomposition.IProjectUsageManager;
import com.quadalin.ci.persistence.util.ProjectUtil;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Updates the usage of the given {@link IAttachedProject} in the using {@link IProject} with the
 * {@link IAttachedProjectVersionUpdaterInternal} service of the attached project.
 */
public class VersionUpdateTask extends AttachedProjectTask
{
    private IProject targetProject;
    /**
     * Set to true only after updater.update returns true. It stays false when there is no updater,
     * when the target is not the first using project, or when update returns false.
     */
    private boolean updated;

    /**
     * @param targetProject Project whose usage of the attached project is updated
     * @param project       {@link IAttachedProject} to update
     * @param work          Total amount of work (in abstract units) that can be done on this task,
     *                      divided between the update operation and the operations run after a successful update
     */
    public VersionUpdateTask(IProject targetProject, IAttachedProject project, int work)
    {
        super(project, work);
        updated = false;
        this.targetProject = targetProject;
    }

    public boolean isUpdated()
    {
        return updated;
    }

    @Override
    public boolean canExecute()
    {
        return true;
    }

    @Override
    public void doExecute(TaskRunner taskRunner, IProgressMonitor monitor) throws PersistenceException
    {
        IAttachedProjectVersionUpdaterInternal updater = (IAttachedProjectVersionUpdaterInternal)attachedProject.getService(IAttachedProjectVersionUpdaterInternal.class);
        if (updater != null)
        {
            // Only the first project that uses the attached project performs the update. For any
            // other target the task does nothing and consumes its whole work at once.
            IProject first = ProjectUtil.findFirstUsingProject(attachedProject);
            if (first == targetProject)
            {
                // The usage is read from the first using project's usage manager, which at this
                // point is the target project itself.
                IProjectUsageManager usageManager = (IProjectUsageManager)first.getService(IProjectUsageManager.class);
                ProjectUsage usage = (ProjectUsage)usageManager.getProjectUsage(getAttachedProject());
                ProjectUpdateContext updateContext = null;
                ComplexOperationContext complexOperationContext = ComplexOperationEventsUtil.getCurrentContext(attachedProject.getPrimaryProject());
                if (complexOperationContext != null)
                {
                    // Because create is true, a new empty holder is registered when none exists,
                    // and the update context is then null. ProjectLoader.update stores the
                    // caller's context in this same holder.
                    updateContext = UpdateContextHolder.forContext(complexOperationContext, true).getContext();
                }
                // Thirty percent of the work goes to the update itself and the rest to what
                // follows. With work 1000, update gets 300 and the operations or the worked call
                // get 700. Below 4 units initWork is 0, and subMonitor returns a null monitor.
                int initWork = (int)(0.3D * work);
                try
                {
                    if (updater.update(targetProject, usage, updateContext, TaskRunner.subMonitor(monitor, initWork)))
                    {
                        updated = true;
                        // The operations go through the runner this task was executed by, so tasks
                        // they create run in the same runTasks loop as this one.
                        runOperations(getAttachedProject(), taskRunner, work - initWork, monitor, ProjectOperation.VERSION_UPDATE,
                                ProjectOperation.LOAD);
                    }
                    else
                    {
                        monitor.worked(work - initWork);
                    }
                }
                catch (PersistenceException e)
                {
                    throw e;
                }
            }
            else
            {
                monitor.worked(work);
            }
        }
        else
        {
            // Without an updater service there is nothing to update, and the whole work is
            // reported as done.
            monitor.worked(work);
        }
    }

    @Override
    public void doFinish(IProgressMonitor monitor) throws PersistenceException
    {
    }
}
