package com.quadalin.ci.persistence.decomposition;

import com.quadalin.ci.persistence.IAttachedProject;
import com.quadalin.ci.persistence.PersistenceException;
import com.quadalin.ci.persistence.services.IProjectService;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.common.util.URI;

/**
 * Performs extraction of an independent project from an existing one.
 */
public interface IProjectExtractionService extends IProjectService {

	/**
	 * Checks possibility to extract using the specified feature provider
	 * @param featureProvider extracted features
	 * @param progressMonitor the progress monitor to use for reporting progress to the user. Accepts null, indicating
	 *            that no progress should be reported.
	 * @return true, when this project supports extraction of given features
	 */
	boolean canExtract(IProjectExtractionFeatureProvider featureProvider, IProgressMonitor progressMonitor);
	
	/**
	 * Performs extraction of the given features into a newly created project with given URI.
	 * @param featureProvider describes which features to extract
	 * @param projectUri URI of the extraction
	 * @param progressMonitor the progress monitor to use for reporting progress to the user. Accepts null, indicating
	 *            that no progress should be reported.
	 * @return extraction project
	 */
	IAttachedProject extract(IProjectExtractionFeatureProvider featureProvider, URI projectUri, IProgressMonitor progressMonitor) throws PersistenceException;
}
