/*
 * Adds share and unshare of single model objects to the base sharing contract; both take a
 * progress monitor and may throw InvalidProjectObjectException.
 */
package com.quadalin.ci.persistence.sharing;

import com.quadalin.ci.persistence.spi.InvalidProjectObjectException;

import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.ecore.EObject;

public interface IObjectLevelSharingManager extends IObjectLevelSharingManagerBase{

	ISharePoint share(EObject element, Map<String,String> options, boolean forcePrivateSectionResource, IProgressMonitor monitor) throws InvalidProjectObjectException;
	
	void unshare(EObject sharePoint, IProgressMonitor monitor) throws InvalidProjectObjectException;


}
