/*
 * Undoes a reshare as a validating task. validate prepares the share manager and looks up the
 * attached project's usage, refusing one that is not reshared, and execute runs the unreshare
 * interceptors and clears both reshare flags. The usage travels from validate to execute through
 * the one-element usageHolder array, so validate must run first.
 */
package com.quadalin.ci.persistence.local.internal;

import com.quadalin.ci.metamodel.local.project.ProjectUsage;
import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.local.sharing.ProjectShareEventType;
import com.quadalin.ci.persistence.local.spi.util.TaskUtil;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubProgressMonitor;

class UnreshareTask implements TaskUtil.ValidatingTask{

    final ProjectShareManager shareManager;
    private final IProject attachedProject;
    private final boolean internal;
    /**
     * Shared with the caller, which can read the usage found during validation.
     */
    private final ProjectUsage[] usageHolder;

    UnreshareTask( ProjectShareManager shareManager, IProject attachedProject, boolean internal, ProjectUsage[] usageHolder ){
        this.shareManager = shareManager;
        this.attachedProject = attachedProject;
        this.internal = internal;
        this.usageHolder = usageHolder;
    }

    @Override
    public void validate( IProgressMonitor monitor ){
        try {
            monitor.beginTask( "", 100 );
            shareManager.prepareUnshare( attachedProject, internal );
            // A null usage would fail on the isReshared call below.
            usageHolder[0] =  shareManager.getProjectUsage(attachedProject);
            if ( !usageHolder[0].isReshared() )
                throw new RuntimeException( "The " + attachedProject + " project is not re-shared" );
        } finally {
            monitor.done();
        }
    }

    @Override
    public void execute( IProgressMonitor monitor ){
        try {
            monitor.beginTask( "", 200 );
            // Half of the 200 units go to the interceptors; the other half is reported once the
            // flags are cleared.
            shareManager.interceptUnreshare(usageHolder[0], new SubProgressMonitor( monitor, 100 ) );

            usageHolder[0].setReshared( false );
            usageHolder[0].setResharedAutomatically(false);
            monitor.worked( 100 );
        } finally {
            monitor.done();
        }
    }

    @Override
    public void firePreEvent( IProgressMonitor monitor ){
        // Unlike resharing, these events carry both the project and its location URI.
        shareManager.fireEvent( ProjectShareEventType.PRE_UNRESHARE, attachedProject, attachedProject.getLocationURI(), monitor );
    }

    @Override
    public void firePostEvent( IProgressMonitor monitor ){
        shareManager.fireEvent( ProjectShareEventType.POST_UNRESHARE, attachedProject, attachedProject.getLocationURI(), monitor );
    }

    @Override
    public void fireFailedEvent( IProgressMonitor monitor ){
        shareManager.fireEvent( ProjectShareEventType.FAILED_UNRESHARE, attachedProject, attachedProject.getLocationURI(), monitor );
    }


}
