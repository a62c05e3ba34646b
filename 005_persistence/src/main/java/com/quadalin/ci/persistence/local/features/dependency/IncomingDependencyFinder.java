package com.quadalin.ci.persistence.local.features.dependency;

import com.quadalin.ci.persistence.features.dependency.DependencyInfo;

import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;

/** A special version of DependencyFinder which can find incoming dependencies of the resources instead of outgoing */
public interface IncomingDependencyFinder {
    /** @param dependentResource
     *            - {@link VirtualResource} for which the incoming dependencies will be searched
     * @param dependencies
     *            - {@link VirtualResource}s which are checked for dependencies on the {@code dependentResource}
     * @param monitor
     *            - progress monitor
     * @param triggeredByEvents
     *            - whether the method is triggered from a certain event or in some other manner
     * @return all the {@link DependencyInfo}s which were found for the {@code dependentResource} in the specified
     *         {@code dependencies} categorized by the {@link VirtualResource} they came from.
     *         If no dependencies were detected between the specified element then expected behavior is to
     *         return map with no record for this element */
    public Map<VirtualResource, Set<DependencyInfo<?>>> findIncomingDependencies(VirtualResource dependentResource,
            Set<VirtualResource> dependencies, IProgressMonitor monitor, boolean triggeredByEvents);
}
