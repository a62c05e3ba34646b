package com.quadalin.ci.persistence.features.dependency;

import com.quadalin.ci.persistence.handlers.dependency.ResourceDependencyFinder;
import com.quadalin.ci.persistence.handlers.dependency.ResourceDependencyResolver;
import com.quadalin.ci.persistence.features.FeatureDependencyException;
import com.quadalin.ci.persistence.features.IProjectFeatureHandler;
import com.quadalin.ci.persistence.util.ProjectUtil;

import java.util.Collections;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.emf.ecore.resource.Resource;

/**
 * A utility class that defines methods for finding dependencies of resources and/or elements.<p>
 * Those methods should be used over the methods defined in {@link DependencyFinder}.
 */
public class DependencyFinderUtil {

    /**
     * Returns a set of dependency informations about this (top level) resource.<p>
     * Internally calls {@link #findDependencies(IProgressMonitor, Resource, DependencyFinder, boolean)} with no default finder
     * and without deleted dependencies.
     *
     * @param monitor a progress monitor that monitors the progress of searching dependencies
     * @param resource a resource that is being examined
     * @return a set of dependency information instances. Empty set if no dependency information is found.
     */
    public static Set<DependencyInfo<?>> findDependencies(IProgressMonitor monitor, Resource resource) {
        // A null default finder makes the full overload fall back to ResourceDependencyFinder.
        return findDependencies(monitor, resource, null, false);
    }
    
    /**
     * Returns a set of dependency informations about this (top level) resource.<p>
     * Internally calls {@link #findDependencies(IProgressMonitor, Resource, DependencyFinder, boolean)} with no default finder.
     *
     * @param monitor a progress monitor that monitors the progress of searching dependencies
     * @param resource a resource that is being examined
     * @param includeDeleted if <code>true</code> dependencies to deleted elements must also be taken into account.
     * Otherwise, deleted dependencies must not be returned at all.
     * @return a set of dependency information instances. Empty set if no dependency information is found.
     */
    public static Set<DependencyInfo<?>> findDependencies(IProgressMonitor monitor, Resource resource, boolean includeDeleted) {
        return findDependencies(monitor, resource, null, includeDeleted);
    }

    /**
     * Returns a set of dependency informations about this (top level) resource.
     * If current resource has replica containment resolution kind then all resources
     * contained in this resource (recursively) should be also considered. Otherwise only one resource is considered.
     *
     * @param monitor a progress monitor that monitors the progress of searching dependencies
     * @param resource a resource that is being examined
     * @param defaultFinder if specified this object will be used in case the concrete
     * feature handler does not implement {@link DependencyFinder} interface. See description of the method for concrete implementation.
     * @return a set of dependency information instances. Empty set if no dependency information is found.
     */
    public static Set<DependencyInfo<?>> findDependencies(IProgressMonitor monitor, Resource resource, DependencyFinder defaultFinder) {
        return findDependencies(monitor, resource, defaultFinder, false);
    }

    /**
     * Returns a set of dependency informations about this (top level) resource.
     * If current resource has replica containment resolution kind then all resources
     * contained in this resource (recursively) should be also considered. Otherwise only one resource is considered.
     *
     * @param monitor a progress monitor that monitors the progress of searching dependencies
     * @param resource a resource that is being examined
     * @param defaultFinder if specified this object will be used in case the concrete
     * feature handler does not implement {@link DependencyFinder} interface. See description of the method for concrete implementation.
     * @param includeDeleted if <code>true</code> dependencies to deleted elements must also be taken into account.
     * Otherwise, deleted dependencies must not be returned at all.
     * @return a set of dependency information instances. Empty set if no dependency information is found.
     */
    public static Set<DependencyInfo<?>> findDependencies(IProgressMonitor monitor, Resource resource, DependencyFinder defaultFinder, boolean includeDeleted) {
        // if resource is not added to any project, then it cannot have any dependencies to other resources
        if (ProjectUtil.getProject(resource) == null) {
            return Collections.emptySet();
        }
        
        Set<DependencyInfo<?>> retVal = null;
        // The handler's own finder takes precedence. Only a null answer falls through to the
        // default; an empty set is returned as the final result.
        IProjectFeatureHandler handler = ProjectUtil.getHandler(resource);
        if (handler instanceof DependencyFinder) {
            retVal = ((DependencyFinder)handler).findDependencies(monitor, resource, includeDeleted);
            if (retVal != null) {
                return retVal;
            }
        }
        if (defaultFinder == null) {
            // A new fallback finder is created on each call when none is given.
            defaultFinder = new ResourceDependencyFinder();
        }
        return defaultFinder.findDependencies(monitor, resource, includeDeleted);
    }

    /**
     * Retrieves a list of elements or resources of one feature that
     * have a dependency on the specified element. Basically returns
     * a list of dependency information for an element or a list of resources.<p>
     * This method should be used instead of calling {@link IncomingDependencyFinder#findIncomingDependencies(Resource, Set, IProgressMonitor, boolean)}
     * method(s) of the resource/element feature handler.
     *
     * @param monitor a progress monitor that monitors the incoming dependency search progress
     * @param targetResources a set of resources to find incoming dependencies to
     * @param sourceResources a set of resources to find out if they have any dependencies to target resources
     * @param includeDeleted if set to <code>true</code> incoming dependencies from /to deleted elements/resources will be taken into account as well.
     * @return a set of dependency information instances
     */
    public static Set<DependencyInfo<?>> findIncomingDependencies(IProgressMonitor monitor, Set<Resource> targetResources, Set<Resource> sourceResources, boolean includeDeleted) throws FeatureDependencyException {
        // Replacing a null monitor lets the rest of the method call it without null checks.
        if(monitor == null) {
            monitor = new NullProgressMonitor();
        }
        try {
            // 1000 units in total: 100 for resolver initialization and 900 for the search.
            monitor.beginTask("Finding incoming dependencies...", 1000);
            // Validation runs inside try, so monitor.done() is still called when an
            // IllegalArgumentException is thrown.
            checkResources(sourceResources, targetResources);
            monitor.subTask("Initializing finder...");
            ResourceDependencyResolver resolver = new ResourceDependencyResolver(targetResources, sourceResources);
            resolver.initialize(new SubProgressMonitor(monitor, 100));
            monitor.subTask("Finding dependencies...");
            // When initialization leaves nothing pending, the search is skipped and an immutable
            // empty set is returned; done() closes the unused 900 units.
            return resolver.hasPendingDependencies() ? resolver.findDependencies(new SubProgressMonitor(monitor, 900), includeDeleted) : Collections.<DependencyInfo<?>>emptySet();
        } finally {
            monitor.done();
        }
    }

    /**
     * Both sets must be non-null and non-empty, and they must not overlap. For example, targets
     * {A, B} with sources {B, C} are rejected because B is in both.
     */
    private static void checkResources(Set<Resource> sourceResources,
            Set<Resource> targetResources) {
        if (targetResources == null || targetResources.isEmpty()) {
            throw new IllegalArgumentException("targetResources not provided");
        }
        if (sourceResources == null || sourceResources.isEmpty()) {
            throw new IllegalArgumentException("sourceResources not provided");
        }
        if (!Collections.disjoint(targetResources, sourceResources)) {
            throw new IllegalArgumentException("targetResources and sourceResources sets must not contain common elements");
        }
    }
}
