package com.quadalin.ci.persistence.local.spi.binary;

import com.quadalin.ci.persistence.spi.ResourceInfo;
import com.quadalin.ci.persistence.services.IProjectService;

/**
 * Definition for the low-level (project level) storage for binary streams.
 * Provides means to create multiple implementations of binary stream storage.
 * High-level (virtual project) storages are responsible to implement infrastructure needed to provide coherence between low-level storages.
 * 
 *
 */
public interface IBinaryStreamStorage extends IProjectService {

    /**
     * Resolves the binary stream container for the given resource.
     */
    IBinaryStreamContainer getContainerFor(ResourceInfo resourceInfo);

    /**
     * Gets the binary stream container that manages the resource with the specified ID.
     */
    IBinaryStreamContainer getContainerOf(String streamContentID);

    /**
     * Tells if this provider is clean i.e. contains all the streams referenced by project or if it needs synchronization.
     */
    boolean isClean();
}
