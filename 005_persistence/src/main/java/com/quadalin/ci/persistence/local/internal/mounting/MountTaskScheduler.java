/*
 * Project service that accepts Runnable mount tasks to be scheduled.
 */
package com.quadalin.ci.persistence.local.internal.mounting;

import com.quadalin.ci.persistence.services.IProjectService;

public interface MountTaskScheduler extends IProjectService {
	void schedule(Runnable task);
}
