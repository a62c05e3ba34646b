/*
 * Decides whether an EObject lies in a resource that counts as directly used. The set is filled
 * once in the constructor from the given resources and the managed resources of every project
 * owning one of them. When the system property is true, it also takes in the managed resources of
 * the projects those projects use directly.
 */
package com.quadalin.ci.persistence.proxy.resource.impl;

import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.proxy.resource.UsageTypeProvider;
import com.quadalin.ci.persistence.util.ProjectUtil;

import java.util.Collection;
import java.util.HashSet;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;

/**
 * Default implementation of {@link UsageTypeProvider} interface.
 *
 */
public class UsageTypeProviderImpl implements UsageTypeProvider {

    /**
     * Read with Boolean.getBoolean, so only a system property equal to "true", ignoring case,
     * enables it.
     */
    public static final String DISABLE_DIRECT_MODULES_ELEMENTS_IN_SNAPSHOT = "disable.direct.modules.elements.in.snapshot";

    private final Collection<Resource> directlyUsedResources;

    public UsageTypeProviderImpl(Collection<Resource> usedResources) {
        // Copied into a HashSet so that later additions never touch the caller's collection and
        // lookups are hash-based.
        directlyUsedResources = new HashSet<>(usedResources);
        HashSet<IProject> projects = collectProjects(usedResources);
        collectManagedResourcesFromProjects(projects);
    }

    /**
     * Loop through each project to get (push) direct elements inside modules.
     *
     * @param projects projects list from which to merge managed resources,
     */
    private void collectManagedResourcesFromProjects(HashSet<IProject> projects) {
        for (IProject project : projects) {
            directlyUsedResources.addAll(project.getManagedResources());
            // The property is read again for each project, so a change during construction can
            // affect later projects.
            boolean disableDirectModelueElementsInSnapshot = Boolean
                    .getBoolean(DISABLE_DIRECT_MODULES_ELEMENTS_IN_SNAPSHOT);

            // when the system property is set, managed resources of directly used projects are added too
            if (disableDirectModelueElementsInSnapshot) {
                addResourcesFromDirectUsedProjects(project);
            }
        }
    }

    private void addResourcesFromDirectUsedProjects(IProject project) {
        for (IProject usedProject : ProjectUtil.getDirectlyUsedProjects(project)) {
            directlyUsedResources.addAll(usedProject.getManagedResources());
        }
    }

    /**
     * Resources without a project are skipped, and the set removes duplicates when several
     * resources share a project.
     */
    private static HashSet<IProject> collectProjects(Collection<Resource> usedResources) {
        HashSet<IProject> projects = new HashSet<IProject>();
        for (Resource resource : usedResources) {
            IProject project = ProjectUtil.getProject(resource);
            if (project != null) {
                projects.add(project);
            }
        }
        return projects;
    }

    @Override
    public boolean isDirectlyUsed(EObject eobject) {
        // Membership is decided by the object's containing resource; the set is never changed
        // after construction.
        return directlyUsedResources.contains(eobject.eResource());
    }

}
