/*
 * Thins out the dependencies recorded for a resource by clearing the whole set in two cases and
 * leaving it unchanged otherwise. It checks first with the project's snapshot manager, then looks
 * up the resource's owner through the URI mapper.
 */
package com.quadalin.ci.persistence.internal.proxy.instance.manager;

import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.features.dependency.DependencyInfo;
import com.quadalin.ci.persistence.proxy.ProxyService;
import com.quadalin.ci.persistence.proxy.SnapshotManager;
import com.quadalin.ci.persistence.spi.AbstractProject;
import com.quadalin.ci.persistence.spi.ResourceInfo;
import com.quadalin.ci.persistence.spi.proxy.DependenciesCustomizer;
import com.quadalin.ci.persistence.util.ProjectUtil;

import java.util.Set;

import org.eclipse.emf.ecore.resource.Resource;

/**
 * Drops the dependencies a snapshot of the local repository can not keep: those on resources the
 * snapshot manager makes no snapshot of, and those on personal resources of the used project.
 */
public class LocalDependenciesCustomizer implements DependenciesCustomizer {

    private final AbstractProject project;

    public LocalDependenciesCustomizer(AbstractProject project) {
        this.project = project;
    }

    @Override
    public void customize(Resource resource, Set<DependencyInfo<?>> dependencies) {
        ProxyService proxyService = project.getService(ProxyService.class);
        SnapshotManager snapshotManager = proxyService == null ? null : proxyService.getSnapshotManager();
        // Both checks, on the resource and on its URI, must require a snapshot; if either says no,
        // every dependency is dropped. Without a proxy service or snapshot manager, this step is
        // skipped.
        if (snapshotManager != null
                && (!snapshotManager.isSnapshotRequired(resource) || !snapshotManager.isSnapshotRequired(resource.getURI()))) {
            dependencies.clear();
            return;
        }
        // The owner is looked up from the primary project by the resource's URI.
        IProject owner = ProjectUtil.getProject(ProjectUtil.getPrimaryProject(project), resource.getURI());
        if (owner instanceof AbstractProject) {
            ResourceInfo info = ((AbstractProject) owner).getUriMapper().getResourceInfo(resource.getURI());
            // A user id on the resource info clears the set; missing info or no user id keeps
            // every dependency.
            if (info != null && info.getUserId() != null) {
                dependencies.clear();
            }
        }
    }
}
