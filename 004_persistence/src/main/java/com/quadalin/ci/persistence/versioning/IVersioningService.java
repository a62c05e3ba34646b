package com.quadalin.ci.persistence.versioning;

import com.quadalin.ci.persistence.services.IProjectService;

/**
 * This service is responsible for holding version of the project.
 */
public interface IVersioningService extends IProjectService {

	/**
	 * Returns version info of this project.
	 *
	 * @return version info
	 */
	IVersionDescriptor getVersion();
}
