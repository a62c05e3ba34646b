/*
 * Removes a set of attached projects from a primary project and notifies every affected project
 * along the way. `detach` runs in a fixed order. First it fires pre-remove events. If the plan
 * asks for it, it then does a physical detach: a callback event, pre-physical-detach events,
 * unsetting of locked references, then post-physical-detach events. Next it removes each project
 * from the primary project, and last it fires either post-remove or failed-remove events. Each
 * event goes to both the attached project and the primary project, with the primary project as
 * host. The static `collectDetachingProjects` works out, from a plan, which attached projects may
 * actually be detached, reading the plan through `DualMapProjectGraph`.
 */
package com.quadalin.ci.persistence.extraction;

import com.quadalin.ci.persistence.IAttachedProject;
import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.ProjectEventType;
import com.quadalin.ci.persistence.internal.ProjectAttachOrDettachEventImpl;
import com.quadalin.ci.persistence.internal.SharedReferenceLocks;
import com.quadalin.ci.persistence.internal.SharedReferenceLocks.ReferenceHandle;
import com.quadalin.ci.persistence.lock.ObjectsLockedByOtherUsersException;
import com.quadalin.ci.persistence.spi.AbstractAttachedProject;
import com.quadalin.ci.persistence.spi.AbstractProject;
import com.quadalin.ci.persistence.spi.IPrimaryProjectInternal;
import com.quadalin.ci.persistence.spi.IProjectInternal;
import com.quadalin.ci.persistence.spi.decomposition.AttachedProjectRemoveMethod;
import com.quadalin.ci.persistence.spi.util.MonitorUtil;

import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.annotation.CheckForNull;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubProgressMonitor;

/**
 * Detaches projects from primary project.
 * 
 */
public class ProjectDetacher {

    /**
     * Primary project that owns the attached projects; it is cast to `IProjectInternal` to receive
     * events and to `AbstractProject` for the physical-detach callback.
     */
    private final IPrimaryProjectInternal primaryProject;

    /**
     * Creates detacher for the given primary project.
     * 
     * @param primaryProject primary project which detaches projects.
     */
    public ProjectDetacher(IPrimaryProjectInternal primaryProject) {
        this.primaryProject = primaryProject;
    }

    /**
     * Detaches the given projects from the primary project.
     * 
     * @param projects projects that will be detached.
     * @param projectDetachPlan detach plan for projects.
     * @param refLockHandler references to unset on physical detach.
     * @param monitor progress monitor.
     * @throws ObjectsLockedByOtherUsersException
     */
    public void detach(Set<IAttachedProject> projects, AttachedProjectRemoveMethod projectDetachPlan,
        @CheckForNull ReferenceHandle refLockHandler, IProgressMonitor monitor) throws ObjectsLockedByOtherUsersException {
        // Replaces a null monitor so the rest of the method never has to check for one.
        IProgressMonitor nnMonitor = MonitorUtil.getNonNullMonitor(monitor);
        boolean success = false;
        try {
            // Units are split as 500 for pre-remove events, 800 for collecting references (only
            // when no handle is given), 800 for the physical detach (or skipped as one block), 200
            // for removal and 500 for outcome events.
            nnMonitor.beginTask("", 3000);
            this.notifyPreRemove(projects, new SubProgressMonitor(nnMonitor, 500));
            // An empty set or a plan without physical detach skips reference unsetting entirely
            // and reports its 800 units as done at once.
            if (!projects.isEmpty() && projectDetachPlan.isPhysicalDetach()) {
                nnMonitor.subTask("Removing references to projects");
                // With no handle from the caller, the locked references are gathered from the
                // projects themselves before they can be unset.
                if (refLockHandler == null) {
                    refLockHandler = SharedReferenceLocks.collectLockedReferences(projects, new SubProgressMonitor(nnMonitor, 800));
                }
                this.detachPhysically(projects, refLockHandler, new SubProgressMonitor(nnMonitor, 800));
            } else {
                nnMonitor.worked(800);
            }
            // Removal from the primary project starts only after any physical detach has completed
            // without throwing.
            this.removeProjects(projects, new SubProgressMonitor(nnMonitor, 200));
            this.notifyRemoveOutcome(projects, true, new SubProgressMonitor(nnMonitor, 500));
            // Set only after the post-remove events, so a failure inside those events also leads
            // to failed-remove events in the finally block.
            success = true;
        } finally {
            // The inner finally makes sure `done()` runs even if the failure notification itself
            // throws; the original exception is still propagated.
            try {
                if (!success) {
                    this.notifyRemoveOutcome(projects, false, new SubProgressMonitor(nnMonitor, 500));
                }
            } finally {
                nnMonitor.done();
            }
        }
    }

