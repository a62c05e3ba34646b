/*
 * Combines several dependency customizers into one. customize hands the same resource and mutable
 * dependency set to each registered customizer in the order they were added, so each one sees the
 * changes made by earlier ones. Registration and customization share one lock, so the list cannot
 * change during a pass.
 */
package com.quadalin.ci.persistence.local.internal.local.privatedependency;

import com.quadalin.ci.persistence.local.features.dependency.DependencyInfo;
import com.quadalin.ci.persistence.local.spi.proxy.DependenciesCustomizer;
import com.quadalin.ci.persistence.local.spi.proxy.DependenciesCustomizerSupport;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.eclipse.emf.ecore.resource.Resource;

public class CompositeDependenciesCustomizer implements DependenciesCustomizer, DependenciesCustomizerSupport {
    // A private list of individual dependency customizers. Each customizer applies its customization to a set of
    // dependencies in successive order.
    private List<DependenciesCustomizer> customizers = new ArrayList<DependenciesCustomizer>(1);

    @Override
    public synchronized void addDependenciesCustomizer(DependenciesCustomizer customizer) {
        // Membership is checked with equals, so adding a customizer equal to one already
        // registered throws rather than letting it run twice.
        if (customizers.contains(customizer)) {
            throw new IllegalArgumentException(
                    "The dependencies customizer is already added. " + "Customizer: " + customizer);
        }
        customizers.add(customizer);
    }

    @Override
    public synchronized void removeDependenciesCustomizer(DependenciesCustomizer customizer) {
        // Removing a customizer that was never added leaves the list unchanged.
        customizers.remove(customizer);
    }


    @Override
    public synchronized void customize(Resource resource, Set<DependencyInfo<?>> dependenciesSet) {
        // Customize dependencies with the list of dependencies customizers.
        for (DependenciesCustomizer customizer : customizers) {
            customizer.customize(resource, dependenciesSet);
        }
    }
}
