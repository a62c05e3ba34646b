/*
 * Finds a resource's dependencies by handing it to a new DependencyCrossReferencer and returning
 * that cross-referencer's result for the given monitor.
 */
package com.quadalin.ci.persistence.local.internal.dependency;

import com.quadalin.ci.persistence.local.features.dependency.DependencyFinder;
import com.quadalin.ci.persistence.local.features.dependency.DependencyInfo;
import com.quadalin.ci.persistence.local.util.DependencyCrossReferencer;

import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.ecore.resource.Resource;

public class CrossReferenceDependencyFinder implements DependencyFinder {

  @Override
  public Set<DependencyInfo<?>> findDependencies(IProgressMonitor monitor, Resource resource, boolean finalTarget) {
    // The finalTarget flag is not passed on, so the result does not depend on it; a fresh
    // cross-referencer is built on every call.
    return new DependencyCrossReferencer(resource).findDependencies(monitor);
  }

}
