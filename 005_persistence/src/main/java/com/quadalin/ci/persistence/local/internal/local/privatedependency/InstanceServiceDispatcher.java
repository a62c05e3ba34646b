/*
 * Sets up ServiceBase with the project, InstanceManagerService as the only listener type, and a
 * false flag that is passed through unchanged. The class adds no members of its own, so
 * dispatching behaviour comes from ServiceBase.
 */
package com.quadalin.ci.persistence.local.internal.local.privatedependency;

import com.quadalin.ci.persistence.local.proxy.InstanceManagerService;
import com.quadalin.ci.persistence.local.proxy.WorkspaceEventDispatcher;
import com.quadalin.ci.persistence.local.spi.AbstractProject;
import com.quadalin.ci.persistence.local.internal.events.ServiceBase;

import java.util.Collections;

/**
 * Workspace event dispatcher for {@link InstanceManagerService} listeners.
 */
public class InstanceServiceDispatcher extends ServiceBase implements WorkspaceEventDispatcher {
    public InstanceServiceDispatcher(final AbstractProject project) {
        super(project, Collections.singletonList(InstanceManagerService.class), false);
    }
}
