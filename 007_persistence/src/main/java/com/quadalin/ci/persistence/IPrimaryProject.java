/*
 * A top-level project that lists its attached projects, can be closed, and takes a callback
 * handler.
 */
package com.quadalin.ci.persistence;

import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;

public interface IPrimaryProject extends IProject {

	public List<IAttachedProject> getProjects();

	public void close(IProgressMonitor monitor);

	public boolean isClosed();
	
	void setProjectCallbackHandler(IProjectCallbackHandler projectCallbackHandler);

}
