package com.quadalin.ci.persistence.spi;

import com.quadalin.ci.persistence.services.IProjectService;

/**
 * Interface for services that need to derive availability from the project they
 * are created for.
 *
 */
public interface ProjectAvailabilityService extends IProjectService {
	
	/**
	 * Determines whether this project service is available in the context of 
	 * its parent project.
	 * 
	 * @return true when the desired service should be present in the project's
	 * registry and should act normally, otherwise false.
	 */
	public boolean isProjectAvailable();
}
