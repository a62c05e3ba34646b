package com.quadalin.ci.persistence.spi.sharing;

import com.quadalin.ci.persistence.sharing.IObjectLevelSharingManagerWithLockingSupport;
import com.quadalin.ci.persistence.sharing.ISharePoint;
import com.quadalin.ci.persistence.spi.InvalidProjectObjectException;

import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.ecore.EObject;

/**
 * Internal interface for object level sharing manager with advanced lock management support.
 * <p><b>This interface is not a part of public API!</b></p>
 * 
 */
public interface IObjectLevelSharingManagerWithLockingSupportInternal extends IObjectLevelSharingManagerWithLockingSupport {

	/**
	 * Both methods reject objects they cannot treat as project objects by throwing
	 * InvalidProjectObjectException. Parameters, including progress, are non-null by the package
	 * default.
	 */
	ISharePoint shareWithoutLock(EObject object, Map<String, String> metaData, boolean propagate, IProgressMonitor progress) throws InvalidProjectObjectException;
	void unshareWithoutLock(EObject object, IProgressMonitor progress) throws InvalidProjectObjectException;
}
