/*
 * Checks a writable project for references that lead from its non-personal managed resources into
 * personal data sections, throwing DependencyToPersonalDataException at the first one found. When
 * the project implements IChangedObjectsTracker, a finder over its changed objects is prepared
 * first. Each managed resource that is not personal is then scanned with DependencyFinderUtil, and
 * the resource of each dependency target is mapped to its own project to decide whether the target
 * is personal. Progress uses 2000 units: 400 for collecting changed objects and 1600 split across
 * the resources. Read-only projects and projects with no managed resources return without any
 * check.
 */
package com.quadalin.ci.persistence.personaldata;

import com.quadalin.ci.metamodel.project.DataSection;
import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.features.dependency.DependencyFinderUtil;
import com.quadalin.ci.persistence.features.dependency.DependencyInfo;
import com.quadalin.ci.persistence.internal.ResourceProjectResolver;
import com.quadalin.ci.persistence.personalization.DependencyToPersonalDataException;
import com.quadalin.ci.persistence.spi.IChangedObjectsTracker;
import com.quadalin.ci.persistence.spi.IDataSectionManager;
import com.quadalin.ci.persistence.spi.features.dependency.ChangedObjectsDependencyFinder;

import java.util.Collection;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.emf.ecore.resource.Resource;

/**
 * Detects dependencies from non-personal data of a project to personal data.
 */
public class PersonalDependencyValidator {

    /**
     * A null monitor is replaced by a NullProgressMonitor, so the progress calls below need no
     * null checks.
     */
    public static void checkPersonalDependencies(IProject project, IProgressMonitor monitor) {
        if (monitor == null) {
            monitor = new NullProgressMonitor();
        }
        try {
            monitor.beginTask("Checking personal dependencies...", 2000);
            if (!project.isReadOnly()) {
                //resources managed by the project
                Collection<Resource> personalResources = project.getManagedResources();
                // Returning here also avoids the division by personalResources.size() below, which
                // would then be zero; the finally block still calls done.
                if (personalResources.isEmpty()) {
                    return;
                }

                //find changed objects dependencies
                ChangedObjectsDependencyFinder changedObjectsFinder = createChangedObjectsFinder(project, new SubProgressMonitor(monitor, 400));

                //check dependencies of each non-personal resource
                ResourceProjectResolver resolver = new ResourceProjectResolver();
                //400 for collecting changed objects, 1600 shared by the dependency checks
                int dependencyCheckTotalWork = 1600;
                // This is integer division: 3 resources give 1600 / 3 = 533 units each, and more
                // than 1600 resources give 0, so progress no longer advances.
                int dependencyCheckStepWork = dependencyCheckTotalWork / personalResources.size();

                // A scanned resource reports subStepWork through its sub-monitor and again through
                // worked below, so 533 gives 266 + 266 = 532 units, while a skipped personal
                // resource reports the full step.
                int subStepWork = dependencyCheckStepWork / 2;
                for (Resource resource : personalResources) {
                    //personal resources are skipped
                    if (isPersonalResource(project, resource)) {
                        monitor.worked(dependencyCheckStepWork);
                        continue;
                    }
                    // changedObjectsFinder is null when the project does not implement
                    // IChangedObjectsTracker, and it is passed on as is.
                    Set<DependencyInfo<?>> dependencies = DependencyFinderUtil.findDependencies(new SubProgressMonitor(monitor, subStepWork), resource, changedObjectsFinder, true);

                    if (dependencies != null) {
                        if (!dependencies.isEmpty()) {
                            for (DependencyInfo dependency : dependencies) {
                                // A target with no resource, or whose resource maps to no project,
                                // is ignored. Only a target in a personal section of its own
                                // project throws, which ends the scan while the finally block
                                // still closes the monitor.
                                Resource anotherResource = dependency.getTarget().eResource();
                                if (anotherResource != null) {
                                    IProject anotherProject = resolver.getProject(anotherResource);
                                    if (anotherProject != null) {
                                        if (isPersonalResource(anotherProject, anotherResource)) {
                                            throw new DependencyToPersonalDataException(dependency.getSource(), dependency.getTarget());
                                        }
                                    }
                                }
                            }
                        }
                    }
                    monitor.worked(subStepWork);
                }
            }
        } finally {
            monitor.done();
        }
        return;
    }

    private static boolean isPersonalResource(IProject project, Resource resource) {
        // The result of getService is used without a null check, so the project must provide an
        // IDataSectionManager. A resource with no section counts as non-personal.
        DataSection ds = project.getService(IDataSectionManager.class).getSection(resource);
        if ((ds != null) && ds.isPersonal()) {
            return true;
        }
        return false;
    }

    private static ChangedObjectsDependencyFinder createChangedObjectsFinder(IProject project, IProgressMonitor monitor) {
        try {
            ChangedObjectsDependencyFinder changedObjectsFinder = null;
            monitor.beginTask("Collecting changed objects...", 1000);
            // Other projects get null back. The task is still begun and done, so the 400 units
            // given by the caller are used up either way.
            if (project instanceof IChangedObjectsTracker) {
                changedObjectsFinder = new ChangedObjectsDependencyFinder((IChangedObjectsTracker) project);
                changedObjectsFinder.prepareChangedObjects(new SubProgressMonitor(monitor, 1000));
            }
            return changedObjectsFinder;
        } finally {
            monitor.done();
        }
    }
}
