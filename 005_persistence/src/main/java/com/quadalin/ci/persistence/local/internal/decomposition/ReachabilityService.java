package com.quadalin.ci.persistence.local.internal.decomposition;

import com.quadalin.ci.persistence.services.IProjectService;

/**
 * Service through which a project keeps its manual reachability, and what it passes on to the
 * projects it uses, up to date.
 */
public interface ReachabilityService extends IProjectService {

	/**
	 * Updates the manual reachability of this project.
	 */
	void updateReachability();

	/**
	 * Releases reachability that this project provides to other projects.
	 */
	void releaseReachability();

	/**
	 * Acquires reachability that this project provides to other projects.
	 */
	void acquireReachability();

}
