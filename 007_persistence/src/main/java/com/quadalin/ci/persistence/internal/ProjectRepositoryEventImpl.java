/*
 * Immutable value object describing a project repository event, holding the project, its URI and
 * the event type given at construction. The only mutable part is an optional progress monitor that
 * can be set afterwards.
 */
package com.quadalin.ci.persistence.internal;

import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.ProjectRepositoryEvent;
import com.quadalin.ci.persistence.ProjectRepositoryEventType;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.common.util.URI;

//====================================================================================
public class ProjectRepositoryEventImpl implements ProjectRepositoryEvent {
    
    //====================================================================================
    private IProject project;
    
    //====================================================================================
    private URI projectUri;
    
    //====================================================================================
    private IProgressMonitor progressMonitor;
    
    //====================================================================================
    private ProjectRepositoryEventType eventType;
    
    //====================================================================================
    public ProjectRepositoryEventImpl(IProject project, URI projectUri, ProjectRepositoryEventType eventType) {
        // Values are stored as given, with no null checks, so the getters may return null for any
        // of them.
        this.project = project;
        this.projectUri = projectUri;
        this.eventType = eventType;
    }
    
    //====================================================================================
    @Override
    public ProjectRepositoryEventType getProjectRepositoryEventType() {
        return eventType;
    }
    
    //====================================================================================
    @Override
    public IProject getProject() {
        return project;
    }
    
    //====================================================================================
    @Override
    public URI getProjectURI() {
        return projectUri;
    }
    
    //====================================================================================
    @Override
    public IProgressMonitor getProgressMonitor() {
        // Returns null until setProgressMonitor is called, because the constructor leaves the
        // monitor unset; callers must handle a missing monitor.
        return progressMonitor;
    }

	//====================================================================================
	public void setProgressMonitor(IProgressMonitor progressMonitor) {
		// Can be called at any time, and replaces any monitor set earlier.
		this.progressMonitor = progressMonitor;
	}

}
