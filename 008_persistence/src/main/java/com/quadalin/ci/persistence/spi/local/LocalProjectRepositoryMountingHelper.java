/*
 * Fixed mounting policy for local projects. Container restore is the only behaviour switched on;
 * every other policy flag and canMountHistoricalProject return false. The two custom clean-up
 * hooks throw UnsupportedOperationException, post-integration does nothing, and no custom mounter
 * is supplied.
 */
package com.quadalin.ci.persistence.spi.local;

import com.quadalin.ci.persistence.IAttachedProject;
import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.mounting.MountLocation;
import com.quadalin.ci.persistence.spi.AbstractAttachedProject;
import com.quadalin.ci.persistence.spi.mounting.ICustomMounter;
import com.quadalin.ci.persistence.spi.mounting.IProjectRepositoryMountingHelper;

import java.util.Set;

import org.eclipse.emf.ecore.EObject;

public class LocalProjectRepositoryMountingHelper implements IProjectRepositoryMountingHelper {

    public boolean needsContainerRestore() {
        // The single flag that returns true.
        return true;
    }

    public boolean needsCustomContainerChangeRollback() {
        return false;
    }

    public boolean needsRollBackDuringUnload() {
        return false;
    }

    public boolean needsCustomSharePointIntegrityDataCleanUp() {
        return false;
    }

    public boolean isContainmentMaintainedStrongly() {
        return false;
    }

    public boolean needsAutomaticMountLocationSharing() {
        return false;
    }

    public boolean supressUnmountBeforeSave() {
        return false;
    }

    public boolean alwaysRestoreWhenSharePointRemoved() {
        return false;
    }

    public void rollBackContainerChanges(IProject primaryProject, Set<EObject> elements) {
        // Paired with needsCustomContainerChangeRollback returning false.
        throw new UnsupportedOperationException("Local repository does not custom roll-back of container change");
    }

    public void cleanUpSharePointIntegrityData(AbstractAttachedProject attachedProject) {
        // Paired with needsCustomSharePointIntegrityDataCleanUp returning false.
        throw new UnsupportedOperationException("Local repository does not need custom share point integrity data clean up");        
    }

    public boolean canMountHistoricalProject(IProject mountingPoint, IProject project) {
        return false; //Local repository does not support versioning of attached projects (there is no such concept)
    }
    
    public void handlePostIntegrate(EObject integratedObject, MountLocation mountLocation, IAttachedProject mounted) {
        //do nothing.
    }
    
    public ICustomMounter getCustomMounter() {
        // Null means no custom mounter is provided.
        return null;
    }

}
