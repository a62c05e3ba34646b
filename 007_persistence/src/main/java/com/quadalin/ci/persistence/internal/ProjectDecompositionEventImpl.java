/*
 * Standalone decomposition event that does not extend ProjectEventImpl and uses its own
 * ProjectDecompositionEventType. It keeps the primary project, the project, the attached project
 * and its URI, the attachment configuration and the decomposition manager, all set once in the
 * constructor and exposed through getters. The progress monitor is the only value that can change
 * afterwards, and it is null until setProgressMonitor is called.
 */
package com.quadalin.ci.persistence.internal;

import com.quadalin.ci.persistence.IPrimaryProject;
import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.ProjectDecompositionEvent;
import com.quadalin.ci.persistence.ProjectDecompositionEventType;
import com.quadalin.ci.persistence.decomposition.IProjectDecompositionManager;
import com.quadalin.ci.persistence.decomposition.ProjectAttachmentConfiguration;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.common.util.URI;

public class ProjectDecompositionEventImpl implements ProjectDecompositionEvent
{

	private IPrimaryProject primaryProject;

	private ProjectDecompositionEventType eventType;

	private IProject project;

	private IProject attachedProject;

	private ProjectAttachmentConfiguration config;

	private URI attachedUri;

	private IProjectDecompositionManager decompositionManager;

	private IProgressMonitor progressMonitor;

	public ProjectDecompositionEventImpl(IPrimaryProject primary, ProjectDecompositionEventType eventType, IProject project, IProject attachedProject, URI attachedUri,
			ProjectAttachmentConfiguration config, IProjectDecompositionManager decompositionManager)
	{
		// Only Object's constructor runs here; with no shared base class, the event type and
		// project live in this class's own fields.
		super();
		this.primaryProject = primary;
		this.eventType = eventType;
		this.project = project;
		this.attachedProject = attachedProject;
		this.config = config;
		this.attachedUri = attachedUri;
		this.decompositionManager = decompositionManager;
	}

	@Override
	public ProjectDecompositionEventType getEventType()
	{
		return eventType;
	}

	@Override
	public IPrimaryProject getPrimaryProject()
	{
		return primaryProject;
	}

	@Override
	public IProject getProject()
	{
		return project;
	}

	@Override
	public IProject getAttachedProject()
	{
		return attachedProject;
	}

	@Override
	public ProjectAttachmentConfiguration getConfig()
	{
		return config;
	}

	@Override
	public URI getAttachedURIProject()
	{
		return attachedUri;
	}

	@Override
	public IProjectDecompositionManager getProjectDecompositionManager()
	{
		return decompositionManager;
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
		// Set this before the event is dispatched if listeners should report progress; otherwise
		// getProgressMonitor returns null.
		this.progressMonitor = progressMonitor;
	}

}
