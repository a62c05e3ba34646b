/*
 * Variant of the object sharing contract whose share and unshare operations can also fail with
 * LockAcquisitionException, besides the invalid-object errors of the plain manager.
 */
package com.quadalin.ci.persistence.sharing;

import com.quadalin.ci.persistence.LockAcquisitionException;
import com.quadalin.ci.persistence.spi.InvalidProjectObjectException;

import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.ecore.EObject;

public interface IObjectLevelSharingManagerWithLockingSupport extends IObjectLevelSharingManagerBase {

	ISharePoint lockAndShare(EObject element, Map<String,String> options, boolean forcePrivateSectionResource, IProgressMonitor monitor) throws InvalidProjectObjectException, LockAcquisitionException;

	void lockAndUnshare(EObject sharePoint, IProgressMonitor monitor) throws InvalidProjectObjectException, LockAcquisitionException;





}
