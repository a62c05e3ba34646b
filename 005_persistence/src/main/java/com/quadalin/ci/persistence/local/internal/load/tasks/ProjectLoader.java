/*
 * Loads or updates a local primary project together with the projects attached to it, in two
 * passes. Each public entry point splits 15000 progress units into two parts. The first 10000 go
 * to loadProjects, which runs version update and load operations through a fresh TaskRunner and
 * collects every project its tasks touched. The remaining 5000 go to loadAttachedProjects, which
 * asks each of those projects for its attached projects and runs only the load operation on them.
 */
package com.quadalin.ci.persistence.local.internal.load.tasks;

import com.quadalin.ci.persistence.IAttachedProject;
import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.PersistenceException;
import com.quadalin.ci.persistence.local.internal.load.tasks.ProjectTasks.ProjectOperation;
import com.quadalin.ci.persistence.local.spi.AbstractPrimaryProject;
import com.quadalin.ci.persistence.local.spi.IProjectInternal;
import com.quadalin.ci.persistence.local.spi.ProjectDecompositionManager;
import com.quadalin.ci.persistence.local.spi.events.ComplexOperationEventsUtil;
import com.quadalin.ci.persistence.local.spi.util.MonitorUtil;
import com.quadalin.ci.persistence.spi.ComplexOperationContext;
import com.quadalin.ci.persistence.spi.ProjectUpdateContext;
import com.quadalin.ci.persistence.spi.decomposition.IProjectDecompositionManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.annotation.CheckForNull;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.SubProgressMonitor;

/**
 * Implementation of the {@link ProjectLoadService} for local projects
 */
public class ProjectLoader implements ProjectLoadService
{
    /**
     * {@link AbstractPrimaryProject} implementation associated with this
     */
    AbstractPrimaryProject primaryProject;

    /**
     * @param primaryProject the loader associated with
     */
    public ProjectLoader(AbstractPrimaryProject primaryProject)
    {
        this.primaryProject = primaryProject;
    }

    /**
     * Executes the specified operations of update and load on given <code>project</code> and its decomposed projects.
     *
     * @param project    to update/load
     * @param attached   projects to run the operations on, or null to run them on the project
     * @param monitor    work tracking
     * @param operations to be executed
     *
     * @return the project and all attached projects handled by the tasks
     *
     * @throws PersistenceException
     */
    private Set<IProject> loadProjects(IProject project, @CheckForNull List<IProject> attached, IProgressMonitor monitor, ProjectOperation... operations) throws PersistenceException
    {
        // Private callers always pass a SubProgressMonitor, so the 10000 units begun here are
        // scaled into the share the caller reserved.
        IProgressMonitor subProgress = monitor;
        try
        {
            subProgress.beginTask("", 10000);
            // The runner starts empty. Only runTasks below runs the tasks that runOperations
            // leaves in it, and a running task can add more.
            TaskRunner taskRunner = newTaskRunner(Collections.<ProjectTask>emptyList(), subProgress);
            // A null list makes the operations target the project itself. loadAttached passes a
            // one-element list so that they target only that attached project.
            if (attached == null)
            {
                ProjectTasks.runOperations(project, taskRunner, 10000, subProgress, operations);
            }
            else
            {
                ProjectTasks.runOperations(project, attached, taskRunner, 10000, subProgress, operations);
            }
            // The project is added explicitly because runTasks returns only the attached projects
            // of its tasks. The set also drops duplicates.
            Set<IProject> loaded = new HashSet<IProject>();
            loaded.add(project);
            loaded.addAll(taskRunner.runTasks());
            return loaded;
        }
        finally
        {
            subProgress.done();
        }
    }

