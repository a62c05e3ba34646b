/*
 * Adapts DependencyCrossReferencer to the DependencyFinder contract: each call builds a new
 * cross-referencer over the given resource and returns its dependency set, passing the progress
 * monitor through.
 */
package com.quadalin.ci.persistence.handlers.dependency;

import com.quadalin.ci.persistence.features.dependency.DependencyFinder;
import com.quadalin.ci.persistence.features.dependency.DependencyInfo;
import com.quadalin.ci.persistence.util.DependencyCrossReferencer;

import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.ecore.resource.Resource;

/**
 * Holds no state, so one instance can serve any number of resources.
 */
public class ResourceDependencyFinder implements DependencyFinder {

  /**
   * Scans the whole resource through DependencyCrossReferencer. includeDeleted does not change
   * the result.
   */
  @Override
  public Set<DependencyInfo<?>> findDependencies(IProgressMonitor monitor, Resource resource, boolean includeDeleted) {
    // TODO respect includeDeleted
    return new DependencyCrossReferencer(resource).findDependencies(monitor);
  }

}
