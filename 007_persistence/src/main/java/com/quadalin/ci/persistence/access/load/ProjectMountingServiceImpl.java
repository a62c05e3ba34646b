/*
 * Maintains an index of mount points for one project and answers queries and updates over it.
 * reload builds the index lazily from two sources: the mount points the MountingCoordinator
 * reports, and the MountPoint entries of each decomposition project usage whose used project
 * resolves. Entries are kept in a flat set and also grouped by each mount point's project. A
 * listener refreshes the index on update, load, rollback, feature import and unload events, but
 * only once the index has first been built. Public queries are synchronized, require an available
 * project, and return copies.
 */
package com.quadalin.ci.persistence.access.load;

import com.quadalin.ci.metamodel.project.MountPoint;
import com.quadalin.ci.metamodel.project.Project;
import com.quadalin.ci.metamodel.project.ProjectUsage;
import com.quadalin.ci.persistence.ExtractProjectEvent;
import com.quadalin.ci.persistence.IAttachedProject;
import com.quadalin.ci.persistence.IPrimaryProject;
import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.PersistenceRuntimeException;
import com.quadalin.ci.persistence.ProjectConfigurationException;
import com.quadalin.ci.persistence.ProjectEvent;
import com.quadalin.ci.persistence.ProjectEventType;
import com.quadalin.ci.persistence.ProjectListener;
import com.quadalin.ci.persistence.mounting.IMountPoint;
import com.quadalin.ci.persistence.mounting.IProjectMountingService;
import com.quadalin.ci.persistence.mounting.MountingException;
import com.quadalin.ci.persistence.spi.AbstractAttachedProject;
import com.quadalin.ci.persistence.spi.AbstractProject;
import com.quadalin.ci.persistence.spi.IDecompositionModel;
import com.quadalin.ci.persistence.spi.decomposition.IProjectUsageManager;
import com.quadalin.ci.persistence.util.EMFTypesUtil;
import com.quadalin.ci.persistence.mountpoints.util.MountPoints;
import com.quadalin.ci.persistence.mountpoints.util.ProjectKey;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.EMap;
import org.eclipse.emf.ecore.EObject;

public class ProjectMountingServiceImpl implements MountPointValidator {
    private static final Logger logger = Logger.getLogger(ProjectMountingServiceImpl.class);

    /**
     * Mount point backed by a decomposition MountPoint model object, with its option map read from
     * the model at construction. It always reports itself as not temporary.
     */
    public static class ProjectMountPoint extends ProjectMountManager.AbstractMountPointDescriptor {
        private MountPoint mountPoint;

        public ProjectMountPoint(MountPoint mountPoint, IProject usedProject, IProject using) {
            // getOptionsMap must be static because it runs inside the super call, before this
            // instance's fields are set.
            super(getOptionsMap(mountPoint), usedProject, mountPoint.getSharePointID(), mountPoint.getFeatureName(), using);
            this.mountPoint = mountPoint;
        }

        private static Map<String, String> getOptionsMap(MountPoint mountPoint) {
            EMap<String, String> em = mountPoint.getOptions();
            // A model without an option map yields an immutable empty map rather than null.
            if (em != null) {
                return EMFTypesUtil.getMapFromEMap(em);
            } else {
                return Collections.emptyMap();
            }
        }

        /**
         * Resolves against the mounting project's resource set on every call; nothing is cached
         * here.
         */
        @Override
        public EObject getMountedPoint() {
            return MountPoints.resolveMountedPoint(mountPoint, mountingProject,
                    mountingProject.getResourceSet());
        }

        @Override
        public MountPoint getMountPoint() {
            return mountPoint;
        }

        @Override
        public boolean isTemporary() {
            return false;
        }

        /**
         * Valid exactly when MountPoints can resolve a mounted object for this descriptor.
         */
        @Override
        public boolean isValid() {
            return MountPoints.resolveMountedObject(this) != null;
        }

        @Override
        public boolean isMountedTemporary() {
            // Requires the mounting project's registered MountingCoordinator to be a
            // ProjectMountManager, or the cast throws. The key is built from the project field and
            // the share point ID.
            return ((ProjectMountManager) mountingProject.getService(MountingCoordinator.class)).hasMountedObject(new ProjectKey(project, sharePointId));
        }
    }


    /**
     * Project whose mount points are indexed. It also supplies the coordinator, the decomposition
     * model and the usage manager.
     */
    private AbstractProject project;

    /**
     * Flat set of every indexed mount point. checkUpdatable uses it to decide whether a mount
     * point belongs to this service.
     */
    private Set<IMountPoint> mountPoints;

