package com.quadalin.ci.persistence.importers;

import com.quadalin.ci.persistence.DecompositionDescriptor;
import com.quadalin.ci.persistence.IProjectRepository;
import com.quadalin.ci.persistence.versioning.IVersionableProjectRepository;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.common.util.URI;

/**
 * Abstract implementation of {@link IVersionableProjectDataImporter} interface.
 */
public abstract class AbstractVersionableProjectDataImporter implements IVersionableProjectDataImporter {

	@Override
	public boolean canImport(IProjectRepository repository, URI resourceURI) {
		// A null repository is passed on to the versionable overload; any repository that is
		// not versionable returns false.
		if (repository == null || repository instanceof IVersionableProjectRepository) {
			// A null version descriptor asks the versionable overload about the latest version of
			// the repository.
			return canImport((IVersionableProjectRepository) repository, resourceURI, null);
		}
		return false;
	}

	@Override
	public DecompositionDescriptor getDecompositionDescriptor(URI resourceURI, IProgressMonitor monitor) {
		// Delegates with a null version descriptor, so the descriptor is resolved against the
		// latest version.
		return getDecompositionDescriptor(resourceURI, null, monitor);
	}

}
