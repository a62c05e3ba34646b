package com.quadalin.ci.persistence.local.internal.dependency;

import com.quadalin.ci.persistence.features.FeatureDependencyException;
import com.quadalin.ci.persistence.features.IProjectFeatureHandler;
import com.quadalin.ci.persistence.features.IProjectFeatureHandlerService;
import com.quadalin.ci.persistence.features.dependency.DependencyFinderUtil;
import com.quadalin.ci.persistence.features.dependency.DependencyInfo;
import com.quadalin.ci.persistence.local.features.dependency.IncomingDependencyFinder;
import com.quadalin.ci.persistence.local.features.dependency.VirtualResource;
import com.quadalin.ci.persistence.local.features.dependency.VirtualResourceFactory;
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
 * A class for finding and purging dependencies between a source and a target {@link Resource} set.
 */
public class DependencyResolver {

  /** The set of source {@link Resource}s. */
  Set<Resource> sourceResources;

  /** The set of target {@link Resource}s. */
  Set<Resource> targetResources;

  /** Mapping from an {@link IProjectFeatureHandler} to the corresponding source {@link Resource}s set. */
  Map<IProjectFeatureHandler, Set<Resource>> sourceResourcesByHandler;

  /** Mapping from an {@link IProjectFeatureHandler} to the corresponding target {@link Resource}s set. */
  Map<IProjectFeatureHandler, Set<Resource>> targetResourcesByHandler;

  /** Mapping between a dependency and a the set of all {@link Resource}s dependent on it. */
  Map<Resource, Set<Resource>> dependentsByResource;

  /** Mapping between a {@link Resource} and the set of all its target dependencies. */
  Map<Resource, Set<Resource>> dependenciesByResource;

  /**
   * Default constructor for a {@link DependencyResolver}.
   * 
   * @param sourceResources the source {@link Resource}s.
   * @param targetResources the target {@link Resource}s.
   */
  public DependencyResolver(Set<Resource> sourceResources, Set<Resource> targetResources) {
    this.sourceResources = sourceResources;
    this.targetResources = targetResources;
  }

  /**
   * Initialize the {@link DependencyResolver}.
   * 
   * @param monitor a monitor to track progress
   * @throws FeatureDependencyException
   */
  public void initialize(IProgressMonitor monitor) throws FeatureDependencyException {
    try {
      monitor.beginTask("Initializing...", 1000);
      monitor.subTask("Initializing target handlers...");
      // Must run before computeDependencyPairs, which reads sourceResourcesByHandler to pair
      // sources with targets.
      groupSourcesByHandler();
      monitor.worked(500);
      monitor.subTask("Initializing valid dependency pairs...");
      // The remaining 500 ticks are never reported explicitly; done() in the finally block closes
      // them.
      computeDependencyPairs();
    } finally {
      monitor.done();
    }
  }

  /**
   * Internal method for grouping the source {@link Resource}s by their {@link IProjectFeatureHandler}.
   */
  @SuppressWarnings("rawtypes")
  private void groupSourcesByHandler() {
    sourceResourcesByHandler = new HashMap<>();
    for (Resource resource : sourceResources) {
      IProjectFeatureHandler handler = ProjectUtil.getHandler(resource);
      Set set = sourceResourcesByHandler.get(handler);
      if (set == null) {
        set = new HashSet<>();
        sourceResourcesByHandler.put(handler, set);
      }
      set.add(resource);
    }
  }

