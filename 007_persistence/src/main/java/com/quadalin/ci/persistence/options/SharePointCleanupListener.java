/*
 * Before each save, asks the sharing manager of every mounting feature installed on the primary
 * project to remove share points that were moved out. install() only creates the listener; its
 * constructor attaches an anonymous project listener at the end of the project's listener list,
 * and no reference to the instance is returned.
 */
package com.quadalin.ci.persistence.options;

import com.quadalin.ci.persistence.IPrimaryProject;
import com.quadalin.ci.persistence.ProjectEvent;
import com.quadalin.ci.persistence.ProjectEventType;
import com.quadalin.ci.persistence.ProjectListener;
import com.quadalin.ci.persistence.features.IProjectFeatureHandler;
import com.quadalin.ci.persistence.features.IProjectFeatureHandlerService;
import com.quadalin.ci.persistence.mounting.IMountingProjectFeatureHandler;
import com.quadalin.ci.persistence.sharing.IObjectLevelSharingManagerFactory;
import com.quadalin.ci.persistence.spi.AbstractProject;
import com.quadalin.ci.persistence.spi.sharing.IObjectLevelSharingManagerInternal;
import com.quadalin.ci.persistence.util.ProjectUtil;
import com.quadalin.ci.services.SingletonServiceDiscovery;

public class SharePointCleanupListener
{

    AbstractProject project;

    public static void install(AbstractProject project)
    {
        new SharePointCleanupListener(project);
    }

    private SharePointCleanupListener(AbstractProject project)
    {
        this.project = project;
        this.project.addListenerInEnd(new ProjectListener()
        {
            @Override
            public void notify(ProjectEvent event)
            {
                // Only PRE_SAVE events start the cleanup; every other event type is ignored.
                if (ProjectEventType.PRE_SAVE.equals(event.getEventType()))
                {
                    removeMovedOutSharePoints2();
                }
            }
        });
    }

    private void removeMovedOutSharePoints2()
    {
        IProjectFeatureHandlerService handlerService = SingletonServiceDiscovery.INSTANCE.getService(IProjectFeatureHandlerService.class);
        // The installed features and the sharing manager factory come from the primary project
        // that ProjectUtil resolves for this project, not from the project itself.
        IPrimaryProject primaryProject = ProjectUtil.getPrimaryProject(project);
        IObjectLevelSharingManagerFactory factory = primaryProject.getService(IObjectLevelSharingManagerFactory.class);
        for (String featureName : primaryProject.getInstalledFeatures())
        {
            IProjectFeatureHandler handler = handlerService.getHandler(featureName);
            // Handlers that are not mounting handlers are skipped, including a null handler for an
            // unknown feature name, because instanceof is false for null.
            if (handler instanceof IMountingProjectFeatureHandler)
            {
                // A new manager is created for each mounting handler, and the cast to the internal
                // sharing interface is what gives access to removeMovedOutSharePoints.
                IObjectLevelSharingManagerInternal sharingManager = (IObjectLevelSharingManagerInternal) factory.createManager((IMountingProjectFeatureHandler) handler);
                sharingManager.removeMovedOutSharePoints();
            }
        }
    }

}
