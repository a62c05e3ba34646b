/*
 * Callback that receives a resource together with its set of dependency descriptions and may
 * adjust that set.
 */
package com.quadalin.ci.persistence.local.spi.proxy;

import com.quadalin.ci.persistence.local.features.dependency.DependencyInfo;

import java.util.Set;

import org.eclipse.emf.ecore.resource.Resource;

public interface DependenciesCustomizer
{
    public void customize( Resource resource, Set<DependencyInfo<?>> original );
}
