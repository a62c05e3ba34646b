package com.quadalin.ci.persistence.versioning;

import com.quadalin.ci.persistence.DecompositionDescriptor;
import com.quadalin.ci.persistence.IPrimaryProject;
import com.quadalin.ci.persistence.PersistenceException;
import com.quadalin.ci.persistence.ProjectOptions;
import com.quadalin.ci.persistence.VersionableProjectDescriptor;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.common.util.URI;

/**
 * Repository giving access to versions of projects.
 */
public interface IVersionableProjectRepository {

	/**
	 * Retrieve project in specified version.
	 *
	 * @param targetURI to project
	 * @param version version to open
	 * @param options for specified version
	 * @param monitor progress monitor
	 * @return project opened in specified version
	 */
	IPrimaryProject openHistoryProject(URI targetURI, IVersionDescriptor version, ProjectOptions options, IProgressMonitor monitor)
	        throws PersistenceException;

	/**
	 * Gets the decomposition descriptor of the project in the given version.
	 */
	public DecompositionDescriptor getDecompositionDescriptor(URI targetURI, IVersionDescriptor versionDescriptor, boolean isLogVersion, IProgressMonitor monitor) throws PersistenceException;

	/**
	 * Get descriptor for versionable project.
	 *
	 * @param uri project URI
	 * @param monitor progress of version retrieval that can be canceled
	 * @return descriptor, or null if it not a versionable project
	 */
	VersionableProjectDescriptor getVersionableProjectDescriptor(URI uri, IProgressMonitor monitor) throws PersistenceException;

	/**
	 * Revert all changes from the specified version.
	 *
	 * @param targetUri location of the versioned file
	 * @param versionDescriptor for version for which project should be reverted only
	 * @param revertComment revert comment displayed in repository
	 * @param monitor controlling the task
	 * @throws PersistenceException throw on revert failure
	 */
	void revertProject(URI targetUri, IVersionDescriptor versionDescriptor, String revertComment, IProgressMonitor monitor)
			throws PersistenceException;
}
