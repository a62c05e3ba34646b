/*
 * Decides whether an attached project must load a different version, and reloads it if so. update
 * calls scheduleUpdate, which works out the wanted version: a resolved version when the primary
 * project is historical or the usage is sticky, otherwise null. It compares that by name with the
 * versioning service's version to load and stores it when they differ. Only then does doUpdate
 * unload and reload the project, and only if it is already loaded.
 */
package com.quadalin.ci.persistence.local.spi;

import com.quadalin.ci.metamodel.project.ProjectUsage;
import com.quadalin.ci.persistence.IAttachedProject;
import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.PersistenceException;
import com.quadalin.ci.persistence.spi.decomposition.IAttachedProjectResolver;
import com.quadalin.ci.persistence.spi.IAttachedProjectStateService;
import com.quadalin.ci.persistence.spi.IAttachedProjectVersioningServiceInternal;
import com.quadalin.ci.persistence.spi.ProjectUpdateContext;
import com.quadalin.ci.persistence.versioning.IVersionDescriptor;
import com.quadalin.ci.persistence.versioning.Versioning;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.SubProgressMonitor;

public class AttachedProjectVersionUpdater implements IAttachedProjectVersionUpdaterInternal {
    /**
     * The attached project whose versioning and state services are looked up.
     */
    private final IAttachedProject project;

    public AttachedProjectVersionUpdater(IAttachedProject project) {
        this.project = project;
    }

    @Override
    public IProject getProject() {
        return project;
    }

    @Override
    public boolean update(IProject primaryProject, ProjectUsage projectUsage, ProjectUpdateContext ctx, IProgressMonitor monitor) throws PersistenceException {
        boolean needToUpdate;
        try {
            // True means the version to load changed, even when the project was not loaded and
            // nothing was actually reloaded.
            needToUpdate = scheduleUpdate(primaryProject, projectUsage);
            if (needToUpdate) {
                doUpdate(ctx, monitor);
            }
            return needToUpdate;
        } catch (PersistenceException pre) {
            throw pre;
        }

    }

    public boolean scheduleUpdate(IProject primaryProject, ProjectUsage projectUsage) throws PersistenceException {
        // Stays null for a non-historical primary project with a non-sticky usage. For example, if
        // the current version to load is named "v2", the versions differ, null is stored and the
        // method returns true.
        IVersionDescriptor versionDescriptor = null;

        try {
            if (Versioning.isHistorical(primaryProject) || projectUsage.isSticky()) {
                // if the primary project is historical or the attached project is sticky, then the attached should have a historical version loaded - it takes the corresponding attached projects version
                IAttachedProjectResolver attachedProjectResolver = primaryProject.getService(IAttachedProjectResolver.class);
                versionDescriptor = attachedProjectResolver.getProjectVersion(projectUsage);
            }
        } catch (RuntimeException pre) {
            throw pre;
        }

        IAttachedProjectVersioningServiceInternal versioningService = getVersioningService();

        IVersionDescriptor currentDescriptor = versioningService.getVersionToLoad();

        try {
            if (!versionsAreEqual(currentDescriptor, versionDescriptor)) {
                // force reload of the project
                versioningService.setVersionToLoad(versionDescriptor, new NullProgressMonitor());
                return true;
            }
        } catch (PersistenceException pre) {
            throw pre;
        }

        return false;
    }

    protected IAttachedProjectVersioningServiceInternal getVersioningService() {
        return this.project.getService(IAttachedProjectVersioningServiceInternal.class);
    }

    /**
     * Will reload the project if it is loaded already
     *
     * @param ctx
     * @param monitor
     */
    public void doUpdate(ProjectUpdateContext ctx, IProgressMonitor monitor) throws PersistenceException{
        // The 800 units are split into 400 for unloading and 400 for loading. When the project is
        // not loaded, both halves are just marked worked, so the monitor reaches its total and the
        // project stays unloaded. Without a state service the method returns early, and done()
        // still runs in the finally block.
        if (monitor == null) {
            monitor = new NullProgressMonitor();
        }
        try {
            monitor.beginTask("", 800);
            monitor.subTask("Unloading poroject");
            IAttachedProjectStateService stateService = this.project.getService(IAttachedProjectStateService.class);
            if (stateService == null) return;
            boolean reload;
            try {
                reload = stateService.isLoaded();
                if (reload) {
                    stateService.unload(new SubProgressMonitor(monitor, 400));
                } else {
                    monitor.worked(400);
                }
            } catch (PersistenceException pre) {
                throw pre;
            }
            try{
                monitor.subTask("Loading project");
                if (reload) {
                    stateService.load(new SubProgressMonitor(monitor, 400));
                } else {
                    monitor.worked(400);
                }
            } catch (PersistenceException pre) {
                throw pre;
            }
        } finally {
            monitor.done();
        }
    }

    /**
     * Descriptors match by name only, so two different descriptor objects both named "1.0" count
     * as equal. Two nulls are equal, and one null against a non-null is not.
     */
    public static boolean versionsAreEqual(IVersionDescriptor v1, IVersionDescriptor v2) {
        if (v1 == null) {
            return v2 == null;
        }

        if (v2 == null) {
            return false;
        }

        return v1.getName().equals(v2.getName());
    }
}
