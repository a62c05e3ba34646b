package com.quadalin.ci.persistence.local.proxy;

import com.quadalin.ci.metamodel.local.snapshot.SnapshotDescriptor;
import com.quadalin.ci.persistence.local.proxy.resource.SnapshotXMIResource;

import javax.annotation.CheckForNull;

/**
 * Allows for making changes to snapshot resource before it's loaded and has
 * inaccessible object proxies restored from the swap.
 * 
 */
public interface SnapshotPreprocessor
{
    /**
     * Performs preprocessing on provided snapshot resource object.
     * 
     * @param snapshotResource
     *            resource to perform preprocessing on.
     * @param snapshotDescriptor
     *            snapshot descriptor (if available) - typically null on first
     *            snapshot creation/save
     */
    void preprocess(SnapshotXMIResource snapshotResource,
        @CheckForNull SnapshotDescriptor snapshotDescriptor);
}
