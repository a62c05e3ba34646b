package com.quadalin.ci.persistence.spi.decomposition;

import com.quadalin.ci.persistence.decomposition.AttachmentSet;
import com.quadalin.ci.persistence.IAttachedProject;
import com.quadalin.ci.persistence.PersistenceException;
import com.quadalin.ci.persistence.decomposition.IAttachedProjectRemoverCallback;
import com.quadalin.ci.persistence.services.IProjectService;

import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * removeProjects takes a non-empty set of attached projects and may attach other projects as a
 * side effect; bulkDetach takes an AttachmentSet. Both report through a callback and a progress
 * monitor and fail with PersistenceException.
 */
public interface IAttachedProjectRemover extends IProjectService {


	/**
	 * Remove all projects detaching them from primary project. Any reachability dependencies 
	 * will be removed in preservation with reachability model. In turn projects either new or
	 * previously attached may be attached.
	 * <p> 
	 * Result of this call may set new attached projects in primary project, but there is no 
	 * connection between removed and attached projects. 
	 * 
	 * @param toRemove set of attached projects for removal, may not be <code>null</code> or empty
	 * @param callback removal callback, may not be <code>null</code>
	 * @param monitor must not be <code>null</code>
	 * @throws PersistenceException
	 */
	public abstract void removeProjects(
			Set<IAttachedProject> toRemove,
			IAttachedProjectRemoverCallback callback,
			IProgressMonitor monitor) throws PersistenceException;

	
	/**
	 * Perform a bulk detach operation.
	 * 
	 * @param attachments
	 * @throws PersistenceException
	 */
	public abstract void bulkDetach(AttachmentSet attachments, IAttachedProjectRemoverCallback callback, IProgressMonitor monitor) throws PersistenceException;
}