    /**
     * The same mount points grouped by the IProject each one returns from getProject. A group is
     * created when its first mount point arrives.
     */
    private Map<IProject, Set<IMountPoint>> mountPointsByProject;

    /**
     * False until the first successful reload. Before that, refresh does nothing, so project
     * events do not build the index ahead of the first query.
     */
    private boolean initialized = false;

    public ProjectMountingServiceImpl(final AbstractProject project) {
        this.project = project;
        this.mountPoints = new HashSet<IMountPoint>();
        this.mountPointsByProject = new HashMap<IProject, Set<IMountPoint>>();

        // For the five listed event types the listener calls refresh, which rebuilds only after
        // the index exists. Extraction events are handled separately.
        project.addListenerInFront(new ProjectListener() {
            @Override
            public void notify(ProjectEvent event) {
                if (ProjectEventType.POST_UPDATE.equals(event.getEventType())
                        || ProjectEventType.POST_LOAD.equals(event.getEventType())
                        || ProjectEventType.POST_ROLLBACK.equals(event.getEventType())
                        || ProjectEventType.POST_IMPORT_FEATURES.equals(event.getEventType())
                        || ProjectEventType.POST_UNLOAD.equals(event.getEventType())) {
                    refresh();
                } else if (ProjectEventType.POST_EXTRACT_PROJECT.equals(event.getEventType())) {
                    // On extraction, the extracted project's own service is refreshed rather than
                    // this one. Its IProjectMountingService is cast to this class, so it must be a
                    // ProjectMountingServiceImpl.
                    IAttachedProject proj = ((ExtractProjectEvent) event).getExtractedProject();
                    ((ProjectMountingServiceImpl) proj.getService(IProjectMountingService.class)).refresh();
                }
            }
        });
    }

    /**
     * Synchronized like the queries, so a rebuild never overlaps a read of the index.
     */
    public synchronized void refresh() {
        if (initialized) {
            reload();
        }
    }

    // Reloads the index when a cached mount point has turned into a proxy.
    private void checkProxies() {
        boolean proxies = false;
        for (IMountPoint mountPoint : mountPoints) {
            // Every indexed mount point must implement ManagedMountPointDescriptor, or this cast
            // throws ClassCastException.
            ManagedMountPointDescriptor descriptor = (ManagedMountPointDescriptor) mountPoint;
            // Temporary descriptors are checked through their resolved mounted point, and the
            // others through their model MountPoint. && binds tighter than ||, so each clause
            // pairs one kind with its own check. One proxy is enough to stop scanning.
            if (descriptor.isTemporary() && mountPoint.getMountedPoint().eIsProxy()
                    || !descriptor.isTemporary() && descriptor.getMountPoint().eIsProxy()) {
                proxies = true;
                break;
            }
        }
        if (proxies) {
            // Only reached from queries where initialized is already true, so refresh always
            // rebuilds here.
            refresh();
        }
    }

    private synchronized void reload() {
        // Both structures are cleared first, so a mount point missing from both sources drops out
        // of the index.
        mountPoints.clear();
        mountPointsByProject.clear();
        for (IMountPoint mountPoint : project.getService(MountingCoordinator.class).getMountPoints2()) {
            register(mountPoint);
        }

        // getDecomposition throws when the model is missing or unavailable. In that case the index
        // holds only the coordinator's entries and initialized keeps its old value, so if it was
        // false the next query tries a full rebuild again.
        Project decomp = getDecomposition();
        EList<ProjectUsage> usages = decomp.getProjectUsages();
        for (ProjectUsage usage : usages) {
            IProject usedProject = resolveUsageProject(usage);
            // A usage whose project does not resolve is skipped, along with all of its mount
            // points.
            if (usedProject != null) {
                EList<MountPoint> mpoints = usage.getMountPoints();
                for (MountPoint m : mpoints) {
                    // Each model MountPoint is wrapped with the used project and with this
                    // service's project as the using project.
                    register(new ProjectMountPoint(m, usedProject, getProject()));
                }
            }
        }

        // Set only after both sources have been read without error.
        initialized = true;
    }

    private void register(IMountPoint mountPoint) {
        addToIndex(mountPoint, mountPoints, mountPointsByProject);
    }

    /**
     * Adds the mount point to the flat set and to its project's group, creating that group on
     * first use.
     */
    private void addToIndex(IMountPoint mountPoint, Set<IMountPoint> mountPoints,
                            Map<IProject, Set<IMountPoint>> mountPointsByProject) {
        mountPoints.add(mountPoint);
        IProject proj = mountPoint.getProject();
        Set<IMountPoint> projectMountPoints = mountPointsByProject.get(proj);
        if (projectMountPoints == null) {
            mountPointsByProject.put(proj, projectMountPoints = new HashSet<IMountPoint>());
        }
        projectMountPoints.add(mountPoint);
    }

