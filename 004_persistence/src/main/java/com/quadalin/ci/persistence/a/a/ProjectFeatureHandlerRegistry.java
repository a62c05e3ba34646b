/*
 * Reads the registered handlers from ServicesDiscovery on every call, holding no state of its own.
 * getHandlers and getInverseHandlers both build a name map with collectHandlers, grow a list from
 * the requested handlers by walking dependency links forward or backward, and then order it with
 * the depth comparator. getInverseHandlers reverses that order, so dependents come before the
 * handlers they need. getHandler and getHandlerByNamespace instead scan every registered handler
 * and reject a second match.
 */
package com.quadalin.ci.persistence.a.a;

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
 * Implementation of the project features handlers lookup service that collects the handlers
 * required by specified features, including their dependencies, and then sorts them so that
 * handlers with less dependencies go first.
 */
public class ProjectFeatureHandlerRegistry implements IProjectFeatureHandlerService {

    /**
     * Compares by longest dependency chain. Equal depths return 0, and List.sort is stable, so
     * ties keep their collection order.
     */
    private static class DependencyOrderComparator implements Comparator<IProjectFeatureHandler> {
        private Map<String, IProjectFeatureHandler> handlersByName;

        DependencyOrderComparator(Map<String, IProjectFeatureHandler> handlersByName) {
            this.handlersByName = handlersByName;
        }

        @Override
        public int compare(IProjectFeatureHandler h1, IProjectFeatureHandler h2) {
            // Depth is recomputed on every comparison, with no caching, by walking the handler
            // map.
            int h1Depth = dependencyDepth(h1.getName());
            int h2Depth = dependencyDepth(h2.getName());
            if (h1Depth < h2Depth) {
                return -1;
            }
            else if (h1Depth > h2Depth) {
                return 1;
            }
            else {
                return 0;
            }
        }

        /**
         * Length of the longest dependency chain starting at the handler. If A needs B and B
         * needs C, the count is 2. In the cycle A needs B, B needs A, it is 1, since B's only
         * dependency is already on the chain. Unregistered names count 0.
         */
        private int dependencyDepth(String handlerName) {
            return longestChain(handlerName, new HashSet<String>());
        }

        /**
         * path holds the names on the current chain; a failed add means the name is already on it,
         * which stops cycles.
         */
        private int longestChain(String handlerName, Set<String> path) {
            IProjectFeatureHandler h = handlersByName.get(handlerName);
            // Unregistered names, a null dependency set or a name already on the path all count 0.
            if (h == null || h.getDependencies() == null || !path.add(handlerName)) {
                return 0;
            }
            int depth = 0;
            for (String dependencyName : h.getDependencies()) {
                if (!path.contains(dependencyName)) {
                    // Example: A needs B and C, C needs D, and B and D need nothing, so A gets
                    // max(1+0, 1+(1+0)) = 2.
                    depth = Math.max(depth, 1 + longestChain(dependencyName, path));
                }
            }
            // Removing the name on the way back lets other branches pass through it again.
            path.remove(handlerName);
            return depth;
        }
    }

    @Override
    public synchronized List<IProjectFeatureHandler> getHandlers(Set<String> featureNames)
            throws FeatureDependencyException {
        List<IProjectFeatureHandler> result = new ArrayList<IProjectFeatureHandler>();
        Map<String, IProjectFeatureHandler> handlers = collectHandlers();
        Set<String> missingDependencies = new HashSet<String>();
        // Unknown requested names are gathered rather than thrown at once, so the exception lists
        // every missing name.
        for (String feature : featureNames) {
            IProjectFeatureHandler handler = handlers.get(feature);
            if (handler == null) {
                missingDependencies.add(feature);
                continue;
            }
            result.add(handler);
        }
        // The list grows while it is walked, so appended dependencies are visited too, giving the
        // transitive closure; contains adds each handler only once.
        for (int i = 0; i < result.size(); i++) {
            IProjectFeatureHandler h = result.get(i);
            Set<String> dependencies = h.getDependencies() != null ? h.getDependencies()
                    : Collections.<String>emptySet();
            for (String dependency : dependencies) {
                IProjectFeatureHandler ph = handlers.get(dependency);
                if (ph == null) {
                    missingDependencies.add(dependency);
                    continue;
                }
                if (!result.contains(ph)) {
                    result.add(ph);
                }
            }
        }
        // Reports both unknown requested names and unregistered dependencies.
        if (!missingDependencies.isEmpty()) {
            throw new FeatureDependencyException(missingDependencies);
        }
        // Example: request {A}, where A needs B, gives [A, B], with depths A=1 and B=0, so the
        // list sorts to [B, A].
        result.sort(new DependencyOrderComparator(handlers));
        return result;
    }

