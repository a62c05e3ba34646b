/*
 * Decides whether an object is directly used by checking if its resource belongs to a set built
 * once in the constructor. That set holds the given managed resources and the managed resources of
 * every project owning one of them. When a system property is set, it also holds the managed
 * resources of the projects that each owner directly uses. isDirectlyUsed is then only a set
 * lookup.
 */
package com.quadalin.ci.persistence.local.proxy.resource.impl;

import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.local.proxy.resource.UsageTypeProvider;
import com.quadalin.ci.persistence.spi.AbstractProject;
import com.quadalin.ci.persistence.util.ProjectUtil;

import java.util.Collection;
import java.util.HashSet;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;

public class UsageTypeProviderImpl implements UsageTypeProvider {

    /**
     * System property read with Boolean.getBoolean, so only the value "true", in any letter case,
     * adds the directly used module projects.
     */
    public static final String DISABLE_DIRECT_MODULES_ELEMENTS_IN_SNAPSHOT = "disable.direct.modules.elements.in.snapshot";

    /**
     * resources managed in the current session and in module sessions
     */
    private final Collection<Resource> directlyUsedResources;

    public UsageTypeProviderImpl(Collection<Resource> managedResources) {
        // The caller's collection is copied into a HashSet, so later additions never touch it.
        directlyUsedResources = new HashSet<>(managedResources);
        collectManagedResourcesFromProjects(collectProjects(managedResources));
    }

    private void collectManagedResourcesFromProjects(HashSet<IProject> projects) {
        for (IProject project : projects) {
            // Owning projects are cast to AbstractProject to reach their managed resources.
            directlyUsedResources.addAll(((AbstractProject) project).getManagedResources());
            // Checked again for each project inside the loop.
            if (Boolean.getBoolean(DISABLE_DIRECT_MODULES_ELEMENTS_IN_SNAPSHOT)) {
                addResourcesFromDirectUsedProjects(project);
            }
        }
    }

    private void addResourcesFromDirectUsedProjects(IProject project) {
        for (IProject module : ProjectUtil.getDirectlyUsedProjects(project)) {
            directlyUsedResources.addAll(((AbstractProject) module).getManagedResources());
        }
    }

    /**
     * The set removes duplicate projects, so several resources of one project add its managed
     * resources only once. Resources with no owning project are skipped.
     */
    private static HashSet<IProject> collectProjects(Collection<Resource> rs) {
        HashSet<IProject> projects = new HashSet<IProject>();
        for (Resource r : rs) {
            IProject ownerProject = ProjectUtil.getProject(r);
            if (ownerProject != null) {
                projects.add(ownerProject);
            }
        }
        return projects;
    }

    @Override
    public boolean isDirectlyUsed(EObject obj) {
        // The lookup uses the resource the object belongs to at call time, not when the set was
        // built.
        return directlyUsedResources.contains(obj.eResource());
    }
}
