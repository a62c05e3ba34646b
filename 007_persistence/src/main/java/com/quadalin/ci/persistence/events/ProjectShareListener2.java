package com.quadalin.ci.persistence.events;

import com.quadalin.ci.persistence.services.IProjectService;
import com.quadalin.ci.persistence.sharing.ProjectShareEvent;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Project service notified about share events, with progress monitors.
 */
public interface ProjectShareListener2 extends IProjectService
{
    /**
     * Notified before share or unshare operation.
     * 
     * @param event notification about share or unshare operation.
     * @param monitor a monitor to display progress
     */
    public void
            onPreShare (ProjectShareEvent event, IProgressMonitor monitor);

    /**
     * Notified after share or unshare operation.
     * 
     * @param event notification about share or unshare operation.
     * @param monitor a monitor to display progress
     */
    public void
            onPostShare (ProjectShareEvent event, IProgressMonitor monitor);

}
