package com.quadalin.ci.persistence.relocate;

import com.quadalin.ci.persistence.IProjectRepository;
import com.quadalin.ci.persistence.PersistenceException;
import com.quadalin.ci.persistence.ProjectDescriptor;
import com.quadalin.ci.persistence.ProjectRepositoryRegistry;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.emf.common.util.URI;

/**
 * Project matcher finds matching project if project with same name was already
 * registered (target location recorded) during prepare procedure or during relocate.
 */
public class DefaultProjectMatcher implements IProjectMatcher {

    /*
     * Repository used to resolve destination locations
     */
    private IProjectRepository targetRepository;

    /*
     * Cache of source project descriptors.
     */
    private final Map<URI, ProjectDescriptor> sourceProjects = new HashMap<>();

    /*
     * Index of target projects by names and locations.
     */
    private final Map<String, URI> targetProjects = new HashMap<>();

    /**
     * This constructor takes target repository to initialize target projects map with
     * existing names. Also representation of projects read from repository is cached.
     *
     * @param targetRepository repository used to resolve information about target
     * locations. Name to location mappings are cached when new project is relocated.
     * @param allSourceLocations locations which contains compound projects to be
     *            merged.
     * @param monitor progress monitor.
     * @throws PersistenceException when reading information from repository fails.
     */
    protected DefaultProjectMatcher(IProjectRepository targetRepository, Collection<URI> allSourceLocations,
            IProgressMonitor monitor) throws PersistenceException {
        this.targetRepository = targetRepository;

        if (monitor == null) {
            monitor = new NullProgressMonitor();
        }
        // Each source location gets 100 ticks, which are handed to the descriptor read for that
        // location.
        monitor.beginTask("Preloading target repository information...", 100 * allSourceLocations.size());
        try {
            Iterator<URI> i = allSourceLocations.iterator();
            while (i.hasNext()) {
                URI nextLocation = i.next();
                for (ProjectDescriptor desc : targetRepository.getProjectDescriptors(nextLocation,
                        new SubProgressMonitor(monitor, 100))) {
                    registerTargetProject(desc);
                }
            }
        } finally {
            // Runs in finally so the monitor is closed even when a repository read throws.
            monitor.done();
        }
    }

    @Override
    public String getRelocateName(ProjectDescriptor source) {
        return getUniqueName(source.getName());
    }

    protected String getUniqueName(String name) {
        String result = name;
        // Appends _1, _2, ... to the original name, never to an earlier candidate, until the name
        // is not a registered target. With "Model" and "Model_1" taken this returns "Model_2". The
        // result is not registered here, so two calls before registration return the same name.
        for (int i = 1; targetProjects.containsKey(result); i++) {
            result = name + "_" + String.valueOf(i);
        }
        return result;
    }

    /**
     * Stores information about relocated project. This method allows to perform compound
     * relocation in one session.
     *
     * @param projectURI URI of relocated project.
     * @param monitor progress monitor.
     * @throws PersistenceException when reading of relocated project descriptor fails.
     */
    public void registerRelocatedProject(URI projectURI, IProgressMonitor monitor) throws PersistenceException {
        ProjectDescriptor targetDesc = targetRepository.getProjectDescriptor(projectURI, monitor);
        if (targetDesc == null) {
            // A relocated project that the target repository cannot describe is rejected instead
            // of being indexed with no name.
            throw new IllegalArgumentException();
        } else {
            registerTargetProject(targetDesc);
        }
    }

    private void registerTargetProject(ProjectDescriptor desc) {
        // Keyed by name only, so a later project with the same name replaces the earlier location.
        targetProjects.put(desc.getName(), desc.getLocationUri());
    }

    @Override
    public final URI findMatch(URI projectURI) {
        ProjectDescriptor desc = sourceProjects.get(projectURI);
        // Only found descriptors are cached. A URI with no repository or no descriptor is looked
        // up again on every call.
        if (desc == null) {
            // find repository that will be used to resolve
            // project location information.
            IProjectRepository repo = ProjectRepositoryRegistry.getInstance().getProjectRepository(projectURI);
            if (repo != null) {
                try {
                    desc = repo.getProjectDescriptor(projectURI, null);
                } catch (PersistenceException ex) {
                    // A read failure is rethrown unchecked, so the caller never mistakes it for
                    // no match.
                    throw new IllegalStateException(ex);
                }
                if (desc != null) {
                    sourceProjects.put(projectURI, desc);
                }
            }
        }
        return findMatch(desc);
    }

    /**
     * Obtain target project URI by source project descriptor.
     *
     * @param desc source project descriptor.
     * @return URI of matching target project.
     */
    protected URI findMatch(ProjectDescriptor desc) {
        // Matching is by project name alone, so a source project maps to whichever target last
        // registered that name.
        return desc != null ? targetProjects.get(desc.getName()) : null;
    }

}