    /**
     * Every element must be an `AbstractAttachedProject`, because of the cast below. Each project
     * gets 90 units for its own `detaching` step and 10 for being removed from the primary
     * project.
     */
    private void removeProjects(Set<IAttachedProject> projects, IProgressMonitor monitor) {
        try {
            // For example, three projects give 300 units.
            monitor.beginTask("Removing projects...", projects.size() * 100);
            for (IAttachedProject toDetach : projects) {
                AbstractAttachedProject toDetachInternal = (AbstractAttachedProject) toDetach;
                // The project runs its own detaching step before the primary project drops it.
                toDetachInternal.detaching(new SubProgressMonitor(monitor, 90));
                this.primaryProject.removeAttachedProject(toDetachInternal);
                monitor.worked(10);
            }
        } finally {
            monitor.done();
        }
    }

    /**
     * For each project, PRE_REMOVE_PROJECT goes first to the attached project and then to the
     * primary project, at 50 units each.
     */
    private void notifyPreRemove(Set<IAttachedProject> projects, IProgressMonitor monitor) {
        try {
            monitor.beginTask("", projects.size() * 100);
            for (IAttachedProject project : projects) {
                this.firePreRemove((IProjectInternal) project, this.primaryProject, project, new SubProgressMonitor(monitor, 50));
                this.firePreRemove((IProjectInternal) this.primaryProject, this.primaryProject, project,
                    new SubProgressMonitor(monitor, 50));
            }
        } finally {
            monitor.done();
        }
    }

    /**
     * The order is the reverse of the pre-remove events: the primary project is told first, then
     * the attached project. The `success` flag picks POST_REMOVE_PROJECT or FAILED_REMOVE_PROJECT.
     */
    private void notifyRemoveOutcome(Set<IAttachedProject> projects, boolean success, IProgressMonitor monitor) {
        try {
            monitor.beginTask("", projects.size() * 100);
            for (IAttachedProject project : projects) {
                this.fireRemoveOutcome((IProjectInternal) this.primaryProject, this.primaryProject, project, success, new SubProgressMonitor(
                    monitor, 50));
                this.fireRemoveOutcome((IProjectInternal) project, this.primaryProject, project, success, new SubProgressMonitor(monitor, 50));
            }
        } finally {
            monitor.done();
        }
    }

    private void firePreRemove(IProjectInternal target, IProjectInternal host, IAttachedProject referenced, IProgressMonitor monitor) {
        this.fireProjectEvent(target, ProjectEventType.PRE_REMOVE_PROJECT, host, referenced, monitor);
    }

    private void fireRemoveOutcome(IProjectInternal target, IProjectInternal host, IAttachedProject referenced, boolean success,
        IProgressMonitor monitor) {
        ProjectEventType eventType = success ? ProjectEventType.POST_REMOVE_PROJECT : ProjectEventType.FAILED_REMOVE_PROJECT;
        this.fireProjectEvent(target, eventType, host, referenced, monitor);
    }

