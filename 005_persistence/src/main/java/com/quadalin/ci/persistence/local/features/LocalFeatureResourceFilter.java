/*
 * Three constant filters decide, by the shared flag of an IResourceDescriptor, whether a feature
 * resource is visible in a project, and set that flag through a configurator.
 * FeatureResourceManagerFactory casts the project to AbstractProject and passes two filters to
 * getFeatureResourceManager, such as COMMON_FILTER with VISIBLE_FILTER, or SHARED_FILTER or
 * PRIVATE_FILTER with PERSONAL_FILTER.
 */
package com.quadalin.ci.persistence.local.features;

import com.quadalin.ci.persistence.IAttachedProject;
import com.quadalin.ci.persistence.IPrimaryProject;
import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.IResourceDescriptor;
import com.quadalin.ci.persistence.resources.FeatureResourceConfigurator;
import com.quadalin.ci.persistence.resources.FeatureResourceFilter;

/**
 * Filters the feature resource to filter shared and private information.
 */
public interface LocalFeatureResourceFilter extends FeatureResourceFilter {

    // Accepts shared resources, and private ones only in a primary project
    public LocalFeatureResourceFilter VISIBLE_FILTER = new LocalFeatureResourceFilter() {
        @Override
        public boolean accept(IProject project, IResourceDescriptor description) {
            // A null descriptor is always accepted. The same holds in SHARED_FILTER and
            // PRIVATE_FILTER.
            if (description != null) {
                boolean result = description.isShared();
                if(!result) {
                    // Example: a private resource in an attached project gives isShared false, and
                    // the project is no IPrimaryProject, so accept returns false; the same
                    // resource in a primary project returns true.
                    result = project instanceof IPrimaryProject ? true : false;
                }
                return result;
            }
            return true;
        }

        @Override
        public void configure(IProject project, FeatureResourceConfigurator resourceConfigurator) {
            // Only an attached project has the resource marked shared, keeping it visible to this
            // filter's own accept; in a primary project the configurator keeps its current state.
            if (resourceConfigurator instanceof LocalFeatureResourceConfigurator && project instanceof IAttachedProject) {
                ((LocalFeatureResourceConfigurator)resourceConfigurator).setShared(true);
            }
        }
    };
    /**
     * Accepts only shared resources regardless of project kind, and configure marks any local
     * configurator shared, even in a primary project.
     */
    public LocalFeatureResourceFilter SHARED_FILTER = new LocalFeatureResourceFilter() {
        @Override
        public boolean accept(IProject project, IResourceDescriptor description) {
            if (description != null) {
                return description.isShared();
            }
            return true;
        }

        @Override
        public void configure(IProject project, FeatureResourceConfigurator resourceConfigurator) {
            if (resourceConfigurator instanceof LocalFeatureResourceConfigurator) {
                ((LocalFeatureResourceConfigurator)resourceConfigurator).setShared(true);
            }
        }
    };
    public LocalFeatureResourceFilter PRIVATE_FILTER = new LocalFeatureResourceFilter() {
        @Override
        public boolean accept(IProject project, IResourceDescriptor description) {
            if (description != null) {
                // The opposite of SHARED_FILTER. Private resources pass even
                // in an attached project.
                return !description.isShared();
            }
            return true;
        }

        @Override
        public void configure(IProject project, FeatureResourceConfigurator resourceConfigurator) {
            // Non-local configurator types are ignored, so their shared state is left as it is.
            if (resourceConfigurator instanceof LocalFeatureResourceConfigurator) {
                ((LocalFeatureResourceConfigurator)resourceConfigurator).setShared(false);
            }
        }
    };

}
