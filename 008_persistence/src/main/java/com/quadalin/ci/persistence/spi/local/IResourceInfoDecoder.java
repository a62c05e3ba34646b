package com.quadalin.ci.persistence.spi.local;

import com.quadalin.ci.persistence.spi.ResourceInfo;

/**
 * Decode a stream's identifier into a ResourceInfo.
 * 
 * @see IResourceInfoEncoder#getStreamId(ResourceInfo)
 */
public interface IResourceInfoDecoder {

    /**
     * Gets the resource information based on the stream id.
     * 
     * @param streamId
     *            the stream identifier
     * @return the ResourceInfo object encoded by the ID or <code>null</code> if it can not decode the stream ID.
     */
    ResourceInfo getResourceInfo(String streamId);
}
