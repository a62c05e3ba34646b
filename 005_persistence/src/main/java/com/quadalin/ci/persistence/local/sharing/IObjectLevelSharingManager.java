package com.quadalin.ci.persistence.local.sharing;

import com.quadalin.ci.persistence.spi.InvalidProjectObjectException;
import com.quadalin.ci.persistence.sharing.ISharePoint;

import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.ecore.EObject;

/**
 * Interface that lets you share single objects.
 */
public interface IObjectLevelSharingManager extends IObjectLevelSharingManagerBase {
	
	/**
     * Share a single object.
     * @param sharePointObject the object to share
     * @param props properties of the share
     * @param inPlace indicates whether sharing can be done in place
     * @param monitor progress monitor
     * @return a share point
     * @throws InvalidProjectObjectException when share is impossible
     */
	ISharePoint share(EObject sharePointObject, 
            Map<String, String> props, boolean inPlace, 
            IProgressMonitor monitor) throws InvalidProjectObjectException;

	
	/**
     * Unshare a single object.
     * @param sharePointObject the objects share point
     * @param monitor progress monitor
     * @throws InvalidProjectObjectException when unshare is impossible
     */
	void unshare(EObject sharePointObject, IProgressMonitor monitor) throws InvalidProjectObjectException;
}
