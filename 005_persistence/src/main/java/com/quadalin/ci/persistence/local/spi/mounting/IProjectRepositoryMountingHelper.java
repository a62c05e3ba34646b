package com.quadalin.ci.persistence.local.spi.mounting;

import com.quadalin.ci.persistence.IAttachedProject;
import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.local.mounting.MountLocation;
import com.quadalin.ci.persistence.spi.AbstractAttachedProject;

import java.util.Set;

import org.eclipse.emf.ecore.EObject;

/**
 * Repository-specific mounting behaviour. Boolean queries answer per repository, and some match a
 * callback by name: needsCustomContainerChangeRollback with rollBackContainerChanges, and
 * needsCustomSharePointIntegrityDataCleanUp with cleanUpSharePointIntegrityData.
 */
public interface IProjectRepositoryMountingHelper
{
    /**
     * The master project and the mount point are passed as separate projects.
     */
    public boolean canMountHistoricalProject( IProject masterProject, IProject mountPoint );

    public boolean needsContainerRestore();

    public boolean needsCustomContainerChangeRollback();

    public boolean needsRollBackDuringUnload();

    public boolean needsCustomSharePointIntegrityDataCleanUp();

    public boolean isContainmentMaintainedStrongly();

    /**
     * If this method returns <code>true</code> user need not to set <code>mountLocation</code>
     * explicitly.
     * 
     * @return <code>true</code> if when a share point is created (mounted) mount location
     *         is automatically assigned to its root elements,
     *         <code>false</code> otherwise.
     */
    public boolean needsAutomaticMountLocationSharing();

    public boolean supressUnmountBeforeSave();

    /**
     * If this method returns <code>true</code> share point roll back is executed regardless user
     * setting whether restore should be executed.
     * 
     * @return <code>true</code> if when a share point is existing but is removed we always need to roll back,
     *         <code>false</code> otherwise.
     */
    public boolean alwaysRestoreWhenSharePointRemoved();

    /**
     * Receives the project and the set of objects whose container changes are rolled back.
     */
    public void rollBackContainerChanges( IProject project, Set<EObject> objects );

    public void cleanUpSharePointIntegrityData( AbstractAttachedProject sharePoint );

    /**
     * Handles an element after it has been integrated into this project.
     * 
     * @param newEl element integrated into this project
     * @param mountLocation mount location
     * @param attachedProject mountPoint
     */
    public void handlePostIntegrate( EObject newEl, MountLocation mountLocation, IAttachedProject attachedProject );
}
