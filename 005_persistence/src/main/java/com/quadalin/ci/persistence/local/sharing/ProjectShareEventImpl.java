/*
 * Carries the project and type of one project-share event and is the base that the resharing and
 * resource-share event classes extend with their own data. A progress monitor can be attached
 * after construction.
 */
package com.quadalin.ci.persistence.local.sharing;

import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.sharing.ProjectShareEvent;
import com.quadalin.ci.persistence.sharing.ProjectShareEventType;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Project share event implementation.
 */
public class ProjectShareEventImpl implements ProjectShareEvent {
	
    /**
     * The constructor leaves this null; it stays null until setProgressMonitor is called.
     */
    protected IProgressMonitor progressMonitor;
    protected ProjectShareEventType eventType;
    protected IProject project;

	/**
	 * @param project project
	 * @param eventType type of the event
	 */
	public ProjectShareEventImpl(IProject project, ProjectShareEventType eventType) {
		this.eventType = eventType;
		this.project = project;
	}

	
	public IProgressMonitor getProgressMonitor() {
		return this.progressMonitor;
	}

	
	public void setProgressMonitor(IProgressMonitor monitor) {
		this.progressMonitor = monitor;
		
	}

	
	@Override
	public ProjectShareEventType getEventType() {
		return eventType;
	}

	
    @Override
    public IProject getProject() {
        return project;
    }

}
