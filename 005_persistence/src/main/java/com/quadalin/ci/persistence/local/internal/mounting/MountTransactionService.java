/*
 * Declares a project service that runs mounting and unmounting as transaction steps; it exposes
 * the underlying resolve transaction and a lock object, and can commit or roll back everything at
 * once.
 */
package com.quadalin.ci.persistence.local.internal.mounting;

import com.quadalin.ci.persistence.IAttachedProject;
import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.ProjectAllocationException;
import com.quadalin.ci.persistence.local.spi.mounting.ResolveTransactionWithMountingSupport;
import com.quadalin.ci.persistence.services.IProjectService;

import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;

public interface MountTransactionService extends IProjectService {

	/**
	 * Each step is split into prepare, execute and complete phases; only execute declares
	 * ProjectAllocationException.
	 */
	public interface MountTransactionStep {
		void prepare(IProgressMonitor monitor);
		void execute(IProgressMonitor monitor) throws ProjectAllocationException;
		void complete(IProgressMonitor monitor);
	}

	void prepare(IProgressMonitor monitor);

	/**
	 * Both factories take the same arguments: invalid aliases keyed by mount-point project, and
	 * the attached projects to unmount.
	 */
	MountTransactionStep beginMount(Map<IProject, Set<IProject>> mountPointInvalidAliases, Set<IAttachedProject> projectsToUnmount);

	MountTransactionStep beginUnmount(Map<IProject, Set<IProject>> mountPointInvalidAliases, Set<IAttachedProject> projectsToUnmount);

	ResolveTransactionWithMountingSupport getTransaction();

	Object getLock();

	void commitAll(IProgressMonitor monitor);

	void rollbackAll(IProgressMonitor monitor);
}
