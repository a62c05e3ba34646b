package com.quadalin.ci.persistence.relocate;

import com.quadalin.ci.persistence.IProjectRepository;
import com.quadalin.ci.persistence.PersistenceException;

import java.util.Collection;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.common.util.URI;

/**
 * Factory that is used to initialize project matcher to be used during project
 * relocation procedure. Project mapper can create a instance of {@link IProjectMatcher}
 * interface that is used to identify existing target location of source project. If such
 * location exists, this location is used instead of relocating project.
 */
public interface IProjectMatcherFactory {

    /**
     * Initializes and returns a new instance of {@link IProjectMatcher} interface.
     *
     * @param targetRepository repository used to resolve information about target
     *        locations.
     * @param allSourceLocations locations which contains compound projects to be merged.
     * @param monitor progress monitor
     * @return IProjectMatcher
     * @throws PersistenceException when reading information from repository fails.
     */
    IProjectMatcher initializeMatcher(IProjectRepository targetRepository, Collection<URI> allSourceLocations,
            IProgressMonitor monitor) throws PersistenceException;

}
