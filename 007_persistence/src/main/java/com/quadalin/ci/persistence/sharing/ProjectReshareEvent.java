/*
 * Project share event that also names the reshared project, possibly null, and its URI.
 */
package com.quadalin.ci.persistence.sharing;

import com.quadalin.ci.persistence.IProject;

import javax.annotation.CheckForNull;

import org.eclipse.emf.common.util.URI;

/**
 * Reshare event for reshared projects
 *
 */

public interface ProjectReshareEvent extends ProjectShareEvent{
	@CheckForNull
    IProject getResharedProject();

    URI getProjectURI();
}
