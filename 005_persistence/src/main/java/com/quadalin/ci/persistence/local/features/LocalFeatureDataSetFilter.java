/*
 * Three constant filters sort data sets by their shared flag. accept decides whether a data set is
 * visible in a given project, and configure sets that flag through a configurator.
 * FeatureDataManagerFactory puts one of them in an array together with a COMMON_FILTER or
 * PERSONAL_FILTER constant and passes the array to the project's getFeatureDataManager.
 */
package com.quadalin.ci.persistence.local.features;

import com.quadalin.ci.persistence.IAttachedProject;
import com.quadalin.ci.persistence.IPrimaryProject;
import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.features.FeatureDataSetConfigurator;
import com.quadalin.ci.persistence.features.FeatureDataSetDescriptor;
import com.quadalin.ci.persistence.features.FeatureDataSetFilter;

/**
 * Filters the data sets to filter shared and private information.
 */
public interface LocalFeatureDataSetFilter extends FeatureDataSetFilter {

    // Accepts shared data sets, and private ones only in a primary project
    public LocalFeatureDataSetFilter VISIBLE_FILTER = new LocalFeatureDataSetFilter() {
        @Override
        public boolean accept(IProject project, FeatureDataSetDescriptor dataSetName) {
            // Only local descriptors carry a shared flag; a descriptor of any other type is
            // accepted, here and in the other two filters.
            if (dataSetName instanceof LocalFeatureDataSetDescriptor) {
                boolean result = ((LocalFeatureDataSetDescriptor)dataSetName).isShared();
                if(!result) {
                    // A private data set passes only in a primary project: for an attached
                    // project, or a null one, instanceof is false and the result stays false.
                    result = project instanceof IPrimaryProject ? true : false;
                }
                return result;
            }
            return true;
        }

        @Override
        public void configure(IProject project, FeatureDataSetConfigurator dataSetConfigurator) {
            // In an attached project the configured data set is marked shared, which matches
            // accept, since a private one would be hidden there; in a primary project the
            // configurator is left unchanged.
            if (dataSetConfigurator instanceof LocalFeatureDataSetConfigurator && project instanceof IAttachedProject) {
                ((LocalFeatureDataSetConfigurator)dataSetConfigurator).setShared(true);
            }
        }
    };
    /**
     * Accepts only shared local data sets whatever the project kind, and configure marks any local
     * configurator shared, even in a primary project.
     */
    public LocalFeatureDataSetFilter SHARED_FILTER = new LocalFeatureDataSetFilter() {
        @Override
        public boolean accept(IProject project, FeatureDataSetDescriptor dataSetName) {
            if (dataSetName instanceof LocalFeatureDataSetDescriptor) {
                return ((LocalFeatureDataSetDescriptor)dataSetName).isShared();
            }
            return true;
        }

        @Override
        public void configure(IProject project, FeatureDataSetConfigurator dataSetConfigurator) {
            if (dataSetConfigurator instanceof LocalFeatureDataSetConfigurator) {
                ((LocalFeatureDataSetConfigurator)dataSetConfigurator).setShared(true);
            }
        }
    };
    /**
     * The opposite of SHARED_FILTER: accepts non-shared local data sets even in an attached
     * project, and configure marks local configurators private; other configurator types are
     * ignored.
     */
    public LocalFeatureDataSetFilter PRIVATE_FILTER = new LocalFeatureDataSetFilter() {
        @Override
        public boolean accept(IProject project, FeatureDataSetDescriptor dataSetName) {
            if (dataSetName instanceof LocalFeatureDataSetDescriptor) {
                return !((LocalFeatureDataSetDescriptor)dataSetName).isShared();
            }
            return true;
        }

        @Override
        public void configure(IProject project, FeatureDataSetConfigurator dataSetConfigurator) {
            if (dataSetConfigurator instanceof LocalFeatureDataSetConfigurator) {
                ((LocalFeatureDataSetConfigurator)dataSetConfigurator).setShared(false);
            }
        }
    };
}
