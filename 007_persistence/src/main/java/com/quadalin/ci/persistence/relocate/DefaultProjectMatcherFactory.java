package com.quadalin.ci.persistence.relocate;

import com.quadalin.ci.persistence.IProjectRepository;
import com.quadalin.ci.persistence.PersistenceException;

import java.util.Collection;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.common.util.URI;

/**
 * Default project matcher factory implementation.
 */
public class DefaultProjectMatcherFactory implements IProjectMatcherFactory {

    /**
     * The only one instance of factory.
     */
    private static DefaultProjectMatcherFactory INSTNACE = null;

    /**
     * Gets default instance of factory.
     *
     * @return default instance of factory.
     */
    public static synchronized IProjectMatcherFactory getInstance() {
        // Created lazily on first request. The method is synchronized, so concurrent first callers
        // share one instance.
        if (INSTNACE == null) {
            INSTNACE = new DefaultProjectMatcherFactory();
        }
        return INSTNACE;
    }

    /**
     * Default constructor.
     */
    private DefaultProjectMatcherFactory() {
    }

    @Override
    public IProjectMatcher initializeMatcher(IProjectRepository targetRepository, Collection<URI> sourceLocations,
            IProgressMonitor monitor) throws PersistenceException {
        // Every call builds a new matcher that reads the target repository for all source
        // locations. A read failure propagates to the caller.
        return new DefaultProjectMatcher(targetRepository, sourceLocations, monitor);
    }

}
