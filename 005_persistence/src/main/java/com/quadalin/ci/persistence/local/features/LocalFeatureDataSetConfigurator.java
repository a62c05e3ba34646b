package com.quadalin.ci.persistence.local.features;

import com.quadalin.ci.persistence.features.FeatureDataSetConfigurator;

/**
 * Configurator of the data set stored in a resource.
 */
public interface LocalFeatureDataSetConfigurator extends FeatureDataSetConfigurator {

    /**
     * Set the shared state of the data set.
     * 
     * @param shared indicates whether this data set is shared
     */
    public void setShared(boolean shared);
}
