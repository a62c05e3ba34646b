package com.quadalin.ci.persistence.local.features;

import com.quadalin.ci.persistence.features.FeatureDataManager;
import com.quadalin.ci.persistence.features.FeatureDataSet;

import javax.annotation.CheckForNull;

/**
 * Local extension to {@link FeatureDataManager}. It provides on demand
 * access without necessity to load whole resource.
 */
public interface LocalFeatureDataManager extends FeatureDataManager {

    /**
     * Retrieves data set with given name without fully loading the resource
     * that contains it.
     * 
     * @param dataSetName name of the data set to retrieve
     * @return data set with given name or null if such data set
     *         does not exist in this manager
     */
    @CheckForNull
    public FeatureDataSet getFeatureDataSetOnDemand(String dataSetName);
}