    /**
     * Runs before any reload in the public methods, so an unavailable project fails without
     * triggering a rebuild.
     */
    private void ensureProjectLoaded() {
        if (!project.isProjectAvailable()) {
            throw new PersistenceRuntimeException("Project is not loaded");
        }
    }

    @Override
    public synchronized Set<IMountPoint> getAllMountPoints(IProgressMonitor monitor) {
        // A null monitor is replaced so the beginTask and done calls need no checks. Every public
        // method here follows the same pattern.
        if (monitor == null) {
            monitor = new NullProgressMonitor();
        }
        try {
            monitor.beginTask("Collecting all mount points...", 1000);
            ensureProjectLoaded();

            // The first query builds the index; later queries rebuild only when some entry has
            // become a proxy.
            if (!initialized) {
                reload();
            } else {
                checkProxies();
            }
            // Returns a copy, so callers can neither change the index nor see later rebuilds
            // through the returned set.
            return new HashSet<IMountPoint>(mountPoints);
        } finally {
            monitor.done();
        }
    }

    @Override
    public synchronized Set<IMountPoint> getAllEffectiveMountPoints(IProgressMonitor monitor) {
        if (monitor == null) {
            monitor = new NullProgressMonitor();
        }
        try {
            monitor.beginTask("Collecting all effective mount points...", 1000);
            ensureProjectLoaded();

            if (!initialized) {
                reload();
            } else {
                checkProxies();
            }
            Set<IMountPoint> result = new HashSet<IMountPoint>();
            // Keeps only groups whose project is an attached project effectively mounted by this
            // service's project. Example: with groups for primary project P, attached A mounted
            // here and attached B mounted elsewhere, only A's mount points are returned.
            for (Map.Entry<IProject, Set<IMountPoint>> entry : mountPointsByProject.entrySet()) {
                IProject project = entry.getKey();
                // The local project shadows the field, which is why the comparison uses
                // getProject(). Every project that is not primary is cast to
                // AbstractAttachedProject, so each group key must be one or the other.
                if (project instanceof IPrimaryProject || ((AbstractAttachedProject) project).getEffectivelyMountingProject() != getProject()) {
                    continue;
                }
                result.addAll(entry.getValue());
            }
            return result;
        } finally {
            monitor.done();
        }
    }

    @Override
    public synchronized Set<IMountPoint> getMountPointsForProject(IProject project, IProgressMonitor monitor) {
        if (monitor == null) {
            monitor = new NullProgressMonitor();
        }
        try {
            monitor.beginTask("Collecting project mount points...", 1000);
            ensureProjectLoaded();

            if (!initialized) {
                reload();
            } else {
                checkProxies();
            }
            // Looks up the group by the project each mount point returned. An unknown project
            // yields an immutable empty set rather than null.
            Set<IMountPoint> result = mountPointsByProject.get(project);
            if (result != null) {
                return new HashSet<IMountPoint>(result);
            }
            return Collections.emptySet();
        } finally {
            monitor.done();
        }
    }

    @Override
    public synchronized boolean canUpdateMountPoint(IMountPoint mountPoint,
                                                    IProgressMonitor monitor) {
        if (monitor == null) {
            monitor = new NullProgressMonitor();
        }
        try {
            monitor.beginTask("Checking if mount point can be updated...", 100);
            ensureProjectLoaded();

            // Neither this method nor getUpdateBlockingReason builds or checks the index first.
            // Before the first query, every mount point of the right type is therefore reported as
            // not managed.
            return checkUpdatable(mountPoint) == null;
        } finally {
            monitor.done();
        }
    }

    @Override
    public synchronized String getUpdateBlockingReason(IMountPoint mountPoint,
                                                       IProgressMonitor monitor) {
        if (monitor == null) {
            monitor = new NullProgressMonitor();
        }
        try {
            monitor.beginTask("Determining whether mount point can be updated...", 100);
            ensureProjectLoaded();
            String ret = checkUpdatable(mountPoint);
            monitor.worked(100);
            return ret;
        } finally {
            monitor.done();
        }
    }

