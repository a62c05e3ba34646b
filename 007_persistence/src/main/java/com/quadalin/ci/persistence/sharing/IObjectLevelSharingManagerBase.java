/*
 * Common contract for managers that turn EMF objects into share points and report on them. Each
 * kind of change is paired with a can-query: canShare, canUnshare and canUpdateSharePoint.
 * Listeners registered here are the ones the manager keeps for sharing events, and updates take
 * string options with a progress monitor.
 */
package com.quadalin.ci.persistence.sharing;

import com.quadalin.ci.persistence.mounting.IMountingProjectFeatureHandler;
import com.quadalin.ci.persistence.spi.InvalidProjectObjectException;

import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.ecore.EObject;

public interface IObjectLevelSharingManagerBase {
	
	ISharePoint[] getSharePoints();
	
	boolean isShared(EObject element);
	
	boolean canShare(EObject object, boolean whole);
	
	boolean canUnshare(EObject sharePoint);
	

	EObject[] getPrivateReferences(EObject[] eObjects, IProgressMonitor monitor);
	
	boolean canUpdateSharePoint(EObject sharePoint);

	void updateSharePoint(EObject sharePoint, Map<String, String> options, IProgressMonitor monitor) throws InvalidProjectObjectException;


	ISharePoint getSharePoint(EObject element, IProgressMonitor monitor);

	IMountingProjectFeatureHandler getFeatureHandler();
	
	List<ObjectSharingListener> getListeners();
	void removeListener(ObjectSharingListener listener);
	void addListener(ObjectSharingListener listener);
}
