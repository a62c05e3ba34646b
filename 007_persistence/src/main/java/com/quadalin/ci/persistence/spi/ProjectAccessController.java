package com.quadalin.ci.persistence.spi;

import com.quadalin.ci.persistence.IPrimaryProject;

import org.eclipse.emf.common.util.URI;

/**
 * Provides means to check if project or parts of it could be read.
 * 
 */
public interface ProjectAccessController {
	/**
	 * Checks only the location, with no project.
	 */
	public boolean canRead(URI location);

	/**
	 * Returns true if current user has read access to the project and project location.
	 * @param project could be null which means read access to loadedFrom could be evaluated only
	 */
	public boolean canRead(IPrimaryProject project, URI loadedFrom);
}
