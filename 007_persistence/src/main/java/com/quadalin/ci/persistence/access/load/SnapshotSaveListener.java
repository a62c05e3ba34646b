package com.quadalin.ci.persistence.access.load;

import com.quadalin.ci.persistence.services.IProjectService;

import org.eclipse.emf.ecore.resource.Resource;

/**
 * Project service told by the mount manager before a snapshot resource is saved, once the
 * mounting-related changes of the resource's project are removed.
 */
public interface SnapshotSaveListener extends IProjectService {

    /**
     * Called before the given snapshot resource is saved.
     */
    void onPreSnapshotSave(Resource resource);
}
