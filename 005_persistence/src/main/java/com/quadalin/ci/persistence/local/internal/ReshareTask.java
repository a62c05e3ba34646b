/*
 * Reshares an attached project as a TaskRunner callback. validate refuses a usage that is already
 * reshared, and execute marks the usage reshared and, if no attached project exists for it yet,
 * creates, loads and registers one. The three event hooks announce the pre, post and failed
 * reshare events for the attached project's URI.
 */
package com.quadalin.ci.persistence.local.internal;

import com.quadalin.ci.metamodel.local.project.LocalProject;
import com.quadalin.ci.metamodel.local.project.ProjectUsage;
import com.quadalin.ci.persistence.IAttachedProject;
import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.PersistenceException;
import com.quadalin.ci.persistence.local.internal.load.tasks.ProjectLoadService;
import com.quadalin.ci.persistence.local.internal.execution.TaskRunner;
import com.quadalin.ci.persistence.local.sharing.ProjectShareEventType;
import com.quadalin.ci.persistence.local.spi.ProjectDecompositionManager;
import com.quadalin.ci.persistence.spi.decomposition.IProjectDecompositionManager;
import com.quadalin.ci.persistence.spi.decomposition.IProjectUsageManager;
import com.quadalin.ci.persistence.util.ProjectUtil;

import java.util.Collections;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.emf.common.util.URI;

class ReshareTask implements TaskRunner.TaskCallback<PersistenceException>{

    final ProjectShareManager shareManager;
    private final ProjectUsage usage;
    private final URI attachedProjectUri;

    ReshareTask( ProjectShareManager shareManager, ProjectUsage usage, URI attachedProjectUri ){
        this.shareManager = shareManager;
        this.usage = usage;
        this.attachedProjectUri = attachedProjectUri;
    }

    @Override
    public void validate( IProgressMonitor monitor ){
        try {
            monitor.beginTask( "", 100 );
            if ( usage.isReshared() )
                throw new RuntimeException( "The " + attachedProjectUri + " project is already re-shared" );
          
        } finally {
            monitor.done();
        }
    }

    @Override
    public void execute( IProgressMonitor monitor ) throws PersistenceException {
        try {
            // Of the 200 units, 50 go to the reshare interceptors, 50 to creating the attached
            // project and 90 to loading it, 190 in all.
            monitor.beginTask( "", 200 );
            shareManager.interceptReshare( usage, false, new SubProgressMonitor( monitor, 50 ) );

            usage.setReshared( true );
            usage.setResharedAutomatically( false );
            
            // Remove and re-add the usage at the same index so that change notifications are fired for it.
            LocalProject primProject = usage.getProject();
            // The usage must be in its project's usage list; otherwise indexOf gives -1, which add
            // rejects.
            int index = primProject.getProjectUsages().indexOf( usage );
            primProject.getProjectUsages().remove(usage);
            primProject.getProjectUsages().add(index,usage);
            
            IProject attProject = shareManager.project.getService(IProjectUsageManager.class).getProject(usage);
            // With a project already registered for the usage, only the flags and the list
            // position change, so resharing does not create a second attached project.
            if (attProject != null) {
                // An attached project is already registered for this usage.
                return;
            }
            ProjectDecompositionManager attProvider = (ProjectDecompositionManager)shareManager.project.getService( IProjectDecompositionManager.class );
            IAttachedProject p = attProvider.createAttachedProject( usage, new SubProgressMonitor(monitor,50));
            
            ProjectLoadService loadService = ProjectUtil.getPrimaryProject(shareManager.project).getService(ProjectLoadService.class);
            
            // Loading goes through the primary project's load service, with the share manager's
            // project as the parent, before the new project is registered, so registration happens
            // only after a successful load.
            loadService.loadAttached(shareManager.project, p, new SubProgressMonitor(monitor,90));
            attProvider.registerUsedProject(usage, p);
            // Updates the stored usages for this single usage only.
            ProjectDecompositionManager.updateUsages(Collections.singleton(usage), shareManager.project);

        } finally {
            monitor.done();
        }
    }

    @Override
    public void firePreEvent( IProgressMonitor monitor ){
        // Events carry only the URI; the project argument is null in all three hooks.
        shareManager.fireEvent( ProjectShareEventType.PRE_RESHARE, null, attachedProjectUri, monitor );
    }

    @Override
    public void firePostEvent( IProgressMonitor monitor ){
        shareManager.fireEvent( ProjectShareEventType.POST_RESHARE, null, attachedProjectUri, monitor );
    }

    @Override
    public void fireFailedEvent( IProgressMonitor monitor ){
        shareManager.fireEvent( ProjectShareEventType.FAILED_RESHARE, null, attachedProjectUri, monitor );
    }


}
