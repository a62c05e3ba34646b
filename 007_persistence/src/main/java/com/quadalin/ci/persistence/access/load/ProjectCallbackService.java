/*
 * Project service with a single operation, schedule, that accepts a Runnable.
 */
package com.quadalin.ci.persistence.access.load;

import com.quadalin.ci.persistence.services.IProjectService;

public interface ProjectCallbackService extends IProjectService {

    void schedule(Runnable runnable);
}
