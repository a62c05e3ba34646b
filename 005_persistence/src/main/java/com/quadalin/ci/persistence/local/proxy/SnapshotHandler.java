package com.quadalin.ci.persistence.local.proxy;

import org.eclipse.emf.ecore.resource.Resource;

public interface SnapshotHandler
{
    /**
     * Called before resource is saved.
     * 
     * @param eResource
     *            resource to be saved
     */
    void beforeSave(Resource eResource);

    /**
     * Called after resource is saved.
     * 
     * @param eResource
     *            saved resource
     * @param success
     *            true when resource has been saved successfully - eResource has
     *            been updated, false when provided resource has not been saved
     *            successfully
     */
    void afterSave(Resource eResource, boolean success);

    /**
     * Load, unload and delete come in before and after pairs like save. Only unload and delete
     * report success afterwards.
     */
    void beforeLoad(Resource eResource);

    void afterLoad(Resource eResource);

    void beforeUnload(Resource eResource);

    void afterUnload(Resource eResource, boolean success);

    void beforeDelete(Resource eResource);

    void afterDelete(Resource eResource, boolean success);
}
