/*
 * Resolves the project feature handlers found through ServicesDiscovery, and each call reads the
 * current set of services again. getHandlers expands the requested feature names to all their
 * transitive dependencies and orders the result so that dependencies come before their dependents.
 * getInverseHandlers instead gathers every handler that depends on the requested ones, directly or
 * through others, and returns them with dependents first. Both share buildHandlerMap for name
 * lookups and HandlerComparator for ordering. getHandler and getHandlerByNamespace scan the
 * services for a single match by name or by namespace.
 */
package com.quadalin.ci.persistence.handlers;

import com.quadalin.ci.persistence.features.FeatureDependencyException;
import com.quadalin.ci.persistence.features.IProjectFeatureHandler;
import com.quadalin.ci.persistence.features.IProjectFeatureHandlerService;
import com.quadalin.ci.services.ServicesDiscovery;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Management class responsible for managing project feature handling.
 *
 */
public class ProjectFeatureHandlerService implements IProjectFeatureHandlerService {

  /**
   * Orders handlers by their countDependencyLevels value, lowest first; equal counts compare as 0,
   * and since Collections.sort is stable such handlers keep their current list order.
   */
  private static class HandlerComparator implements Comparator<IProjectFeatureHandler> {

    /**
     * Name-to-handler map from buildHandlerMap for the same call; dependency names are resolved
     * through it, so names it lacks count as leaves.
     */
    private Map<String, IProjectFeatureHandler> handlers;

    HandlerComparator(Map<String, IProjectFeatureHandler> handlers) {
      this.handlers = handlers;
    }

    @Override
    public int compare(IProjectFeatureHandler o1, IProjectFeatureHandler o2) {
      // Levels are recomputed on each comparison rather than cached per handler.
      int feature1 = countDependencyLevels(o1.getName());
      int feature2 = countDependencyLevels(o2.getName());
      int retVal = 0;
      // Example: A scores 2 and B scores 1, so compare(A, B) returns 1 and B sorts ahead of A.
      if (feature1 < feature2) {
        retVal = -1;
      } else if (feature1 > feature2) {
        retVal = 1;
      }
      return retVal;
    }

    /**
     * Walks dependencies breadth-first from name, using the growing list as both queue and visited
     * set. Each visited handler with dependencies counts one level. Example: A depends on B and
     * B depends on C, which gives A 2, B 1 and C 0. Names without a handler add nothing, and
     * cycles end because each name is appended once.
     */
    private int countDependencyLevels(String name) {
      int levelsCount = 0;

      List<String> features = new ArrayList<>(Collections.singleton(name));
      for (int i = 0; i < features.size(); i++) {
        String feature = features.get(i);
        IProjectFeatureHandler featureHandler = handlers.get(feature);

        // Every visited handler with dependencies counts, so without cycles a handler always counts
        // more than any handler it depends on.
        if (featureHandler != null &&
            featureHandler.getDependencies() != null &&
            !featureHandler.getDependencies().isEmpty()) {
          levelsCount++;
          Set<String> dependencies = featureHandler.getDependencies() != null ?
              featureHandler.getDependencies() :
              Collections.<String>emptySet();
          for (String dependency : dependencies) {
            if (!features.contains(dependency)) {
              features.add(dependency);
            }
          }
        }
      }
      return levelsCount;
    }
  }

  @Override
  public synchronized List<IProjectFeatureHandler> getHandlers(Set<String> features) throws FeatureDependencyException {
    // Serves as both the work queue and the result of the dependency walk below.
    List<IProjectFeatureHandler> handlers = new ArrayList<>();
    IProjectFeatureHandler handler;
    Set<String> missingDependencies = new HashSet<>();
    // Built once per call, so handlers registered later are seen by the next call.
    Map<String, IProjectFeatureHandler> featureHandlerMap = buildHandlerMap();

    // collect handlers for all requested features
    for (String featureName : features) {
      handler = featureHandlerMap.get(featureName);
      // Unknown requested names are recorded rather than thrown at once, so the exception can list
      // every unresolved name.
      if (handler == null) {
        missingDependencies.add(featureName);
      } else {
        handlers.add(handler);
      }
    }

    // start actual handler collection waterfall down dependencies tree
    for (int i = 0; i < handlers.size(); i++) {
      handler = handlers.get(i);

      // add missing dependencies if any
      Set<String> dependencies = handler.getDependencies() != null ? handler.getDependencies() : Collections.<String>emptySet();
      for (String dependency : dependencies) {
        IProjectFeatureHandler dependencyHandler = featureHandlerMap.get(dependency);
        if (dependencyHandler == null) {
          // Unresolved dependency names are gathered alongside unresolved requested names in the
          // same set.
          missingDependencies.add(dependency);
        } else {
          if (!handlers.contains(dependencyHandler)) {
            handlers.add(dependencyHandler);
          }
        }
      }

    }

    // Thrown only after the whole walk, so the exception names every missing feature found.
    if (!missingDependencies.isEmpty()) {
      throw new FeatureDependencyException(missingDependencies);
    }

    // sort in which dependencies should be processed
    Collections.sort(handlers, new HandlerComparator(featureHandlerMap));
    return handlers;
  }

