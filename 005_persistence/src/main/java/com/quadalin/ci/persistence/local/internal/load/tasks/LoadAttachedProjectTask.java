package com.quadalin.ci.persistence.local.internal.load.tasks;

import com.quadalin.ci.persistence.IAttachedProject;
import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.PersistenceException;
import com.quadalin.ci.persistence.spi.IAttachedProjectStateService;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Loads/update given {@link IAttachedProject} and runs {@link DecomposeTask} if the project was already loaded and not updated.
 */
public class LoadAttachedProjectTask extends AttachedProjectTask
{
    private IProject targetProject;

    /**
     * @param targetProject Project whose usage of the attached project is updated
     * @param project       {@link IAttachedProject} to update
     * @param work          Total amount of work (in abstract units) that can be done on this task,
     *                      divided between the {@link VersionUpdateTask} and, for an already loaded project, the {@link DecomposeTask}
     */
    public LoadAttachedProjectTask(IProject targetProject, IAttachedProject project, int work)
    {
        super(project, work);
        this.targetProject = targetProject;
    }

    @Override
    public boolean canExecute()
    {
        return true;
    }

    @Override
    public void doExecute(TaskRunner taskRunner, IProgressMonitor monitor) throws PersistenceException
    {
        IAttachedProjectStateService stateService = (IAttachedProjectStateService)getAttachedProject().getService(IAttachedProjectStateService.class);
        // A project that is not yet loaded gives all its work to the version update, whose
        // follow-up operations include LOAD.
        if (!stateService.isLoaded())
        {
            new VersionUpdateTask(targetProject, getAttachedProject(), work).execute(taskRunner, monitor);
        }
        else
        {
            // An already loaded project splits its work into an update half and a decompose half,
            // e.g. 1000 gives 500 and 500.
            int initWork = (int)(0.5D * work);
            VersionUpdateTask updateTask = new VersionUpdateTask(targetProject, getAttachedProject(), initWork);
            updateTask.execute(taskRunner, monitor);
            // Decomposing is needed only when no update happened. After an update, the follow-up
            // operations have already run, so only the second half is reported.
            if (!updateTask.isUpdated())
            {
                (new DecomposeTask(getAttachedProject(), initWork)).execute(taskRunner, monitor);
            }
            else
            {
                monitor.worked(initWork);
            }
        }
    }

    @Override
    public void doFinish(IProgressMonitor monitor) throws PersistenceException
    {

    }
}
