package com.quadalin.ci.persistence.local.importers;

import com.quadalin.ci.persistence.DecompositionDescriptor;
import com.quadalin.ci.persistence.IAttachedProject;
import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.IProjectRepository;
import com.quadalin.ci.persistence.PersistenceException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.common.util.URI;

/**
 * Brings project data from a URI into a project, either as a full import or as a shallow
 * attachment.
 */
public interface IProjectDataImporter {

    /**
     * Tells whether this importer handles the given URI in the given repository.
     */
    boolean canImport(IProjectRepository pr, URI uri);

    /** Return a decomposition descriptor for an URI without actually importing it.
     * It might return null if the importer can not import using shallow import.
     *
     * @param uri
     *            - a project URI
     * @param monitor
     *            - progress monitor
     * @return a decomposition descriptor for an URI. */
    DecompositionDescriptor getDecompositionDescriptor(URI uri, IProgressMonitor monitor);

    // Performs a shallow import of an URI into another existing project
    void importShallow(IProject targetProject, IAttachedProject attachedProject, IProgressMonitor monitor)
            throws PersistenceException;

    /**
     * Performs a full import into an existing project. Failures are reported as
     * PersistenceException.
     */
    void importToProject(IProject project, IProgressMonitor progressMonitor) throws PersistenceException;


    /**
     * Decides whether importShallowOnLoad applies to this attached project of the given project.
     */
    boolean canImportShallowOnLoad(IProject project, IAttachedProject attachedProject);

    /** Import shallow on project load */
    void importShallowOnLoad(IProject project, IAttachedProject attachedProject, IProgressMonitor progressMonitor)
            throws PersistenceException;
}
