package com.quadalin.ci.persistence;

/**
 * Specific interface for features, that are Externalizable.
 */
public interface SerializableFeatureSupport {
    /**
     * Feature should put all necessary stuff into appropriately named containers.
     * Additional storage requests should not be processed in this method.
     */
    void storeFeatures();

    /**
     * Feature should read its data from IContainer and notify other parts of the system
     * about new content.
     * No additional storage requests should be processed, it is forbidden to modify
     * feature-specific containers.
     */
    void updated();
}
