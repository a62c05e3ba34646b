package com.quadalin.ci.persistence.local.features;

import com.quadalin.ci.persistence.resources.FeatureResourceConfigurator;

/**
 * Configurator for the feature resource
 */
public interface LocalFeatureResourceConfigurator extends FeatureResourceConfigurator {

    /**
     * Set the shared state of the resource.
     * 
     * @param shared indicates whether this resource is shared
     */
    public void setShared(boolean shared);
}
