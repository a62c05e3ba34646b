package com.quadalin.ci.persistence.access.load;

import org.eclipse.emf.ecore.EObject;

/**
 * Data of the preMountingSharePointEvent: the object about to be mounted and the ID of its share
 * point.
 */
public class SharePointMountInfo {

    private EObject mountedObject;

    private String sharePointId;

    public SharePointMountInfo(EObject mountedObject, String sharePointId) {
        this.mountedObject = mountedObject;
        this.sharePointId = sharePointId;
    }

    public EObject getMountedObject() {
        return mountedObject;
    }

    public String getSharePointId() {
        return sharePointId;
    }
}
