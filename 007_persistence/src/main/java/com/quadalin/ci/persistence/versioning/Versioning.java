package com.quadalin.ci.persistence.versioning;

import com.quadalin.ci.persistence.IAttachedProject;
import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.IProjectRepository;
import com.quadalin.ci.persistence.spi.IAttachedProjectVersioningServiceInternal;

/**
 * Facade exposing all project services and related utility methods for versioning subsystem.
 */
public class Versioning {

    /**
     * Ensure that this repository supports versioning.
     *
     * @param repository to check.
     * @throws VersioningNotSupportedException if versioning is not supported.
     */
    private static void checkVersioningSupport(IProjectRepository repository) {
        // Support is decided by the repository type, not by the repository implementing
        // IVersionableProjectRepository.
        if (!repository.getType().isVersioningSupported()) {
            throw new VersioningNotSupportedException();
        }
    }

    /**
     * Return versioning repository or throw {@link VersioningNotSupportedException} if versioning is not supported by
     * given repository.
     */
    public static IVersionableProjectRepository get(IProjectRepository repo) {
        checkVersioningSupport(repo);
        // The cast assumes a repository whose type supports versioning implements
        // IVersionableProjectRepository; otherwise it throws ClassCastException.
        return (IVersionableProjectRepository) repo;
    }

    /**
     * Return versioning service or null if project does not have the service.
     */
    public static IVersioningService get(IProject project) {
        return project.getService(IVersioningService.class);
    }

    /**
     * Shortcut for retrieving version of versioned project. Returns null if the project has no versioning service.
     */
    public static IVersionDescriptor getVersion(IProject project) {
        IVersioningService rps = project.getService(IVersioningService.class);
        return rps == null ? null : rps.getVersion();
    }

    /**
     * Returns null when the project has no IHistoryBrowserFactory service.
     */
    public static IHistoryBrowser openHistoryBrowser(IProject project) {
        IHistoryBrowserFactory f = project.getService(IHistoryBrowserFactory.class);
        return f == null ? null : f.openHistoryBrowser();
    }

    /**
     * @param project project whose historical supporting service will be called
     * @return true if the project has an {@link IHistoricalProject} service reporting it as historical.
     */
    public static boolean isHistorical(IProject project) {
        IHistoricalProject hp = project.getService(IHistoricalProject.class);
        // A project without the service counts as not historical.
        return hp == null ? false : hp.isHistorical();
    }

    /**
     * @param project project whose historical supporting service will be called
     * @return for a not loaded attached project, true if a version to load is set; otherwise the result of
     * {@link #isHistorical(IProject)}.
     */
    public static boolean isOrWillBeHistorical(IProject project) {
        if (project instanceof IAttachedProject) {
            IAttachedProject attached = (IAttachedProject) project;
            // Before an attached project loads, it counts as historical only when a version to
            // load is set; an unloaded attached project never reaches isHistorical.
            if (!attached.isLoaded()) {
                IAttachedProjectVersioningServiceInternal versioningService =
                    project.getService(IAttachedProjectVersioningServiceInternal.class);
                if (versioningService != null && versioningService.getVersionToLoad() != null) {
                    return true;
                }
                return false;
            }
        }
        return isHistorical(project);
    }

    /**
     * @param project project whose historical supporting service will be called
     * @return true if the project is a regular non-historical project or supports latest version,
     * false otherwise.
     */
    public static boolean isLatestVersion(IProject project) {
        IHistoricalProject hp = project.getService(IHistoricalProject.class);
        // A project without the service counts as the latest version, so regular projects are
        // always latest.
        return hp == null ? true : hp.isLatestVersion();
    }
}
