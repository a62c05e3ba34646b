/*
 * Project service that receives share events through a pre and a post handler, each given the
 * event and a progress monitor.
 */
package com.quadalin.ci.persistence.local.internal.events;

import com.quadalin.ci.persistence.local.sharing.ProjectShareEvent;
import com.quadalin.ci.persistence.services.IProjectService;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Project service handling project share events.
 * 
 */
public interface ShareEventListener extends IProjectService {

    void handlePreShare(ProjectShareEvent event, IProgressMonitor progress);

    void handlePostShare(ProjectShareEvent event, IProgressMonitor progress);

}
