/*
 * Event holding an event type and the project it concerns, both fixed at construction, plus a
 * progress monitor that can be attached later through the setter.
 */
package com.quadalin.ci.persistence.spi.decomposition;

import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.ProjectEvent;
import com.quadalin.ci.persistence.ProjectEventType;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Default implementation of {@link ProjectEvent}
 * 
 */
public class ProjectEventImpl implements ProjectEvent {

	private ProjectEventType projectEventType;
	private IProject project;
	/**
	 * No constructor sets this, so it stays null until setProgressMonitor is called.
	 */
	private IProgressMonitor progressMonitor;
	
	/**
	 * Neither argument is checked for null.
	 */
	public ProjectEventImpl(ProjectEventType projectEventType, IProject project) {
		this.projectEventType = projectEventType;
		this.project = project;
	}

    /**
	 * {@inheritDoc}
	 */
	@Override
	public ProjectEventType getEventType() {
		return projectEventType;
	}

    /**
	 * {@inheritDoc}
	 */
	@Override
	public IProject getProject() {
		return project;
	}
	
	public IProgressMonitor getProgressMonitor() {
		return progressMonitor;
	}
	
	public void setProgressMonitor(final IProgressMonitor progressMonitor) {
		this.progressMonitor = progressMonitor;
	}

}
