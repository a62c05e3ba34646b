package com.quadalin.ci.persistence.detach.task;

import com.quadalin.ci.persistence.IAttachedProject;
import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.ProjectState;
import com.quadalin.ci.persistence.decomposition.IProjectDecompositionManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Base task working on an attached project, with helpers that schedule sub-tasks for its attached projects.
 */
public abstract class AbstractProjectTask implements ScheduledTask {

    protected IAttachedProject attachedProject;
    protected int workUnits;

    public AbstractProjectTask(IAttachedProject attachedProject, int workUnits) {
        this.attachedProject = attachedProject;
        this.workUnits = workUnits;
    }

    @Override
    public IAttachedProject getAttachedProject () {
        return attachedProject;
    }

    public enum SubTaskType {

        /**
         * Load task type for {@link AbstractProjectTask} schedule methods.
         */
        LOAD,

        /**
         * Version update of an attached project.
         */
        VERSION_UPDATE,

        /**
         * Version update, followed by a regular update of loaded projects when the version update changed nothing.
         */
        VERSION_UPDATE_OR_UPDATE;
    }

    /**
     * Schedules sub-tasks of the given types for the available attached projects of the given project.
     *
     * @param project
     *            project whose attached projects get sub-tasks
     * @param workUnits
     *            work units shared evenly by the scheduled sub-tasks
     * @param subTaskTypes
     *            At least one sub-task type must be provided.
     */
    protected static void scheduleSubTasks(IProject project, TaskScheduler scheduler, int workUnits, IProgressMonitor monitor, SubTaskType... subTaskTypes) {
        // Rules: at least one type, no duplicates, and not both VERSION_UPDATE and
        // VERSION_UPDATE_OR_UPDATE together.
        if (subTaskTypes == null || subTaskTypes.length == 0) {
            throw new IllegalArgumentException("At least one subTaskType has to be provided");
        }

        // A single type cannot conflict with anything, so the set checks run only for two or more
        // types.
        if (subTaskTypes.length > 1) {
            Set<SubTaskType> subTaskTypeSet = new HashSet<SubTaskType>(Arrays.asList(subTaskTypes));
            if (subTaskTypes.length != subTaskTypeSet.size()) {
                throw new IllegalArgumentException("Sub task types contain duplicates");
            }

            boolean containsVersionUpdate = subTaskTypeSet.contains(SubTaskType.VERSION_UPDATE);
            boolean containsVersionUpdateOrUpdate = subTaskTypeSet.contains(SubTaskType.VERSION_UPDATE_OR_UPDATE);
            if (containsVersionUpdate && containsVersionUpdateOrUpdate) {
                throw new IllegalArgumentException("There should be either VERSION_UPDATE or VERSION_UPDATE_OR_UPDATE, not both");
            }
        }

        List<IProject> subProjects = project.getService(IProjectDecompositionManager.class).getAvailableAttachedProjects();
        scheduleForProjects(project, subProjects, scheduler, workUnits, monitor, subTaskTypes);
    }

    /**
     * Schedules sub-tasks of the given types for the attached projects among the given projects.
     *
     * @param projects
     *            projects to schedule tasks for, cannot be null
     * @param workUnits
     *            work units shared evenly by the scheduled sub-tasks
     * @param subTaskTypes
     *            At least one sub-task type must be provided.
     */
    protected static void scheduleForProjects(IProject project, List<IProject> projects, TaskScheduler scheduler, int workUnits, IProgressMonitor monitor,
            SubTaskType... subTaskTypes) {
        // With no projects, the whole budget is reported at once, so the monitor total still adds
        // up.
        if (projects.isEmpty()) {
            monitor.worked(workUnits);
            return;
        }
        // Shared by every runner created below; the share is filled in only after all sub-tasks
        // are counted and is read when each runner runs.
        final int[] workPerSubProject = new int[1];

        List<ScheduledSubTask> subTasks = new ArrayList<AbstractProjectTask.ScheduledSubTask>();
        for (IProject subProject : projects) {
            if (subProject instanceof IAttachedProject) {
                IAttachedProject subAttached = (IAttachedProject) subProject;
                // One project can get one sub-task per type, so the share is per sub-task, not per
                // project.
                for (SubTaskType subTaskType : subTaskTypes) {
                    switch (subTaskType) {
                    case LOAD:
                        // Skips loaded projects, projects in Unloaded state and projects that
                        // already have a LoadAttachedProjectTask in the scheduler.
                        if (!subAttached.isLoaded() && subAttached.getProjectState()!= ProjectState.Unloaded) {
                            if (!scheduler.hasTask(LoadAttachedProjectTask.class, subAttached)) {
                                subTasks.add(new LoadSubTaskRunner(scheduler, subAttached, workPerSubProject));
                            }
                        }
                        break;
                    case VERSION_UPDATE:
                        // Projects still in Created state get no version update.
                        if (subAttached.getProjectState() != ProjectState.Created) {
                            subTasks.add(new VersionUpdateSubTaskRunner(scheduler, project, subAttached, workPerSubProject));
                        }
                        break;
                    case VERSION_UPDATE_OR_UPDATE:
                        if (subAttached.getProjectState() != ProjectState.Created) {
                            subTasks.add(new VersionUpdateOrUpdateSubTaskRunner(scheduler, project, subAttached, workPerSubProject));
                        }
                        break;
                    default:
                        throw new IllegalStateException("Unknown sub task type: " + subTaskType);
                    }
                }
            }
        }

        // Projects that are not attached, or that every type filtered out, still consume the
        // budget here.
        if (subTasks.isEmpty()) {
            monitor.worked(workUnits);
            return;
        }
        // Integer division: 10 units over 3 sub-tasks gives 3 each, and the leftover 1 is never
        // reported.
        workPerSubProject[0] = workUnits / subTasks.size();
        for (ScheduledSubTask subTask : subTasks) {
            // Each runner only adds a task to the scheduler; nothing executes here.
            subTask.run();
        }
    }

    /**
     * Defers task creation until the per-sub-task share is known.
     */
    interface ScheduledSubTask {
        void run();
    }
}
