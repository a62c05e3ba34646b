package com.quadalin.ci.persistence.spi.proxy;

import com.quadalin.ci.persistence.features.dependency.DependencyInfo;

import java.util.Set;

import org.eclipse.emf.ecore.resource.Resource;

/**
 * Allows the implementor to change the set of dependencies on a resource.
 * 
 */
public interface DependenciesCustomizer {

    /**
     * Adds, removes, or otherwise modifies the dependencies on a given
     * resource. The passed set of dependencies is the original set and it can
     * be freely changed if necessary via the {@link Set} interface.
     * 
     * @param resource
     * @param dependencies
     */
    void customize(Resource resource, Set<DependencyInfo<?>> dependencies);

}
