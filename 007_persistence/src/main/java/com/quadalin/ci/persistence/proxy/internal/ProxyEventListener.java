/*
 * Forwards each project event to the WorkspaceEventDispatcher service of the event's primary
 * project. If there is no primary project, or it has no such service, the event is dropped
 * silently.
 */
package com.quadalin.ci.persistence.proxy.internal;

import com.quadalin.ci.persistence.IPrimaryProject;
import com.quadalin.ci.persistence.ProjectEvent;
import com.quadalin.ci.persistence.ProjectListener;
import com.quadalin.ci.persistence.proxy.WorkspaceEventDispatcher;
import com.quadalin.ci.persistence.util.ProjectUtil;

public class ProxyEventListener implements ProjectListener
{
	@Override
	public void notify(ProjectEvent event)
	{
		IPrimaryProject prim = ProjectUtil.getPrimaryProject(event.getProject());
		if (prim != null)
		{
			WorkspaceEventDispatcher pm = prim.getService(WorkspaceEventDispatcher.class);
			if (pm != null)
			{
				pm.notify(event);
			}
		}
	}
}