  /**
   * Internal method for computing the valid dependency pairs between a source and a target {@link Resource}.
   * 
   * @throws FeatureDependencyException
   */
  @SuppressWarnings("rawtypes")
  private void computeDependencyPairs() throws FeatureDependencyException {
    dependentsByResource = new HashMap<>();
    dependenciesByResource = new HashMap<>();
    targetResourcesByHandler = new HashMap<>();
    IProjectFeatureHandlerService featureHandlerService =
        (IProjectFeatureHandlerService) SingletonServiceDiscovery.INSTANCE
            .getService(IProjectFeatureHandlerService.class);
    for (Resource targetResource : targetResources) {
      IProjectFeatureHandler targetHandler = ProjectUtil.getHandler(targetResource);

      // group the target resources by their handlers
      Set targetSet = targetResourcesByHandler.get(targetHandler);
      if (targetSet == null) {
        targetSet = new HashSet<>();
        targetResourcesByHandler.put(targetHandler, targetSet);
      }
      targetSet.add(targetResource);

      // load the handlers for a given target detail description
      List<IProjectFeatureHandler> handlers =
          featureHandlerService.getHandlers(Collections.singleton(targetHandler.getName()));

      // compute all source resources, which can depend on this target resource
      Set<Resource> dependencies = new HashSet<>();

      for (IProjectFeatureHandler handler : handlers) {
        // A source is a candidate only if its own handler is one of those registered for the
        // target handler's name.
        if (sourceResourcesByHandler.containsKey(handler)) {
          Set<Resource> sources = sourceResourcesByHandler.get(handler);
          for (Resource sourceResource : sources) {
            // Resource sets are compared by identity, so pairs are formed only within the same
            // resource set.
            if (sourceResource.getResourceSet() == targetResource.getResourceSet()) {
              dependencies.add(sourceResource);
            }
          }
        }
      }

      // if there are none, skip this resource
      if (dependencies.isEmpty()) {
        // A target with no candidate sources gets no entry in either map, although it stays in
        // targetResourcesByHandler.
        continue;
      }

      // add the target dependencies for the current resource
      dependenciesByResource.put(targetResource, dependencies);

      // build up the reverse mapping
      for (Resource dependency : dependencies) {
        Set<Resource> dependents = dependentsByResource.get(dependency);
        if (dependents == null) {
          dependents = new HashSet<>();
          dependentsByResource.put(dependency, dependents);
        }
        dependents.add(targetResource);
      }
    }
  }

  /**
   * Get the target {@link Resource}s which depend on a source resource.
   * 
   * @param dependency the source {@link Resource}
   * @return the set of target {@link Resource}s which depend on the given source resource
   */
  private Set<Resource> getDependentsOf(Resource dependency) {
    // Returns null for a source that has no candidate targets.
    return dependentsByResource.get(dependency);
  }

  /**
   * Remove the given dependencies.
   * 
   * @param dependent    the source {@link Resource}
   * @param dependencies the given dependencies as a set of target {@link Resource}s
   */
  private void removeDependencies(Resource dependent, Set<Resource> dependencies) {
    // remove all from dependents
    Set<Resource> dependents = dependentsByResource.get(dependent);
    // The dependent must still have an entry here, or this dereference throws
    // NullPointerException.
    dependents.removeAll(dependencies);
    if (dependents.isEmpty()) {
      dependentsByResource.remove(dependent);
    }

    // remove all from dependencies
    for (Resource dependency : dependencies) {
      Set<Resource> forwardDependencies = dependenciesByResource.get(dependency);
      if (forwardDependencies == null) {
        // A target whose entry was already emptied and removed by an earlier call is skipped.
        continue;
      }
      forwardDependencies.remove(dependent);
      if (forwardDependencies.isEmpty()) {
        dependenciesByResource.remove(dependency);
      }
    }
  }

  /**
   * Determine if this dependency resolver has any dependencies.
   * 
   * @return true, if any dependencies exists, otherwise false
   */
  public boolean hasDependencies() {
    return !dependentsByResource.isEmpty();
  }

