package com.quadalin.ci.persistence.proxy;

import com.quadalin.ci.persistence.services.IProjectService;

import org.eclipse.emf.ecore.resource.Resource;

/**
 * Service responsible for defining a Resource saved into snapshot as unmounted or originated model branch. Snapshot is used
 * to prevent loss of data of objects from removed resource.
 *
 */
public interface SnapshotCopyCleanSwitchService extends IProjectService {
	
	/**
	 * Test whether snapshot resource is originated (i.e being a part of main branch)
	 *
	 * @param resource snapshot resource
	 *
	 * @return true if snapshot resource is originated, false otherwise.
	 */
	boolean isEnabled(Resource resource);
	
}
