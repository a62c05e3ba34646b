/*
 * Plain holder for a callback event's project and type. The progress monitor is set separately
 * after construction.
 */
package com.quadalin.ci.persistence.spi;

import com.quadalin.ci.persistence.CallbackEventType;
import com.quadalin.ci.persistence.IProject;

import org.eclipse.core.runtime.IProgressMonitor;

public class ProjectCallbackEventImpl implements ProjectCallbackEvent
{
	private IProject			project;
	private CallbackEventType	type;
	private IProgressMonitor	monitor;

	public ProjectCallbackEventImpl(IProject project, CallbackEventType type)
	{
		super();
		this.project = project;
		this.type = type;
	}

	@Override
	public IProject getProject() {
		return project;
	}

	@Override
	public CallbackEventType getCallbackType() {
		return type;
	}

	/**
	 * Returns null until setProgressMonitor is called, because the constructor never sets the
	 * monitor.
	 */
	@Override
	public IProgressMonitor getProgressMonitor() {
		return monitor;
	}
	
	public void setProgressMonitor(IProgressMonitor monitor) {
		this.monitor = monitor;
	}

}
