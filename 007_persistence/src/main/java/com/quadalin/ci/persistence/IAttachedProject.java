package com.quadalin.ci.persistence;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Project attached to a primary project. It can be loaded and unloaded on its own, and canLoad and
 * canUnload report whether that is allowed.
 */
public interface IAttachedProject extends IProject {

	public IPrimaryProject getPrimaryProject();

	public boolean canLoad();

	public void load(IProgressMonitor monitor) throws PersistenceException;

	public boolean canUnload();

	public void unload(IProgressMonitor monitor) throws PersistenceException;

	public boolean isLoaded();

	public ProjectState getProjectState();

	/**
	 * Returns project which is in relationship with this project and which helps
	 * to determine read only status of the project.
	 * @return parent project, if it mounts this project
	 */
	public IProject getEffectivelyMountingProject();

	public boolean isManuallyReachable();
}
