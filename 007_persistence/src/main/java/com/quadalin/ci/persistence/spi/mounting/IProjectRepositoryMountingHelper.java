package com.quadalin.ci.persistence.spi.mounting;

import com.quadalin.ci.persistence.IAttachedProject;
import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.mounting.MountLocation;
import com.quadalin.ci.persistence.spi.AbstractAttachedProject;

import java.util.Set;

import org.eclipse.emf.ecore.EObject;

/**
 * Mounting specific helper, which supports plugging in certain configuration
 * settings for mounting operation.
 */
public interface IProjectRepositoryMountingHelper {

    /**
     * Whether given historical project is suitable for mounting to given HEAD
     * project.
     * 
     * @param headProject
     * @param project
     */
    boolean canMountHistoricalProject(IProject headProject, IProject project);

    /**
     * Whether resource containment (container) should be restored once an
     * element is moved from one resource into another.
     * 
     * @return <code>true</code> if containment should be restored,
     *         <code>false</code> otherwise.
     */
    boolean needsContainerRestore();

    /**
     * Whether container changes should be rolled back once the resource unload
     * starts. This imply it is always up to this method to determine whether
     * containers should be really reverted.
     * 
     * @return <code>true</code> if containers changes should be rolled back when
     *         the resource unloads, <code>false</code> otherwise.
     */
    boolean needsCustomContainerChangeRollback();

    /**
     * This method decides whether the changes should be rollbacked before
     * the save of the project happens.
     */
    boolean needsRollBackDuringUnload();

    /**
     * This method determines whether the given protocol requires processing 
     * of the integrity data before save of the share point.
     *
     */
    boolean needsCustomSharePointIntegrityDataCleanUp();


    /**
     * This method decides if containment should be kept also after partitioning
     * of a model, i.e. object is found by the same resource it was found
     * originally.
     */
    boolean isContainmentMaintainedStrongly();

    /**
     * This method determines whether mount points should have also there mount
     * location stored as persistent feature. Making this feature persistent
     * might sometimes be undesirable.
     */
    boolean needsAutomaticMountLocationSharing();

    /**
     * This method informs whether unmounting should occur or not on managed data 
     * change before save
     */
    boolean supressUnmountBeforeSave();

    /**
     * This method informs whether after mount point is removed, the content of it
     * should be inserted back to the place after the save.
     */
    boolean alwaysRestoreWhenSharePointRemoved();

    /**
     * This method decides whether list of elements provided in
     * <code>elements</code> should be processed to restore original
     * model containers.
     * 
     * @param serviceEnabled
     * @param elements
     */
    void rollBackContainerChanges(IProject serviceEnabled, Set<EObject> elements);

    /**
     * Note that after calling this method mount location feature is RTed, cause integrity data is no longer existing in the protocol.
     * This implies if you need to save the snapshot , you also need to explicity set the right mount location feature. 
     * @param attachedProject
     */
    void cleanUpSharePointIntegrityData(AbstractAttachedProject attachedProject);

    /**
     * Certain implementation might want to perform certain actions once
     * integration of a given object is finished successfully. This is where it
     * happens.
     * 
     * @param integratedObject
     * @param mountLocation
     * @param attachedProject
     */
    void handlePostIntegrate(EObject integratedObject, MountLocation mountLocation, IAttachedProject attachedProject);

    /**
     * Allows to override default mount and unmount behavior. To customize this
     * behavior simply override the interface and return it from this method.
     * Only one object implementing this interface properly is allowed. Return
     * <code>null</code> if you want to use default mounting mechanisms.
     */
    ICustomMounter getCustomMounter();

}
