/*
 * Decides, per resource, whether its dependency set survives. The resource's owning project is
 * looked up under the primary project, and the set is emptied unless that owner turns up in a
 * breadth-first walk of used-project links from the wrapped project. The walk is redone on every
 * call.
 */
package com.quadalin.ci.persistence.internal.proxy.instance.manager;

import com.quadalin.ci.persistence.IPrimaryProject;
import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.features.dependency.DependencyInfo;
import com.quadalin.ci.persistence.spi.AbstractProject;
import com.quadalin.ci.persistence.spi.proxy.DependenciesCustomizer;
import com.quadalin.ci.persistence.util.ProjectUtil;

import java.util.ArrayDeque;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Queue;
import java.util.Set;

import org.eclipse.emf.ecore.resource.Resource;

/**
 * Keeps only the dependencies on resources of projects the project uses, directly or through
 * other used projects; snapshots are made only of those.
 */
public class ProjectDependenciesCustomizer implements DependenciesCustomizer {

    private final AbstractProject project;

    public ProjectDependenciesCustomizer(AbstractProject project) {
        this.project = project;
    }

    @Override
    public void customize(Resource resource, Set<DependencyInfo<?>> dependencies) {
        IPrimaryProject primary = ProjectUtil.getPrimaryProject(project);
        IProject owner = ProjectUtil.getProject(primary, resource.getURI());
        // A resource that belongs to no project under the primary also loses all its dependencies.
        if (owner == null || !collectUsedProjects().contains(owner)) {
            dependencies.clear();
        }
    }

    private Set<IProject> collectUsedProjects() {
        Set<IProject> used = new HashSet<IProject>();
        Queue<IProject> queue = new ArrayDeque<IProject>();
        // The start project is queued but not put into used, so it counts only when a chain leads
        // back to it; e.g. A uses B and B uses A gives {B, A}.
        queue.add(project);
        while (!queue.isEmpty()) {
            for (Iterator<IProject> it = ProjectUtil.getDirectlyUsedProjects(queue.poll()).iterator(); it.hasNext();) {
                IProject next = it.next();
                // used.add returns false for a project already seen, so cycles end the walk; nulls
                // are skipped.
                if (next != null && used.add(next)) {
                    queue.add(next);
                }
            }
        }
        return used;
    }
}