    /**
     * Loads the attached projects of the given loaded projects.
     *
     * @param project  to update/load
     * @param loaded   projects whose attached projects are loaded
     * @param monitor  work tracking
     *
     * @throws PersistenceException
     */
    private void loadAttachedProjects(IProject project, Set<IProject> loaded, IProgressMonitor monitor) throws PersistenceException
    {
        IProgressMonitor subProgress = monitor;
        try
        {
            // The extra 100 units pay for collecting the attached projects and are reported right
            // after the loop.
            subProgress.beginTask("", 10100);
            Set<IAttachedProject> attached = new HashSet<IAttachedProject>();
            for (IProject loadedProject : loaded)
            {
                // Projects reported as unavailable are skipped, so their attached projects are
                // neither created nor loaded.
                if ((((IProjectInternal)loadedProject).isProjectAvailable()))
                {
                    ProjectDecompositionManager decommposition = (ProjectDecompositionManager)loadedProject.getService(IProjectDecompositionManager.class);
                    // Results from all loaded projects are merged in one set, so a project
                    // attached to several of them is loaded once.
                    attached.addAll(decommposition.createAllAttachedProjects(new NullProgressMonitor()));
                }
            }
            monitor.worked(100);
            if (!attached.isEmpty())
            {
                // The runner gets a null monitor, so progress is counted only through the 10000
                // units given to runOperations on subProgress.
                TaskRunner taskRunner = newTaskRunner(Collections.<ProjectTask>emptyList(), new NullProgressMonitor());
                ProjectTasks.runOperations(project, new ArrayList<IProject>(attached), taskRunner, 10000, subProgress,
                        ProjectOperation.LOAD);
                // The set returned here is not used, so this method gathers no further attached
                // projects from these tasks.
                taskRunner.runTasks();
            }
            else
            {
                // With nothing to load, the 10000 units are consumed at once so that the full
                // 10100 is still reported.
                monitor.worked(10000);
            }
        }
        finally
        {
            subProgress.done();
        }
    }

    @Override
    public void load(IProject project, IProgressMonitor monitor) throws PersistenceException
    {
        IProgressMonitor subProgress = MonitorUtil.getNonNullMonitor(monitor);
        try
        {
            subProgress.beginTask("", 15000);
            Set<IProject> loaded = loadProjects(project, null, new SubProgressMonitor(subProgress, 10000), ProjectOperation.VERSION_UPDATE,
                    ProjectOperation.LOAD);
            loadAttachedProjects(project, loaded, new SubProgressMonitor(subProgress, 5000));
        }
        finally
        {
            subProgress.done();
        }
    }

    @Override
    public void update(IProject project, ProjectUpdateContext context, IProgressMonitor monitor) throws PersistenceException
    {
        IProgressMonitor subProgress = MonitorUtil.getNonNullMonitor(monitor);
        try
        {
            subProgress.beginTask("", 15000);
            if (context != null)
            {
                // The context is stored only while a complex operation is in progress for the
                // primary project; otherwise it is dropped. VersionUpdateTask reads it back
                // through the same holder.
                ComplexOperationContext complexOperationContext = ComplexOperationEventsUtil.getCurrentContext(primaryProject);
                if (complexOperationContext != null)
                {
                    UpdateContextHolder.forContext(complexOperationContext, true).setContext(context);
                }
            }
            // VERSION_UPDATE_OR_UPDATE takes the place of the plain VERSION_UPDATE that load and
            // loadAttached use.
            Set<IProject> loaded = loadProjects(project, null, new SubProgressMonitor(subProgress, 10000),
                    ProjectOperation.VERSION_UPDATE_OR_UPDATE, ProjectOperation.LOAD);
            loadAttachedProjects(project, loaded, new SubProgressMonitor(subProgress, 5000));
        }
        finally
        {
            subProgress.done();
        }
    }

    @Override
    public void loadAttached(IProject project, IAttachedProject attached, IProgressMonitor monitor) throws PersistenceException
    {
        IProgressMonitor subProgress = MonitorUtil.getNonNullMonitor(monitor);
        try
        {
            subProgress.beginTask("", 15000);
            // The project itself still goes into the loaded set, so its own attached projects are
            // loaded in the second pass too.
            List<IProject> attachedProjects = Collections.singletonList(attached);
            Set<IProject> loaded = loadProjects(project, attachedProjects, new SubProgressMonitor(subProgress, 10000), ProjectOperation.VERSION_UPDATE, ProjectOperation.LOAD);
            loadAttachedProjects(project, loaded, new SubProgressMonitor(subProgress, 5000));
        }
        finally
        {
            subProgress.done();
        }
    }

    /**
     * Both passes obtain their runner here, so a subclass can supply another runner.
     */
    protected TaskRunner newTaskRunner(List<ProjectTask> tasks, IProgressMonitor monitor)
    {
        return new TaskRunner(tasks, monitor);
    }

    @Override
    public IProject getProject()
    {
        return primaryProject;
    }
}
