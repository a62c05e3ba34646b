package com.quadalin.ci.persistence.spi.decomposition;

import com.quadalin.ci.persistence.IAttachedProject;
import com.quadalin.ci.persistence.spi.ProjectCallbackEvent;

import java.util.Set;

/**
 * USE TO TRACK PHYSICAL DETACH OF PROJECT AND/OR UNMOUNTING FROM TREE.
 */
public interface PhysicalDetachProjectCallbackEvent extends ProjectCallbackEvent {
	/**
	 * Returns all removed projects from the active mount in active context
	 * 
	 * @return such projects
	 */
	public Set<IAttachedProject> getAllRemovedProjects();
}
