package com.quadalin.ci.persistence.instancemanager;

import com.quadalin.ci.persistence.events.ProjectServiceDispatcher;
import com.quadalin.ci.persistence.proxy.InstanceManagerService;
import com.quadalin.ci.persistence.proxy.WorkspaceEventDispatcher;
import com.quadalin.ci.persistence.services.IProjectService;
import com.quadalin.ci.persistence.spi.AbstractProject;

import java.util.Collections;
import java.util.List;

/**
 * Workspace event dispatcher of a primary project: it hands the project events of the primary
 * project and of its attached projects to the {@link InstanceManagerService} listener. It does not
 * listen to the project itself; the events reach it through the proxy event listener each project
 * registers for {@link WorkspaceEventDispatcher}.
 */
public class WorkspaceEventDispatcherImpl extends ProjectServiceDispatcher implements WorkspaceEventDispatcher {

    private static final List<Class<? extends IProjectService>> SERVICES =
        Collections.<Class<? extends IProjectService>>singletonList(InstanceManagerService.class);

    public WorkspaceEventDispatcherImpl(final AbstractProject project) {
        super(project, SERVICES, false);
    }
}
