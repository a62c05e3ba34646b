package com.quadalin.ci.persistence.spi.local;

import com.quadalin.ci.persistence.spi.ResourceInfo;

/**
 * Encodes a ResourceInfo into a stream's identifier.
 * 
 * @see IResourceInfoDecoder#getResourceInfo(String)
 */
public interface IResourceInfoEncoder {

    /**
     * Gets the stream ID based on the resource information.
     *
     * @param resourceInfo
     *            the resource info
     * @return the stream ID
     */
    String getStreamId(ResourceInfo resourceInfo);
}
