package com.quadalin.ci.persistence.versioning;

import com.quadalin.ci.persistence.DecompositionDescriptor;
import com.quadalin.ci.persistence.IPrimaryProject;
import com.quadalin.ci.persistence.PersistenceException;
import com.quadalin.ci.persistence.ProjectOptions;
import com.quadalin.ci.persistence.VersionableProjectDescriptor;

import java.util.Collection;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.common.util.URI;

/**
 * Versioning operations of a project repository. Versioning.get casts a repository to this type
 * after checking that its type supports versioning, so every repository type reporting that
 * support must implement this interface. getVersionableProjectDescriptor needs a URI of the
 * current version, while getVersionableProjectDescriptors accepts a URI of any version.
 */
public interface IVersionableProjectRepository {

    /**
     * Opens project as it was saved in the given version.
     *
     * @param projectURI the project URI that identifiers project to be opened
     * @param v the version to open
     * @param options
     * @param monitor the progress monitor
     * @return opened project
     * @throws PersistenceException if the project cannot be opened
     */
    IPrimaryProject openHistoryProject(URI projectURI, IVersionDescriptor v, ProjectOptions options, IProgressMonitor monitor) throws PersistenceException;

    /**
     * Returns a decomposition descriptor for a given root element.
     *
     * @param uri the uri of primary resource of a project
     * @param version the version
     * @param withFragment if true the fragment is used to resolve root element otherwise primary resource is assumed as decomposition root
     * @param monitor the progress monitor
     * @return decomposition descriptor
     * @throws PersistenceException if the descriptor cannot be obtained
     */
    DecompositionDescriptor getDecompositionDescriptor(URI uri, IVersionDescriptor version, boolean withFragment, IProgressMonitor monitor) throws PersistenceException;

    /**
     * Returns a descriptor for versionable project at given uri
     * @param uri whose the versionable project descriptor will be returned. The uri must point to project which is current version of versionable project.
     * @return descriptor
     * @throws PersistenceException when project cannot be loaded for some reason
     */
    VersionableProjectDescriptor getVersionableProjectDescriptor(URI uri, IProgressMonitor monitor) throws PersistenceException;

    /**
     * Returns all descriptors of versionable project at given uri
     * @param uri whose the versionable project descriptor will be returned. The uri must point to project which is any version of versionable project.
     * @return descriptor
     * @throws PersistenceException when project cannot be loaded for some reason
     */
    Collection<VersionableProjectDescriptor> getVersionableProjectDescriptors(URI uri, IProgressMonitor monitor) throws PersistenceException;

    /**
     * Revert project located at <code>projectURI</code> to the version <code>v</code>
     * @param v version
     * @param annotation annotation for revert action
     * @param monitor progress monitor
     * @throws PersistenceException
     */
    void revertProject(URI projectURI, IVersionDescriptor v, String annotation, IProgressMonitor monitor) throws PersistenceException;
}
