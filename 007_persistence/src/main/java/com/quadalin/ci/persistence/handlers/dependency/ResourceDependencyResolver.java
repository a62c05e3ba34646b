package com.quadalin.ci.persistence.handlers.dependency;

import com.quadalin.ci.persistence.features.FeatureDependencyException;
import com.quadalin.ci.persistence.features.IProjectFeatureHandler;
import com.quadalin.ci.persistence.features.IProjectFeatureHandlerService;
import com.quadalin.ci.persistence.features.dependency.DependencyFinderUtil;
import com.quadalin.ci.persistence.features.dependency.DependencyInfo;
import com.quadalin.ci.persistence.features.dependency.IncomingDependencyFinder;
import com.quadalin.ci.persistence.util.ProjectUtil;
import com.quadalin.ci.services.SingletonServiceDiscovery;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.emf.ecore.resource.Resource;

/**
 * A helper class to aid in two-step dependencies analysis process which is provided by {@link IncomingDependencyFinder}.
 * In this process, an assertion is made as soon as each source {@link Resource} dependencies are calculated.
 *
 */
public class ResourceDependencyResolver {

  /**
   * Source resources, to which dependencies need to be found
   */
  Set<Resource> sourceResources;

  /**
   * Target resources, which may depend on source ones
   */
  Set<Resource> targetResources;

  /**
   * Source resources grouped by the handler ProjectUtil reports for them. This is built by
   * initTargetHandlers.
   */
  Map<IProjectFeatureHandler, Set<Resource>> sourceResourcesByHandler;

  /**
   * Target resources grouped by handler. This is built by initValidDependencyPairs.
   */
  Map<IProjectFeatureHandler, Set<Resource>> targetResourcesByHandler;

  /**
   * A set of target resources directly dependent on the source one
   */
  Map<Resource, Set<Resource>> dependentsByResource;

  /**
   * Inverse of dependentsByResource: for each target, the sources it may depend on. Targets with
   * no candidates get no entry, and emptied entries are removed.
   */
  Map<Resource, Set<Resource>> dependenciesByResource;

  /**
   * Constructs a dependency resolver helper using provided set of source/target resources
   * @param sourceResources resources to find dependencies for
   * @param targetResources resources to find dependent resources for
   */
  public ResourceDependencyResolver(Set<Resource> sourceResources,
                                    Set<Resource> targetResources) {
    this.sourceResources = sourceResources;
    this.targetResources = targetResources;
  }

  /**
   * Initializes resolver's internal indexes. Without their initialization, nor dependent resources can be calculated.
   * Operations are performed in two steps:
   * <ol>
   *   <li>source resources are registered in per-handler manner.</li>
   *   <li>each target resource is considered in combination with every promoted resource in {@link #sourceResourcesByHandler}</li>
   * </ol>
   * @param monitor progress monitor to monitor initialization status
   * @throws FeatureDependencyException
   *           if any missing feature handlers or dependencies are discovered
   */
  public void initialize(IProgressMonitor monitor) throws FeatureDependencyException {
    // Order matters because initValidDependencyPairs reads sourceResourcesByHandler, which
    // initTargetHandlers fills.
    try {
      monitor.beginTask("Initializing...", 1000);
      monitor.subTask("Initializing target handlers...");
      initTargetHandlers();
      monitor.worked(500);
      monitor.subTask("Initializing valid dependency pairs...");
      initValidDependencyPairs();
    } finally {
      monitor.done();
    }
  }

  private void initTargetHandlers() {
    sourceResourcesByHandler = new HashMap<>();

    for (Resource resource : sourceResources) {
      IProjectFeatureHandler handler = ProjectUtil.getHandler(resource);
      Set<Resource> resources = sourceResourcesByHandler.get(handler);
      if (resources == null) {
        sourceResourcesByHandler.put(handler, (resources = new HashSet<>()));
      }
      resources.add(resource);
    }
  }

  /**
   * A source is a candidate for a target when its handler is the target's own handler or one of
   * its transitive dependencies, as returned by getHandlers. A missing dependency for any target
   * aborts with FeatureDependencyException and leaves the maps partly filled.
   */
  private void initValidDependencyPairs() throws FeatureDependencyException {
    dependentsByResource = new HashMap<>();
    dependenciesByResource = new HashMap<>();
    targetResourcesByHandler = new HashMap<>();
    IProjectFeatureHandlerService resourceHandlerService = SingletonServiceDiscovery.INSTANCE.getService(IProjectFeatureHandlerService.class);
    for (Resource target : targetResources) {
      IProjectFeatureHandler handler = ProjectUtil.getHandler(target);
      Set<Resource> resources = targetResourcesByHandler.get(handler);
      if (resources == null) {
        targetResourcesByHandler.put(handler, (resources = new HashSet<>()));
      }
      resources.add(target);

      List<IProjectFeatureHandler> validHandlers = resourceHandlerService.getHandlers(Collections.singleton(handler.getName()));
      Set<Resource> resourceDependencies = new HashSet<>();
      for (IProjectFeatureHandler validHandler : validHandlers) {
        if (sourceResourcesByHandler.containsKey(validHandler)) {
          for (Resource source : sourceResourcesByHandler.get(validHandler)) {
            // This is an identity check, so resources in different resource sets are never paired,
            // even under the same handler.
            if (source.getResourceSet() == target.getResourceSet()) {
              resourceDependencies.add(source);
            }
          }
        }
      }

      // Only targets with candidates are registered, so both maps hold only non-empty sets.
      // hasPendingDependencies relies on this.
      if (!resourceDependencies.isEmpty()) {
        // install dependency target
        // if there are dependencies - register target to each of them
        for (Resource dependency : resourceDependencies) {
          Set<Resource> dependents = dependentsByResource.get(dependency);
          if (dependents == null) {
            dependentsByResource.put(dependency, dependents = new HashSet<>());
          }
          dependents.add(target);
        }
        // create own dependency list
        dependenciesByResource.put(target, resourceDependencies);
      }
    }
  }

