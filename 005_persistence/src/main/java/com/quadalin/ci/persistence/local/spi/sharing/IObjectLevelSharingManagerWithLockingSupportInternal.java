package com.quadalin.ci.persistence.local.spi.sharing;

import com.quadalin.ci.persistence.local.sharing.IObjectLevelSharingManagerWithLockingSupport;
import com.quadalin.ci.persistence.spi.InvalidProjectObjectException;
import com.quadalin.ci.persistence.sharing.ISharePoint;

import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.ecore.EObject;

/**
 * Share and unshare variants that neither take nor check locks themselves. Callers must already
 * hold the locks that the locking manager would otherwise handle, so use these only inside code
 * that has done the locking.
 */
public interface IObjectLevelSharingManagerWithLockingSupportInternal extends IObjectLevelSharingManagerWithLockingSupport
{

    /**
     * Share element without automatically acquiring it.<br>
     * This method should be used only if the locking happens outside.
     *
     * @param object to be shared
     * @param sharePointProperties properties of share point that is to be created
     * @param acquire
     * @param monitor progress monitor
     * @return share point
     * @exception InvalidProjectObjectException if object is invalid or one of the parent references is invalid in scope
     *                of this project.
     */
    ISharePoint shareWithoutLock(EObject object, Map<String, String> sharePointProperties, boolean acquire,
            IProgressMonitor monitor) throws InvalidProjectObjectException;

    /**
     * Unshare without checking if the object is locked.<br>
     * This method isn't API.
     *
     * @param element object to be unshared
     * @param monitor progress monitor
     * @throws InvalidProjectObjectException
     */
    void unshareWithoutLock(EObject element, IProgressMonitor monitor) throws InvalidProjectObjectException;

}
