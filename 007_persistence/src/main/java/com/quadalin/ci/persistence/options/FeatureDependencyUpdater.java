package com.quadalin.ci.persistence.options;

import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.features.dependency.DependencyInfo;

import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * This interface provides a method to update the dependency information of a project.
 */
public interface FeatureDependencyUpdater
{
    /**
     * Updates the dependency information of the specified {@link IProject project}.
     *
     * @param project the concerned project.
     * @param dependencies the set of dependencies to update.
     * @param monitor the progress monitor.
     */
    void updateDependencies(IProject project, Set<DependencyInfo<?>> dependencies, IProgressMonitor monitor);
}
