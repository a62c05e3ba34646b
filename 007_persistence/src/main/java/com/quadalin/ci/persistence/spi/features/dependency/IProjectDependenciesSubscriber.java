package com.quadalin.ci.persistence.spi.features.dependency;

import com.quadalin.ci.persistence.features.dependency.DependencyInfo;

import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.ecore.resource.Resource;

/**
 * The dependencies subscriber interface
 * 
 */
public interface IProjectDependenciesSubscriber {

    /**
     * The dependencies subscriber method
     * @param dependencies the dependencies
     * @param progressMonitor monitor that allows to control the operation and to track progress
     */
    void onDependencies(final Map<Resource, Set<DependencyInfo<?>>> dependencies, final IProgressMonitor progressMonitor);
}
