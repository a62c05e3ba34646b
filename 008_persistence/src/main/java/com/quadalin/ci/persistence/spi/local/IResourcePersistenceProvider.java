package com.quadalin.ci.persistence.spi.local;

import com.quadalin.ci.persistence.spi.IResourcePersistence;
import com.quadalin.ci.persistence.spi.ResourceInfo;

/**
 * Provides resource persistences together with their resource info encoders and decoders.
 */
public interface IResourcePersistenceProvider {

    /**
     * Gets the persistence for resource.
     * 
     * @param ri
     *            the resource info
     * @return the persistence
     */
    IResourcePersistence getPersistence(ResourceInfo ri);

    /**
     * Gets the resource info encoder.
     * 
     * @param persist
     *            the resource persistence
     * @return the resource info encoder
     */
    IResourceInfoEncoder getResourceInfoEncoder(IResourcePersistence persist);

    /**
     * Gets the resource info decoder.
     * 
     * @param persist
     *            the resource persistence
     * @return the resource info decoder
     */
    IResourceInfoDecoder getResourceInfoDecoder(IResourcePersistence persist);
}
