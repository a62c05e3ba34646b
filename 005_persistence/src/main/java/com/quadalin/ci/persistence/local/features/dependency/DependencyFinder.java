package com.quadalin.ci.persistence.local.features.dependency;

import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.ecore.resource.Resource;

/** Implementation of this interface can detect dependencies of the given resource on other MagicDraw project resources
 * 
 * @see DependencyInfo */
public interface DependencyFinder {

    /** @param monitor
     *            - progress monitor
     * @param resource
     *            for which the outgoing dependencies will be searched
     * @param triggeredByEvents
     *            - whether the method is triggered from a certain event or in some other manner
     * @return {@link DependencyInfo}s for all existing outgoing dependencies */
    Set<DependencyInfo<?>> findDependencies(IProgressMonitor monitor, Resource resource, boolean triggeredByEvents);
}
