package com.quadalin.ci.persistence.local.features;

import com.quadalin.ci.persistence.features.FeatureDataSetDescriptor;

/**
 * Descriptor of the data set stored in a resource.
 */
public interface LocalFeatureDataSetDescriptor extends FeatureDataSetDescriptor {

    /**
     * Checks whether this data set is shared or private.
     * 
     * @return true if data set is shared
     */
    public boolean isShared();
}