    /**
     * Out of 2500 units, 500 go to the callback event, 500 to pre-physical-detach events, 500 to
     * unsetting references, 500 to post-physical-detach events, and 500 to failure events, used
     * only when a step throws.
     */
    private void detachPhysically(Set<IAttachedProject> projects, ReferenceHandle refLockHandler, IProgressMonitor monitor) {
        try {
            monitor.beginTask("", 2500);
            ((AbstractProject) this.primaryProject).fireCallBackEvent(new SubProgressMonitor(monitor, 500),
                new PhysicalDetachCallbackEventImpl(this.primaryProject, projects));
            boolean success = false;
            try {
                SubProgressMonitor subProgressMonitor = new SubProgressMonitor(monitor, 500);
                subProgressMonitor.beginTask("", projects.size() * 100);
                for (final IAttachedProject project : projects) {
                    this.firePrePhysicalDetach((IProjectInternal) project, this.primaryProject, project, new SubProgressMonitor(subProgressMonitor, 50));
                    this.firePrePhysicalDetach((IProjectInternal) this.primaryProject, this.primaryProject, project,
                        new SubProgressMonitor(subProgressMonitor, 50));
                }
                subProgressMonitor.done();
                // References are unset only after every pre-physical-detach event has been
                // delivered, and before any post event.
                SharedReferenceLocks.unsetReferences(refLockHandler, new SubProgressMonitor(monitor, 500));
                IProgressMonitor phpdMonitor = new SubProgressMonitor(monitor, 500);
                try {
                    phpdMonitor.beginTask("", projects.size() * 100);
                    for (IAttachedProject project : projects) {
                        this.firePostPhysicalDetach((IProjectInternal) this.primaryProject, this.primaryProject, project,
                            new SubProgressMonitor(phpdMonitor, 50));
                        this.firePostPhysicalDetach((IProjectInternal) project, this.primaryProject, project,
                            new SubProgressMonitor(phpdMonitor, 50));
                    }
                } finally {
                    phpdMonitor.done();
                }
                // Reached only if the callback, all events and the unsetting finished without
                // throwing.
                success = true;
            } finally {
                // The failure monitor is created only on the failure path, hence the null check
                // before calling `done()`.
                IProgressMonitor firePhysicalDetachFailedMonitor = null;
                try {
                    // On failure, FAILED_PHYSICAL_PROJECT_DETACH is sent to the primary project
                    // and then to the attached project. The exception that caused it still
                    // propagates to `detach`, which then fires failed-remove events.
                    if (!success) {
                        firePhysicalDetachFailedMonitor = new SubProgressMonitor(monitor, 500);
                        firePhysicalDetachFailedMonitor.beginTask("", projects.size() * 100);
                        for (IAttachedProject project : projects) {
                            this.fireFailedPhysicalDetach((IProjectInternal) this.primaryProject, this.primaryProject, project,
                                new SubProgressMonitor(firePhysicalDetachFailedMonitor, 50));
                            this.fireFailedPhysicalDetach((IProjectInternal) project, this.primaryProject, project,
                                new SubProgressMonitor(firePhysicalDetachFailedMonitor, 50));
                        }
                    }
                } finally {
                    if (firePhysicalDetachFailedMonitor != null) {
                        firePhysicalDetachFailedMonitor.done();
                    }
                }
            }
        } finally {
            monitor.done();
        }
    }

    private void firePrePhysicalDetach(IProjectInternal target, IProjectInternal host, IAttachedProject referenced, IProgressMonitor monitor) {
        this.fireProjectEvent(target, ProjectEventType.PRE_PHYSICAL_PROJECT_DETACH, host, referenced, monitor);
    }

    private void firePostPhysicalDetach(IProjectInternal target, IProjectInternal host, IAttachedProject referenced, IProgressMonitor monitor) {
        this.fireProjectEvent(target, ProjectEventType.POST_PHYSICAL_PROJECT_DETACH, host, referenced, monitor);
    }

    private void fireFailedPhysicalDetach(IProjectInternal target, IProjectInternal host, IAttachedProject referenced, IProgressMonitor monitor) {
        this.fireProjectEvent(target, ProjectEventType.FAILED_PHYSICAL_PROJECT_DETACH, host, referenced, monitor);
    }

