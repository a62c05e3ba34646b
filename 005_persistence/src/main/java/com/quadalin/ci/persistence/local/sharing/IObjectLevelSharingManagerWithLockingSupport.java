package com.quadalin.ci.persistence.local.sharing;

import com.quadalin.ci.persistence.LockAcquisitionException;
import com.quadalin.ci.persistence.spi.InvalidProjectObjectException;
import com.quadalin.ci.persistence.sharing.ISharePoint;

import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.ecore.EObject;

/**
 * Interface that lets you share and lock single objects
 */
public interface IObjectLevelSharingManagerWithLockingSupport extends IObjectLevelSharingManagerBase {
    /**
     * Share and lock the specified object, atomically lock all resources.
     *
     * @param sharePointObject semantic element that will be shared
     * @param props properties of the share
     * @param inPlace indicates whether sharing can be done in place
     * @param monitor progress monitor (run call asynchronously if progress reporter is provided)
     * @throws LockAcquisitionException when some resources could not be locked because they were already locked by
     * someone else
     * @throws InvalidProjectObjectException when object could not be shared
     * @return Share Point for shared object
     */
    ISharePoint lockAndShare(
            EObject sharePointObject, Map<String, String> props, boolean inPlace, IProgressMonitor monitor)
            throws InvalidProjectObjectException, LockAcquisitionException;

    /**
     * Lock and unshare the specified object.
     * @param sharePointObject share point of the object
     * @param monitor progress monitor (run call asynchronously if progress reporter is provided)
     * @throws InvalidProjectObjectException when object can not be unshared
     * @throws LockAcquisitionException when some resources could not be locked because they were already locked by someone else
     */
    void lockAndUnshare(EObject sharePointObject, IProgressMonitor monitor)
            throws InvalidProjectObjectException, LockAcquisitionException;
}
