package com.quadalin.ci.persistence.features.dependency;

import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.ecore.resource.Resource;

/**
 * This interface defines methods for finding outgoing dependencies of resources.
 * This interface must be implemented by Feature Handler in order provide
 * dependency information about resources it manages.
 */
public interface DependencyFinder {

    /**
     * Returns a set of dependency informations about this (top level) resource.
     * If current resource has replica containment resolution kind then all resources
     * contained in this resource (recursively) should be also considered. Otherwise only one resource is considered.<p>
     * If a resource contains references to other resources then for each reference, dependency information must be specified,
     * in order to let finder know, that those other resources must be taken into account.
     *
     * @param monitor a progress monitor that monitors the progress of searching dependencies
     * @param resource a resource that is being examined
     * @param includeDeleted if <code>true</code> dependencies to deleted elements must also be taken into account.
     * Otherwise, deleted dependencies must not be returned at all.
     * @return a set of dependency information instances. Empty set if no dependency information is found.
     */
    Set<DependencyInfo<?>> findDependencies(IProgressMonitor monitor, Resource resource, boolean includeDeleted);
}
