package com.quadalin.ci.persistence.features;

import com.quadalin.ci.persistence.IProject;

/**
 * Selects data sets by their personal flag and sets that flag on new ones. The accept and
 * configure methods of one filter must agree, so that the data sets a filter creates are the ones
 * it accepts.
 */
public interface FeatureDataSetFilter
{

    /**
     * Filter for common feature data sets
     */
    public static final FeatureDataSetFilter COMMON_FILTER = new FeatureDataSetFilter()
    {
        @Override
        public boolean accept( IProject project, FeatureDataSetDescriptor featureDataSetDescriptor )
        {
            // Neither built-in filter uses the project argument.
            return !featureDataSetDescriptor.isPersonal();
        }

        @Override
        public void configure( IProject project, FeatureDataSetConfigurator configurator )
        {
            configurator.setPersonal( false );
        }
    };

    /**
     * Filter for personal feature data sets
     */
    public static final FeatureDataSetFilter PERSONAL_FILTER = new FeatureDataSetFilter()
    {
        @Override
        public boolean accept( IProject project, FeatureDataSetDescriptor featureDataSetDescriptor )
        {
            return featureDataSetDescriptor.isPersonal();
        }

        @Override
        public void configure( IProject project, FeatureDataSetConfigurator configurator )
        {
            configurator.setPersonal( true );
        }
    };

    /**
     * Tells whether the given data set is accepted by this filter.
     */
    boolean accept( IProject project, FeatureDataSetDescriptor featureDataSetDescriptor );

    /**
     * Configure data set config element
     */
    void configure( IProject project, FeatureDataSetConfigurator configurator );

}