    /**
     * Every event fired by this class passes through here. The target receives one event carrying
     * the type, the primary project as host and the project being detached.
     */
    private void fireProjectEvent(IProjectInternal target, ProjectEventType eventType, IProjectInternal host, IAttachedProject referenced,
        IProgressMonitor monitor) {
        target.fireEvent(new ProjectAttachOrDettachEventImpl(eventType, host, referenced), monitor);
    }

    /**
     * Collects the attached projects that should be detached according to the given plan.
     * 
     * @param plan detach plan for project
     * @return Set of all attached projects which should be detached
     */
    public static Set<IAttachedProject> collectDetachingProjects(Map<IProject, Set<IProject>> plan) {
        // Starts from the attached-project keys of the plan, plus whatever
        // `AttachmentUtil.collectAttachedProjects` adds for each of them.
        Set<IAttachedProject> detaching = new HashSet<IAttachedProject>();
        for (IProject project : plan.keySet()) {
            if (project instanceof IAttachedProject) {
                AttachmentUtil.collectAttachedProjects((IAttachedProject) project, detaching);
            }
        }
        // The plan is read as attached project to attaching projects: with the flag set to true,
        // the map becomes the reverse graph that `getAttachingProjects` consults.
        DualMapProjectGraph graph = new DualMapProjectGraph(plan, true);
        AttachedProjectFinder ff = new AttachedProjectFinder(graph);
        Set<IAttachedProject> freeAttachingProjects = new HashSet<IAttachedProject>();
        for (IAttachedProject ap : detaching) {
            // Projects already marked as kept are skipped, so each one is examined at most once.
            if (!freeAttachingProjects.contains(ap)) {
                Collection<IProject> free = ff.getFreeAttachingProjects(ap);
                // A project is kept when it has free attaching projects that are not all being
                // detached. For example, if A is detaching and its free attaching set is {B} with
                // B not detaching, then A and whatever the finder collects from A are kept.
                if (!free.isEmpty() && !detaching.containsAll(free)) {
                    ff.collectAttachedProjects(ap, freeAttachingProjects);
                }
            }
        }
        // The kept projects are removed from the result, so only projects that no remaining
        // project still attaches are returned.
        detaching.removeAll(freeAttachingProjects);
        return detaching;
    }

    /**
     * Wrapper for two project maps.
     */
    static class DualMapProjectGraph implements ProjectRelations {

        /**
         * Maps an attaching project to the projects it attaches.
         */
        private final Map<IProject, Set<IProject>> forwardGraph;
        /**
         * Maps an attached project to the projects attaching it; it is the inverse of
         * `forwardGraph`.
         */
        private final Map<IProject, Set<IProject>> reverseGraph;

        /**
         * Creates the graph and its inverted form from the given project map.
         * 
         * @param graph project graph.
         * @param projectsToConfiguration flag indicating if graph is in form given from decomposition plan.
         */
        DualMapProjectGraph(Map<IProject, Set<IProject>> graph, boolean projectsToConfiguration) {
            // When the flag is true the input is already the attached-to-attaching form, so only
            // the forward map is computed; otherwise the reverse map is.
            this.forwardGraph = projectsToConfiguration ? AttachmentUtil.invertMultiMap(graph) : graph;
            this.reverseGraph = projectsToConfiguration ? graph : AttachmentUtil.invertMultiMap(graph);
        }

        @Override
        public Set<IProject> getAllAttachingProjects() {
            return this.forwardGraph.keySet();
        }

        @Override
        public Set<IProject> getAttachingProjects(IProject attachedProject) {
            // `Map.get` returns null when the project has no entry, so callers get null rather
            // than an empty set for unknown projects.
            return this.reverseGraph.get(attachedProject);
        }

        @Override
        public Set<IProject> getAllAttachedProjects() {
            return this.reverseGraph.keySet();
        }

        @Override
        public Set<IProject> getAttachedProjects(IProject attachingProject) {
            return this.forwardGraph.get(attachingProject);
        }
    }
}
