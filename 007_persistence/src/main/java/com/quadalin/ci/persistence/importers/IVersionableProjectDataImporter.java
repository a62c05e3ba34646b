package com.quadalin.ci.persistence.importers;

import com.quadalin.ci.persistence.DecompositionDescriptor;
import com.quadalin.ci.persistence.versioning.IVersionDescriptor;
import com.quadalin.ci.persistence.versioning.IVersionableProjectRepository;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.common.util.URI;

/**
 * <p>
 * Represents the <code>IVersionableProjectDataImporter</code> interface. This interface declares the interaction
 * between the data importers and the project repository aggregated to a certain importer registries.
 * </p>
 *
 */
public interface IVersionableProjectDataImporter extends IProjectDataImporter {

    /**
     * <p>
     * The pointed importers tests whether the given resource on the given locations are applicable for the given
     * repository. The <code>repository</code> argument indicates an <code>IVersionableProjectRepository</code> if the
     * <code>resourceURI</code> points to or within a repositories referenced version.
     * </p>
     *
     * @param repository a {@link IVersionableProjectRepository} where the data should be resolved from or
     *        <code>null</code> if any repository may import the given resource
     * @param versionDescriptor a descriptor indicating the specific version of the repository or <code>null</code> the
     *        latest version should be checked
     * @param resourceURI the {@link URI} locating a resource for import in a repository
     * @return <code>true</code> if the selected repository supports the given resource or <code>false</code> otherwise
     */
    boolean canImport(IVersionableProjectRepository repository, URI resourceURI, IVersionDescriptor versionDescriptor);

    /**
     * <p>
     * Resolves the decomposition description from the resource pointed by the given locations.
     * </p>
     *
     * @param resourceURI the location of the resource containing the decomposition description
     * @param versionDescriptor a descriptor indicating the specific version of the repository or <code>null</code> the
     *        latest version should be checked
     * @param monitor the progress monitor to display the progress of importing
     * @return the {@link DecompositionDescriptor} describing the decomposition of the given resource specified by the
     *         <code>resourceURI</code> argument or <code>null</code> if the cache lacks an appropriate information for
     *         use in the given repository version
     */
    DecompositionDescriptor getDecompositionDescriptor(URI resourceURI, IVersionDescriptor versionDescriptor,
            IProgressMonitor monitor);

}