  @Override
  public List<IProjectFeatureHandler> getInverseHandlers(Set<String> features) throws FeatureDependencyException {
    List<IProjectFeatureHandler> handlers = new ArrayList<>();
    IProjectFeatureHandler handler;
    Set<String> missingFeatures = new HashSet<>();
    Map<String, IProjectFeatureHandler> featureHandlerMap = buildHandlerMap();

    // collect handlers for all feature names
    for (String featureName : features) {
      handler = featureHandlerMap.get(featureName);
      if (handler == null) {
        missingFeatures.add(featureName);
      } else {
        handlers.add(handler);
      }
    }

    // Only requested names are checked here; dependency names that have no handler are not
    // reported by this method.
    if (!missingFeatures.isEmpty()) {
      throw new FeatureDependencyException(missingFeatures);
    }

    // start actual handler collection
    for (int i = 0; i < handlers.size(); i++) {
      handler = handlers.get(i);
      for (IProjectFeatureHandler featureHandler : featureHandlerMap.values()) {
        if (!handlers.contains(featureHandler)) {
          Set<String> featureDependencies = featureHandler.getDependencies();
          if (featureDependencies != null &&
              featureDependencies.contains(handler.getName())) {
            handlers.add(featureHandler);
          }
        }
      }
    }

    // The sort puts dependencies first and the reverse flips that, so dependents come before what
    // they depend on: [A, B, C] in the example.
    Collections.sort(handlers, new HandlerComparator(featureHandlerMap));
    Collections.reverse(handlers);
    return handlers;
  }

  @Override
  public IProjectFeatureHandler getHandler(String feature) {
    if (feature == null) {
      throw new IllegalArgumentException("Feature name can not be null");
    }
    IProjectFeatureHandler handler = null;
    int handlersCount = 0;
    // Unlike buildHandlerMap, a second handler with the same name is an error here rather than
    // being ignored; null is returned when no name matches.
    final Collection<IProjectFeatureHandler> services = ServicesDiscovery.INSTANCE.getServices(IProjectFeatureHandler.class.getName());
    for (IProjectFeatureHandler currentHandler : services) {
      if (feature.equals(currentHandler.getName())) {
        handler = currentHandler;
        handlersCount++;
        if (handlersCount > 1) {
          throw new IllegalStateException("More than one handler is registered for feature: " + feature);
        }
      }
    }
    return handler;
  }

  @Override
  public IProjectFeatureHandler getHandlerByNamespace(String featureNS) {
    if (featureNS == null) {
      throw new IllegalArgumentException("Feature name can not be null");
    }
    IProjectFeatureHandler handler = null;
    int handlersCount = 0;
    final Collection<IProjectFeatureHandler> services = ServicesDiscovery.INSTANCE.getServices(IProjectFeatureHandler.class.getName());
    for (IProjectFeatureHandler currentHandler : services) {
      // Same single-match rule as getHandler, but matched on getNamespace.
      if (featureNS.equals(currentHandler.getNamespace())) {
        handler = currentHandler;
        handlersCount++;
        if (handlersCount > 1) {
          throw new IllegalStateException("More than one handler is registered for feature: " + featureNS);
        }
      }
    }
    return handler;
  }

  private static Map<String, IProjectFeatureHandler> buildHandlerMap() {
    Map<String, IProjectFeatureHandler> featureHandlerMap = new HashMap<>();
    final Collection<IProjectFeatureHandler> services = ServicesDiscovery.INSTANCE.getServices(IProjectFeatureHandler.class.getName());
    for (IProjectFeatureHandler handler : services) {
      // The first handler seen for a name wins, and later handlers with the same name are dropped
      // without notice.
      if (!featureHandlerMap.containsKey(handler.getName())) {
        featureHandlerMap.put(handler.getName(), handler);
      }
    }
    return featureHandlerMap;
  }
}