    /**
     * Throws for mount points not derived from AbstractMountPointDescriptor; returns a reason string, or
     * null when updatable.
     */
    private String checkUpdatable(IMountPoint mountPoint) {
        // The rules are checked in order: type, then membership, then validity. A managed mount
        // point that is invalid is always updatable. A valid one is updatable only when its
        // project is an attached project effectively mounted by this project and it is not
        // temporarily mounted elsewhere.
        if (!(mountPoint instanceof ProjectMountManager.AbstractMountPointDescriptor)) {
            throw new IllegalArgumentException("Mount point " + mountPoint
                    + " is not a mount point managed by this ProjectMountingService");
        }
        if (!mountPoints.contains(mountPoint)) {
            return "The mount point is not managed by this ProjectMountingService";
        }

        if (mountPoint.isValid()) {
            IProject project = mountPoint.getProject();
            if (!(project instanceof IAttachedProject)) {
                return "The mount point is not an effective mount point and is valid";
            }
            // this.project is needed because the local project shadows the field.
            if (((AbstractAttachedProject) project).getEffectivelyMountingProject() != this.project) {
                return "The mount point is not an effective mount point and is valid";
            }
            if (mountPoint.isMountedTemporary()) {
                return "The mount point has been temporary mounted in an alternative location";
            }
        }
        return null;
    }

    @Override
    public synchronized void updateMountPoint(IMountPoint mountPoint, Map<String, String> value,
                                              IProgressMonitor monitor) throws MountingException {
        if (monitor == null) {
            monitor = new NullProgressMonitor();
        }
        try {
            monitor.beginTask("Updating mount point...", 1000);
            monitor.subTask("Validating...");


            ensureProjectLoaded();

            // Blocking reasons become a MountingException, while a descriptor of the wrong type
            // still surfaces as IllegalArgumentException.
            String msg = checkUpdatable(mountPoint);
            if (msg != null) {
                throw new MountingException(msg);
            }
            monitor.worked(100);
            try {
                IProject project = mountPoint.getProject();
                if (project instanceof IAttachedProject) {
                    // The coordinator is told only when this project effectively mounts the mount
                    // point's project. checkUpdatable guarantees that for valid mount points, so
                    // only invalid ones can skip this step and get just the model rewrite.
                    if (((IAttachedProject) project).getEffectivelyMountingProject() == getProject()) {
                        getProject().getService(MountingCoordinator.class).updateMountPointOptions(
                                mountPoint, value, new SubProgressMonitor(monitor, 900));
                    }
                }
                // The model options are replaced wholesale, and any key absent from value is
                // dropped. For old options {a=1, b=2} and value {b=3}, the result is {b=3}.
                MountPoint pointInfo = ((ManagedMountPointDescriptor) mountPoint).getMountPoint();
                pointInfo.getOptions().clear();
                pointInfo.getOptions().putAll(value);
            } finally {
                // reload sits in finally, so the index is rebuilt even when the coordinator call
                // or the option rewrite throws.
                reload();
            }
        } finally {
            monitor.done();
        }
    }

    @Override
    public IProject getProject() {
        return project;
    }

    /**
     * The project state is logged before throwing, so the log holds details the exception message
     * leaves out.
     */
    private Project getDecomposition() {
        IDecompositionModel decomposition = project.getService(IDecompositionModel.class);
        if (decomposition == null || !decomposition.isAvailable()) {
            logDecompositionState();
            throw new ProjectConfigurationException(
                    "Project " + project + "  decomposition "
                            + (decomposition == null ? "is null" : "is not available"));
        }
        return decomposition.getDecompositionProject();
    }

    /**
     * Builds one warning line. For attached projects it adds load state, primary project, project
     * state and the effectively mounting project, plus that project's URI when present. Any other
     * project is cast to IPrimaryProject.
     */
    private void logDecompositionState() {
        StringBuilder sb = new StringBuilder();
        sb.append("Project ").append(project).append(" decomposition not available. Project URI: ").append(project.getLocationURI());
        if (project instanceof IAttachedProject) {
            IAttachedProject avProject = (IAttachedProject) project;
            sb.append(", isLoaded: ").append(avProject.isLoaded())
                    .append(", getPrimaryProject: ").append(avProject.getPrimaryProject())
                    .append(", getProjectState: ");

            IProject project1 = avProject.getEffectivelyMountingProject();
            sb.append(avProject.getProjectState()).append(", getEffectivelyMountingProject: ").append(avProject.getEffectivelyMountingProject());
            if (project1 != null) {
                sb.append(", URI of eff. mounting project: ").append(project1.getLocationURI());
            }
        } else {
            IPrimaryProject pProject = (IPrimaryProject) project;
            sb.append(", isClosed").append(pProject.isClosed());
        }
        logger.warn(sb.toString());
    }

    private IProject resolveUsageProject(ProjectUsage usage) {
        return project.getService(IProjectUsageManager.class).getProject(usage);
    }
}
