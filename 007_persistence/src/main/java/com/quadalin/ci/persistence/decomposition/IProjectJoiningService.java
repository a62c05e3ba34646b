package com.quadalin.ci.persistence.decomposition;

import com.quadalin.ci.persistence.IAttachedProject;
import com.quadalin.ci.persistence.PersistenceException;
import com.quadalin.ci.persistence.services.IProjectService;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Performs joining of an existing project into another.
 */
public interface IProjectJoiningService extends IProjectService {

	/**
	 * Checks possibility to join using the specified feature provider.
	 * @param attachedProject project for which check should be performed
	 * @param featureProvider joined features
	 * @param progressMonitor the progress monitor to use for reporting progress to the user. Accepts null, indicating
	 *            that no progress should be reported.
	 * @return true, when this project supports joining of given features
	 */
	boolean canJoin(IAttachedProject attachedProject, IProjectFeatureProvider featureProvider, IProgressMonitor progressMonitor);

	/**
	 * Performs joining of the given features of attached project into target project.
	 * @param attachedProject project that should be joined into attaching
	 * @param featureProvider describes which features to join
	 * @param progressMonitor the progress monitor to use for reporting progress to the user. Accepts null, indicating
	 *            that no progress should be reported.
	 * @throws PersistenceException if joining fails
	 */
	void join(IAttachedProject attachedProject, IProjectJoiningFeatureProvider featureProvider, IProgressMonitor progressMonitor) throws PersistenceException;
}
