package com.quadalin.ci.persistence;

import com.quadalin.ci.persistence.services.IProjectService;

/**
 * The purpose of this service is to returns information about, if
 * source project requires update.
 * @see IProjectService
 */
public interface IUpdateAdvisor extends IProjectService {
	/**
	 * Returns true if updating operation not needed, otherwise returns false.
	 */
	boolean isUpToDate();
}
