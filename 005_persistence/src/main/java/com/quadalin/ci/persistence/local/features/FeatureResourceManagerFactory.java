package com.quadalin.ci.persistence.local.features;

import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.features.IProjectFeatureDescriptor;
import com.quadalin.ci.persistence.local.spi.AbstractProject;
import com.quadalin.ci.persistence.resources.IProjectResourceManager;

/**
 * A factory to obtain an instance of {@link IProjectResourceManager} with a
 * specific filters for the {@link IProject}.
 */
public class FeatureResourceManagerFactory {
    /**
     * Creates a {@link IProjectResourceManager} for the project and filter
     * parameters.<br>
     * It allows reading of Shared resources and private resources if project is
     * primary local, while allows reading shared resources only if project is
     * attached.
     * 
     * @param project the project
     * @param descriptor the descriptor identifying feature the resource for
     *            which this resource manger created for.
     * @return the {@link IProjectResourceManager} instance for the project and
     *         feature.
     */
    public static IProjectResourceManager getResourceManager(IProject project,
            IProjectFeatureDescriptor descriptor) {
        // The cast throws ClassCastException unless the project is an AbstractProject. Every
        // method in this factory casts this way, so all of them need a local project.
        AbstractProject localProject = (AbstractProject)project;
        // VISIBLE_FILTER accepts shared resources, and private ones only when the project is an
        // IPrimaryProject. For an attached project it marks configured resources as shared.
        return localProject.getFeatureResourceManager(descriptor,
                LocalFeatureResourceFilter.COMMON_FILTER, LocalFeatureResourceFilter.VISIBLE_FILTER);
    }

    /**
     * Creates a {@link IProjectResourceManager} for the project, feature and
     * filter parameters.
     * 
     * @param project the project
     * @param descriptor the descriptor identifying feature the resource for
     *            which this resource manger created for.
     * @param personal determines which filter to use
     * @return the {@link IProjectResourceManager} instance for the project and
     *         feature.
     */
    public static IProjectResourceManager getResourceManager(IProject project,
            IProjectFeatureDescriptor descriptor, boolean personal) {
        // Both branches keep VISIBLE_FILTER. Only the first filter changes: PERSONAL_FILTER when
        // true, COMMON_FILTER when false.
        if(personal)
            return getPersonalResourceManager(project, descriptor);
        else
            return getResourceManager(project, descriptor);
    }

    /**
     * Creates a {@link IProjectResourceManager} for the project, feature and
     * filter parameters.<br> Created {@link IProjectResourceManager} allows
     * getting only Private Resources from the project.
     * 
     * @param project the project
     * @param descriptor the descriptor identifying feature the resource for
     *            which this resource manger created for.
     * @return the {@link IProjectResourceManager} instance for the project,
     *         feature and filter.
     */
    public static IProjectResourceManager getPrivateResourceManager(IProject project,
            IProjectFeatureDescriptor descriptor) {
        // PRIVATE_FILTER accepts non-shared local resources regardless of project kind, and
        // configures new ones as not shared.
        AbstractProject localProject = (AbstractProject)project;
        return localProject.getFeatureResourceManager(descriptor, LocalFeatureResourceFilter.COMMON_FILTER,
                LocalFeatureResourceFilter.PRIVATE_FILTER);
    }

    /**
     * Creates a {@link IProjectResourceManager} for the project, feature and
     * filter parameters.
     * 
     * @param project the project
     * @param feature the feature type of the data set
     * @return the {@link IProjectResourceManager} instance for the project,
     *         feature and filter.
     */
    public static IProjectResourceManager getSharedResourceManager(IProject project, IProjectFeatureDescriptor feature) {
        // SHARED_FILTER accepts only shared local resources and configures new ones as shared.
        AbstractProject localProject = (AbstractProject)project;
        return localProject.getFeatureResourceManager(feature, LocalFeatureResourceFilter.COMMON_FILTER,
                LocalFeatureResourceFilter.SHARED_FILTER);
    }

    /**
     * Creates a {@link IProjectResourceManager} for the project, feature and
     * filter parameters.<br> Created {@link IProjectResourceManager} allows
     * getting personal resources, both shared and private ones if project is
     * primary and shared ones only if project is attached.
     * 
     * @param project the project
     * @param descriptor the descriptor identifying feature the resource for
     *            which this resource manger created for.
     * @return the {@link IProjectResourceManager} instance for the project,
     *         feature and filter.
     */
    public static IProjectResourceManager getPersonalResourceManager(IProject project,
            IProjectFeatureDescriptor descriptor) {
        // With VISIBLE_FILTER, private personal resources are reachable only in a primary project.
        AbstractProject localProject = (AbstractProject)project;
        return localProject.getFeatureResourceManager(descriptor, LocalFeatureResourceFilter.PERSONAL_FILTER,
                LocalFeatureResourceFilter.VISIBLE_FILTER);
    }

    /**
     * Creates a {@link IProjectResourceManager} for the project, feature and
     * filter parameters.<br> Created {@link IProjectResourceManager} allows
     * getting personal resources which are either shared or private, depending
     * on the shared parameter.
     * 
     * @param project the project
     * @param descriptor the descriptor identifying feature the resource for
     *            which this resource manger created for.
     * @param shared selector for the filter kind
     * @return the {@link IProjectResourceManager} instance for the project,
     *         feature and filter.
     */
    public static IProjectResourceManager getPersonalResourceManager(IProject project,
            IProjectFeatureDescriptor descriptor, boolean shared) {
        AbstractProject localProject = (AbstractProject)project;
        // There is no visibility check by project kind here. With shared false, private personal
        // resources are returned and configured as private even in an attached project.
        LocalFeatureResourceFilter commonFilter = shared ? LocalFeatureResourceFilter.SHARED_FILTER : LocalFeatureResourceFilter.PRIVATE_FILTER;
        return localProject.getFeatureResourceManager(descriptor, commonFilter,
                LocalFeatureResourceFilter.PERSONAL_FILTER);
    }
}
