/*
 * Carries the data of a decomposition-related project event. Besides the event type and project
 * kept by ProjectEventImpl, it holds the primary project, the attached project and its URI, the
 * attachment configuration and the decomposition manager, all fixed at construction. The progress
 * monitor is the only value that can change afterwards; it stays null until setProgressMonitor is
 * called, so listeners reading it must allow for null.
 */
package com.quadalin.ci.persistence.internal;

import com.quadalin.ci.persistence.DecompositionEvent;
import com.quadalin.ci.persistence.IPrimaryProject;
import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.ProjectEventType;
import com.quadalin.ci.persistence.decomposition.IProjectDecompositionManager;
import com.quadalin.ci.persistence.decomposition.ProjectAttachmentConfiguration;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.common.util.URI;

public class DecompositionEventImpl extends ProjectEventImpl implements DecompositionEvent
{
	private IPrimaryProject primaryProject;

	private IProject attachedProject;

	private ProjectAttachmentConfiguration config;

	private URI attachedUri;

	private IProjectDecompositionManager decompositionManager;

	/**
	 * Kept apart from the superclass's private monitor; this class overrides both the getter and
	 * the setter, so both read and write only this field.
	 */
	private IProgressMonitor progressMonitor;

	public DecompositionEventImpl(IPrimaryProject primary, ProjectEventType eventType, IProject project, IProject attachedProject, URI attachedUri,
			ProjectAttachmentConfiguration config, IProjectDecompositionManager decompositionManager)
	{
		super(eventType, project);

		this.primaryProject = primary;
		this.attachedProject = attachedProject;
		this.config = config;
		this.attachedUri = attachedUri;
		this.decompositionManager = decompositionManager;
	}

	@Override
	public IPrimaryProject getPrimaryProject()
	{
		return primaryProject;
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
	@Override
	public void setProgressMonitor(IProgressMonitor progressMonitor)
	{
		this.progressMonitor = progressMonitor;
	}
}