  /**
   * Find the project dependencies.
   * 
   * @param monitor         a monitor to track progress
   * @param finderAttribute a flag passed on to the incoming dependency finders
   * @return the complete set of resources dependencies
   */
  public Set<DependencyInfo<?>> findDependencies(IProgressMonitor monitor, boolean finderAttribute) {
    try {
      monitor.beginTask("Finding dependencies...", 10000);
      Set<DependencyInfo<?>> externalDependencies = new HashSet<>();
      monitor.subTask("Finding incoming dependencies...");

      // Requires initialize to have run with at least one source resource; an empty map makes this
      // integer division throw ArithmeticException. With 3 handlers each gets 1666 ticks and the
      // 2-tick remainder is never reported.
      int incomingWorkPerHandler = 5000 / sourceResourcesByHandler.size();
      for (Map.Entry<IProjectFeatureHandler, Set<Resource>> entry : sourceResourcesByHandler.entrySet()) {
        if (entry.getKey() instanceof IncomingDependencyFinder) {
          IncomingDependencyFinder resolver = (IncomingDependencyFinder) entry.getKey();
          Set<Resource> sourceResources = entry.getValue();

          // Never zero, because a handler group is only created when a resource is added to it.
          // For example, 1666 ticks over 4 resources gives 416 each.
          int incomingWorkPerResource = incomingWorkPerHandler / sourceResources.size();

          for (Resource sourceResource : sourceResources) {
            Map<Resource, Set<DependencyInfo<?>>> incomingDependencies = findIncomingDependencies(finderAttribute,
                resolver, sourceResource, new SubProgressMonitor(monitor, incomingWorkPerResource));
            if (incomingDependencies == null || incomingDependencies.isEmpty()) {
              continue;
            }
            for (Set<DependencyInfo<?>> set : incomingDependencies.values()) {
              externalDependencies.addAll(set);
            }
            // Pairs the incoming finder has answered are removed, so the outgoing pass below skips
            // them. Every pair for this source is removed when its dependents set empties.
            removeDependencies(sourceResource, incomingDependencies.keySet());
          }
        } else {
          // Handlers that are not incoming finders still use up their share, so the incoming phase
          // always totals close to 5000.
          monitor.worked(incomingWorkPerHandler);
        }
      }

      monitor.subTask("Finding outgoing dependencies from remaining source resources...");
      if (hasDependencies()) {
        // The two maps are always updated in step, so when dependentsByResource is non-empty,
        // dependenciesByResource is too and this divisor is positive.
        int outgoingWorkPerDependency = 5000 / dependenciesByResource.size();
        for (Resource sourceResource : dependenciesByResource.keySet()) {
          Set<DependencyInfo<?>> dependencies = DependencyFinderUtil.findDependencies(
              new SubProgressMonitor(monitor, outgoingWorkPerDependency), sourceResource);
          for (DependencyInfo<?> dependency : dependencies) {
            Resource targetResource = dependency.getTarget().eResource();
            // Only dependencies that land in a source resource which still has unresolved pairs
            // are kept.
            if (dependentsByResource.containsKey(targetResource)) {
              externalDependencies.add(dependency);
            }
          }
        }
      }
      return externalDependencies;
    } finally {
      monitor.done();
    }
  }

  /**
   * Find the incoming dependencies for the given source {@link Resource}.
   * 
   * @param finderAttribute   a flag passed on to the incoming dependency finder
   * @param resolver          the incoming dependency resolver to search with
   * @param sourceResource    the source {@link Resource}
   * @param dependencyMonitor the monitor to track the dependency finding process
   * @return the mapping between a {@link Resource} and the set
   *         containing the dependencies found for it
   */
  private Map<Resource, Set<DependencyInfo<?>>> findIncomingDependencies(boolean finderAttribute,
      IncomingDependencyFinder resolver, Resource sourceResource, IProgressMonitor dependencyMonitor) {
    Set<Resource> dependentResources = getDependentsOf(sourceResource);
    Map<VirtualResource, Set<DependencyInfo<?>>> dependencySet =
        resolver.findIncomingDependencies(toVirtualResource(sourceResource), toVirtualResources(dependentResources),
            dependencyMonitor, finderAttribute);
    Map<Resource, Set<DependencyInfo<?>>> resolved = new HashMap<>();
    for (Map.Entry<VirtualResource, Set<DependencyInfo<?>>> entry : dependencySet.entrySet()) {
      // The cast throws ClassCastException unless each returned key's identity is a Resource.
      // Entries that share an identity overwrite each other.
      resolved.put((Resource) entry.getKey().getIdentity(), entry.getValue());
    }
    return resolved;
  }

  /**
   * Convert a set of {@link Resource}s to a set of {@link VirtualResource}s.
   * 
   * @param resources the set of {@link Resource}s to convert.
   * @return the set of {@link VirtualResource}s
   */
  private Set<VirtualResource> toVirtualResources(Set<Resource> resources) {
    return new HashSet<>(VirtualResourceFactory.INSTANCE.create(resources));
  }

  /**
   * Convert a {@link Resource} to a {@link VirtualResource}.
   * 
   * @param resource the {@link Resource} to convert
   * @return the converted {@link VirtualResource}
   */
  private VirtualResource toVirtualResource(Resource resource) {
    return VirtualResourceFactory.INSTANCE.create(resource);
  }

}
