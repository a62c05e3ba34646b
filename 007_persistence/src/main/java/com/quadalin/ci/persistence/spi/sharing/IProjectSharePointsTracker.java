/*
 * A project-level service contract that reports automatically deleted share points as a set of
 * strings, accepts removed share-point elements and can be switched on or off.
 */
package com.quadalin.ci.persistence.spi.sharing;

import com.quadalin.ci.persistence.services.IProjectService;

import java.util.Set;

import org.eclipse.emf.ecore.EObject;

public interface IProjectSharePointsTracker extends IProjectService{
	
	void removeRemovedSharePoint(EObject element);
	Set<String> getAutomaticallyDeletedSharePoints();
	void setEnabled(boolean enable);
}