  private Set<Resource> getDependents(Resource source) {
    return dependentsByResource.get(source);
  }

  /**
   * Drops the given pairs from both indexes and removes emptied sets, keeping the non-empty rule.
   * source must already have an entry in dependentsByResource.
   */
  private void removeDependents(Resource source, Set<Resource> targets) {
    Set<Resource> resourceDependents = dependentsByResource.get(source);
    resourceDependents.removeAll(targets);
    if (resourceDependents.isEmpty()) {
      dependentsByResource.remove(source);
    }
    // now adjust dependencies
    for (Resource target : targets) {
      Set<Resource> dependencies = dependenciesByResource.get(target);
      if (dependencies != null) {
        dependencies.remove(source);
        if (dependencies.isEmpty()) {
          dependenciesByResource.remove(target);
        }
      }
    }
  }

  /**
   * True while any source still has candidate dependents that have not been resolved. Valid only
   * after initialize.
   */
  public boolean hasPendingDependencies() {
    return !dependentsByResource.isEmpty();
  }

  /**
   * Determines dependencies pairs between source and target resources.
   * @param monitor progress monitor to report the search progress
   * @param includeDeleted passed on to incoming dependency finders
   * @return found dependencies between source and target resources
   */
  public Set<DependencyInfo<?>> findDependencies(IProgressMonitor monitor, boolean includeDeleted) {
    // Requires initialize first. In the first pass, handlers that implement
    // IncomingDependencyFinder search from each source into its candidate dependents. In the
    // second pass, the remaining targets are scanned for outgoing references. Work example: 5000
    // units over 2 handlers gives 2500 each, and 3 resources then get 833 each.
    try {
      monitor.beginTask("Finding dependencies...", 10000);
      Set<DependencyInfo<?>> allResourceDependencies = new HashSet<>();
      monitor.subTask("Finding incoming dependencies...");
      int resourceMonitorWork = sourceResourcesByHandler.isEmpty() ? 0 : 5000 / sourceResourcesByHandler.size();
      for (Map.Entry<IProjectFeatureHandler, Set<Resource>> entry : sourceResourcesByHandler.entrySet()) {
        if (entry.getKey() instanceof IncomingDependencyFinder) {
          IncomingDependencyFinder finder = (IncomingDependencyFinder) entry.getKey();
          Set<Resource> resources = entry.getValue();
          int workPerResource = resourceMonitorWork / resources.size();
          for (Resource resource : resources) {
            Map<Resource, Set<DependencyInfo<?>>> dependenciesMap =
                finder.findIncomingDependencies(resource, getDependents(resource), new SubProgressMonitor(monitor, workPerResource), includeDeleted);
            if (dependenciesMap != null && !dependenciesMap.isEmpty()) {
              for (Set<DependencyInfo<?>> dependencies : dependenciesMap.values()) {
                allResourceDependencies.addAll(dependencies);
              }
              // Targets reported by the incoming finder are removed here, so the outgoing pass
              // does not scan them again.
              removeDependents(resource, dependenciesMap.keySet());
            }
          }
        } else {
          // handlers without incoming dependency support only advance the progress
          monitor.worked(resourceMonitorWork);
        }
      }
      monitor.subTask("Finding outgoing dependencies from remaining source resources...");
      if (hasPendingDependencies()) {
        int outgoingDependenciesMonitor = 5000 / dependenciesByResource.size();
        for (Resource resource : dependenciesByResource.keySet()) {
          for (DependencyInfo<?> resourceDependency : DependencyFinderUtil.findDependencies(new SubProgressMonitor(monitor, outgoingDependenciesMonitor), resource)) {
            Resource target = resourceDependency.getTarget().eResource();
            // Only references landing in a source that still has pending dependents are kept.
            if (dependentsByResource.containsKey(target)) {
              allResourceDependencies.add(resourceDependency);
            }
          }
        }
      }
      return allResourceDependencies;
    } finally {
      monitor.done();
    }
  }

}
