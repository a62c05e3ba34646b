package com.quadalin.ci.persistence.features;

/**
 * Descriptor contains basic information about {@link FeatureDataSet}, i.e.
 * {@link FeatureDataSet}'s identifier and save target.
 */
public interface FeatureDataSetDescriptor
{

    /**
     * Identifier of {@link FeatureDataSet}, allowing to obtain it from
     * {@link FeatureDataManager}.
     * 
     * @return unique name of {@link FeatureDataSet}.
     */
    public String getName();

    /**
     * Determines if data set is saved personally or commonly.
     * 
     * @return true if it is saved in personal resource.
     */
    public boolean isPersonal();

    /**
     * @return descriptor of feature using this data set.
     */
    public IProjectFeatureDescriptor getProjectFeatureDescriptor();

}