    @Override
    public List<IProjectFeatureHandler> getInverseHandlers(Set<String> featureNames) throws FeatureDependencyException {
        List<IProjectFeatureHandler> result = new ArrayList<IProjectFeatureHandler>();
        Map<String, IProjectFeatureHandler> handlers = collectHandlers();
        Set<String> missingDependencies = new HashSet<String>();
        for (String feature : featureNames) {
            IProjectFeatureHandler handler = handlers.get(feature);
            if (handler == null) {
                missingDependencies.add(feature);
                continue;
            }
            result.add(handler);
        }
        // Only the requested names are checked here; dependents are found among registered
        // handlers, so none can be missing.
        if (!missingDependencies.isEmpty()) {
            throw new FeatureDependencyException(missingDependencies);
        }
        // Adds every registered handler whose dependencies name a handler already in the list; the
        // growing list makes this reach transitive dependents.
        for (int i = 0; i < result.size(); i++) {
            IProjectFeatureHandler h = result.get(i);
            for (IProjectFeatureHandler potentialInverse : handlers.values()) {
                if (result.contains(potentialInverse)) {
                    continue;
                }
                if (potentialInverse.getDependencies() != null
                        && potentialInverse.getDependencies().contains(h.getName())) {
                    result.add(potentialInverse);
                }
            }
        }
        // Example: request {B}, where A needs B, collects [B, A], which sorts to [B, A] and
        // reverses to [A, B]. Reversing also reverses the order of ties.
        result.sort(new DependencyOrderComparator(handlers));
        Collections.reverse(result);
        return result;
    }

    @SuppressWarnings("unchecked")
    @Override
    public IProjectFeatureHandler getHandler(String featureName) {
        if (featureName == null) {
            throw new IllegalArgumentException("Feature name can not be null");
        }
        Collection<IProjectFeatureHandler> handlers = ServicesDiscovery.INSTANCE
                .getServices(IProjectFeatureHandler.class.getName());
        // Returns null when no handler matches and throws as soon as a second match appears.
        IProjectFeatureHandler result = null;
        int matchCount = 0;
        for (IProjectFeatureHandler h : handlers) {
            if (featureName.equals(h.getName())) {
                result = h;
                matchCount++;
                if (matchCount > 1) {
                    throw new IllegalStateException(
                            "More than one handler is registered for feature: " + featureName);
                }
            }
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    @Override
    public IProjectFeatureHandler getHandlerByNamespace(String namespace) {
        if (namespace == null) {
            throw new IllegalArgumentException("Feature name can not be null");
        }
        Collection<IProjectFeatureHandler> handlers = ServicesDiscovery.INSTANCE
                .getServices(IProjectFeatureHandler.class.getName());
        IProjectFeatureHandler result = null;
        int matchCount = 0;
        for (IProjectFeatureHandler h : handlers) {
            // Matches on getNamespace, with the same rules as getHandler.
            if (namespace.equals(h.getNamespace())) {
                result = h;
                matchCount++;
                if (matchCount > 1) {
                    throw new IllegalStateException(
                            "More than one handler is registered for feature: " + namespace);
                }
            }
        }
        return result;
    }

    /**
     * Builds a fresh name map on each call; the first discovered handler with a given name wins,
     * and later duplicates are ignored rather than rejected as in getHandler.
     */
    private static Map<String, IProjectFeatureHandler> collectHandlers() {
        Map<String, IProjectFeatureHandler> handlers = new HashMap<String, IProjectFeatureHandler>();
        for (Object s : ServicesDiscovery.INSTANCE.getServices(IProjectFeatureHandler.class.getName())) {
            IProjectFeatureHandler handler = (IProjectFeatureHandler) s;
            if (!handlers.containsKey(handler.getName())) {
                handlers.put(handler.getName(), handler);
            }
        }
        return handlers;
    }
}
