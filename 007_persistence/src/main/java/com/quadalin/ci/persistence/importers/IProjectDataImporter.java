package com.quadalin.ci.persistence.importers;

import com.quadalin.ci.persistence.DecompositionDescriptor;
import com.quadalin.ci.persistence.IAttachedProject;
import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.IProjectRepository;
import com.quadalin.ci.persistence.PersistenceException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.common.util.URI;

/**
 * <p>
 * Represents the <code>IProjectDataImporter</code> interface. This interface declares the interaction between the data
 * importers and the project repository aggregated to a certain importer registries.
 * </p>
 * 
 */
public interface IProjectDataImporter {

    /**
     * <p>
     * The pointed importers tests whether the given resource on the given locations are applicable for the given
     * repository. The <code>repository</code> argument indicates an <code>IVersionableProjectRepository</code> if the
     * <code>resourceURI</code> points to or within a repositories referenced version.
     * </p>
     * 
     * @param repository a {@link IProjectRepository} where the data should be resolved from or <code>null</code> if any
     *        repository may import the given resource
     * @param resourceURI the {@link URI} locating a resource for import in a repository
     * @return <code>true</code> if the selected repository supports the given resource or <code>false</code> otherwise
     */
    boolean canImport(IProjectRepository repository, URI resourceURI);

    /**
     * <p>
     * Resolves the decomposition description from the resource pointed by the given locations.
     * </p>
     * 
     * @param resourceURI the location of the resource containing the decomposition description
     * @param monitor the progress monitor to display the progress of importing
     * @return the {@link DecompositionDescriptor} describing the decomposition of the given resource specified by the
     *         <code>resourceURI</code> argument or <code>null</code> if the cache lacks an appropriate information for
     *         use in the given repository version
     */
    DecompositionDescriptor getDecompositionDescriptor(URI resourceURI, IProgressMonitor monitor);

    /**
     * The method imports the given project into the attached resource
     * 
     * @param project
     * @param m
     * @throws PersistenceException
     */
    void importToProject(IProject project, IProgressMonitor m) throws PersistenceException;

    /**
     * <p>
     * Imports the given attached project in a shallow manner. The shallow import imports only minimum data from the
     * importee decomposition completing the new <code>IAttachedProject</code>.
     * </p>
     * 
     * @param project
     * @param att
     * @param m
     * @throws PersistenceException
     */
    void importShallow(IProject project, IAttachedProject att, IProgressMonitor m) throws PersistenceException;

    /**
     * <p>
     * Checks whether the given importer is definitely able to shallow import the given attached project right after the
     * attached project is loaded.
     * </p>
     * 
     * @param project the importing project the attached projects being imported
     * @param current the attached project to be imported
     * @return <code>true</code> if the importer imports the project now or imports it later when
     *         {@link #importShallowOnLoad(IProject, IAttachedProject, IProgressMonitor)} is called or <code>false</code>
     *         if the importer cannot shallow import this attached project
     */
    boolean canImportShallowOnLoad(IProject project, IAttachedProject current);

    /**
     * <p>
     * Shallow initializes the importee decompositions. This method by default only shallow imports the importee
     * decomposition referenced by the supplied <code>attachedProject</code> and this importee decomposition is
     * represented in the big decomposition of the supplied <code>project</code> by the supplied
     * <code>attachedProject</code>.
     * </p>
     * 
     * @param project
     * @param current
     * @param m
     * @throws PersistenceException
     */
    void importShallowOnLoad(IProject project, IAttachedProject current, IProgressMonitor m) throws PersistenceException;

}
