package com.quadalin.ci.persistence.local.sharing;

import com.quadalin.ci.persistence.local.mounting.IMountingProjectFeatureHandler;
import com.quadalin.ci.persistence.spi.InvalidProjectObjectException;
import com.quadalin.ci.persistence.sharing.ISharePoint;

import java.util.List;
import java.util.Map;

import javax.annotation.CheckForNull;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.ecore.EObject;

/**
 * Interface with the basic functionality common to both objects sharing managers implementations (locking or not).
 */
public interface IObjectLevelSharingManagerBase {

    /**
     * Get all share points.
     * @return the list of share points
     */
    ISharePoint[] getSharePoints();

    /**
     * Check whether an object is shared.
     * @param obj the object or share point to check
     * @return true if object is shared or is a share point
     */
    boolean isShared(EObject obj);

    /**
     * Check whether an object can be shared.
     * @param objectToShare object we want to share
     * @param inPlace indicates whether sharing can be done in place
     * @return true if object can be shared
     */
    boolean canShare(EObject objectToShare, boolean inPlace);

    /**
     * Check whether an object can be unshared.
     * @param sharedObjOrSP the share point to unshare
     * @return true if object can be unshared
     */
    boolean canUnshare(EObject sharedObjOrSP);

    /**
     * Get list of objects private to objectsToFilter.
     * If you provide collaborative container you won't get any objects given to this list.
     * If no objects are provided all objects will be checked, output may be time consuming.
     * @param objectsToFilter containers objects to filter
     * @param monitor progress monitor
     * @return list of objects that are referenced from objectsToFilter which are private to objectsToFilter
     */
    EObject[] getPrivateReferences(EObject[] objectsToFilter, IProgressMonitor monitor);

    /**
     * Check whether we can update given object.
     * @param objOrSP the share point
     * @return true if share point can be updated
     */
    boolean canUpdateSharePoint(EObject objOrSP);

    /**
     * Update a share point.
     * @param objOrSP the share point
     * @param props properties to update
     * @param monitor progress monitor
     * @throws InvalidProjectObjectException when update is impossible.
     */
    void updateSharePoint(EObject objOrSP, Map<String, String> props,
                          IProgressMonitor monitor) throws InvalidProjectObjectException;

    /**
     * Get share point for an object.
     *
     * @param objectOrSharePoint the object or share point
     * @param monitor progress monitor
     * @return the share point or null if none exists
     */
    ISharePoint getSharePoint(EObject objectOrSharePoint,@CheckForNull IProgressMonitor monitor);

    /**
     * Get mounting feature handler
     * might be null if obj level sharing is disalbed
     * @return the mounting feature handler
     */
    IMountingProjectFeatureHandler getFeatureHandler();

    /**
     * Get listeners.
     * @return list of listeners
     */
    List<ObjectSharingListener> getListeners();

    /**
     * Remove listener.
     * @param listener listener to remove
     */
    void removeListener(ObjectSharingListener listener);

    /**
     * Add listener.
     * @param listener listener to add
     */
    void addListener(ObjectSharingListener listener);
}
