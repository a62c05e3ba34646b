package com.quadalin.ci.persistence.local.internal.proxies.orphans;

import com.quadalin.ci.persistence.IPrimaryProject;
import com.quadalin.ci.persistence.ProjectEvent;
import com.quadalin.ci.persistence.ProjectListener;
import com.quadalin.ci.persistence.local.proxy.WorkspaceEventDispatcher;
import com.quadalin.ci.persistence.util.ProjectUtil;

/**
 * Forwards {@linkplain ProjectEvent}s to the workspace event dispatcher
 * of the primary project. 
 *
 */
public class ProjectEventForwarder implements ProjectListener
{
  
  public void forwardEvent(ProjectEvent event)
  {
    // let the workspace event dispatcher of the primary project handle the event
    IPrimaryProject primaryProject = ProjectUtil.getPrimaryProject(event.getProject());
    // Events of a project with no primary project, or whose primary project has no dispatcher, are
    // dropped without notice.
    if (primaryProject != null)
    {
      WorkspaceEventDispatcher dispatcher = primaryProject.getService(WorkspaceEventDispatcher.class);
      if (dispatcher != null)
      {
        dispatcher.notify(event);
      }
    }
  }
  
  /**
   * @param event the event
   */
  @Override
  public void notify(ProjectEvent event)
  {
    // A null event fails in forwardEvent.
    forwardEvent(event);
  }
  
}
