package com.quadalin.ci.persistence.features;

/**
 * Filters call setPersonal from configure to mark new data sets personal or common.
 */
public interface FeatureDataSetConfigurator
{

    /**
     * Sets if the created data set should be personal or common
     * {@link FeatureDataSetFilter#configure(com.quadalin.ci.persistence.IProject, FeatureDataSetConfigurator)}
     */
    public void setPersonal( boolean personal );

}
