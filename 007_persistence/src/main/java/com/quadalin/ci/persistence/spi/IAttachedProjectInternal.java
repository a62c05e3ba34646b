/*
 * Internal view of an attached project: shallow loading against a root project and project usage,
 * plus a flag recording whether the project was manually added into project refresh.
 */
package com.quadalin.ci.persistence.spi;

import com.quadalin.ci.metamodel.project.ProjectUsage;
import com.quadalin.ci.persistence.IAttachedProject;
import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.PersistenceException;

import org.eclipse.core.runtime.IProgressMonitor;

public interface IAttachedProjectInternal extends IAttachedProject, IProjectInternal
{

	public abstract void loadShallow(IProject rootProject, ProjectUsage usage, IProgressMonitor monitor) throws PersistenceException;
	
	/**
	 * Sets if project has been manually added into project refresh.
	 */
	public void setManuallyReachable(Boolean manuallyReachable);

	public Boolean getManuallyReachable();
}
