package com.quadalin.ci.persistence.spi.local;

import com.quadalin.ci.persistence.spi.ResourceInfo;

/**
 * The filter for resources, deciding whether a resource accepts to be stored in the project resource storage.
 */
public interface IProjectResourceFilter {

    /**
     * Check if the resource accepts to be stored in the project resource storage.
     * 
     * @param resourceInfo
     * @return <code>true</code> if the resource accepts being stored on the storage; <code>false</code>
     *            otherwise.
     */
    boolean accepts(ResourceInfo resourceInfo);

}
