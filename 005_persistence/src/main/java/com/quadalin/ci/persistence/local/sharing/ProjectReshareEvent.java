package com.quadalin.ci.persistence.local.sharing;

import com.quadalin.ci.persistence.IProject;

import javax.annotation.CheckForNull;

import org.eclipse.emf.common.util.URI;

/**
 * Project resharing event.
 */
public interface ProjectReshareEvent extends ProjectShareEvent {

	/**
	 * Project which is being reshared.
	 * @return project
	 */
    @CheckForNull
	IProject getResharedProject();
	
	 /**
     *
     * @return URI of destination resources in prepared resource set.
     */
    URI getProjectURI();
}
