package com.quadalin.ci.persistence.features.dependency;

import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.ecore.resource.Resource;

/**
 * An interface that must be implemented by {@link com.quadalin.ci.persistence.features.IProjectFeatureHandler}
 * classes in order to provide <em>incoming</em> dependency search to {@code resource} or {@code element}.
 */
public interface IncomingDependencyFinder {

    /**
     * Retrieves a list of elements or resources of one feature that
     * have a dependency on the specified element. Basically returns
     * a list of dependency information for an element or a list of resources.<p>
     *
     * @param target a resource that is being searched in the source resources. In most cases this parameter should be ignored.
     * @param sources a set of resources to find out if they have any dependencies to target resources
     * @param monitor a progress monitor that monitors the incoming dependency search progress
     * @param includeDeleted if set to <code>true</code> incoming dependencies from /to deleted elements/resources will be taken into account as well.
     * @return a set of dependency information instances
     */
    Map<Resource, Set<DependencyInfo<?>>> findIncomingDependencies(Resource target, Set<Resource> sources, IProgressMonitor monitor, boolean includeDeleted);
}
