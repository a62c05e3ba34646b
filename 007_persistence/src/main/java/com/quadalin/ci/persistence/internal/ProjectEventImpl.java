/*
 * Base project event holding an event type and project, both fixed at construction, plus a
 * progress monitor that can be set later. Subclasses add their own payloads and reach these values
 * only through the public getters, since the fields are private.
 */
package com.quadalin.ci.persistence.internal;

import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.ProjectEvent;
import com.quadalin.ci.persistence.ProjectEventType;

import org.eclipse.core.runtime.IProgressMonitor;

public class ProjectEventImpl implements ProjectEvent
{
	private ProjectEventType eventType;

	private IProject project;

	/**
	 * Null until setProgressMonitor is called.
	 */
	private IProgressMonitor progressMonitor;

	public ProjectEventImpl(ProjectEventType eventType, IProject project)
	{
		super();
		this.eventType = eventType;
		this.project = project;
	}

	@Override
	public ProjectEventType getEventType()
	{
		return eventType;
	}

	@Override
	public IProject getProject()
	{
		return project;
	}

	@Override
	public IProgressMonitor getProgressMonitor()
	{
		return progressMonitor;
	}

	/**
	 * @param progressMonitor the progressMonitor to set
	 */
	public void setProgressMonitor(IProgressMonitor progressMonitor)
	{
		this.progressMonitor = progressMonitor;
	}

}
