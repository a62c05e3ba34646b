package com.quadalin.ci.persistence.local.features;

import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.features.FeatureDataManager;
import com.quadalin.ci.persistence.features.FeatureDataSetFilter;
import com.quadalin.ci.persistence.features.IProjectFeatureDescriptor;

/**
 * A factory to obtain an instance of {@link FeatureDataManager} with a specific
 * filter for the {@link IProject}.
 */
public class FeatureDataManagerFactory {
    /**
     * Creates a {@link FeatureDataManager} for the project and filter. Filter
     * shows shared and private data sets if the project is primary and shared
     * data sets only if the project is attached.
     * 
     * @param project the project
     * @param feature the feature type of the data set
     * @return the {@link FeatureDataManager} instance for the project and
     *         filter.
     */
    public static FeatureDataManager getFeatureDataManager(IProject project, IProjectFeatureDescriptor feature) {
        // VISIBLE_FILTER always accepts shared sets and accepts private sets only when the project
        // is an IPrimaryProject. In an attached project, configuring through it marks new sets as
        // shared.
        return project.getFeatureDataManager(feature, new FeatureDataSetFilter[]{LocalFeatureDataSetFilter.COMMON_FILTER,
                LocalFeatureDataSetFilter.VISIBLE_FILTER});
    }

    /**
     * Creates a {@link FeatureDataManager} for the project and filter.
     * 
     * @param project the project
     * @param feature the feature type of the data set
     * @param personal determines which filter to use
     * @return the {@link FeatureDataManager} instance for the project and
     *         filter.
     */
    public static FeatureDataManager getFeatureDataManager(IProject project, IProjectFeatureDescriptor feature,
            boolean personal) {
        // Both branches pair a first filter with VISIBLE_FILTER. True uses PERSONAL_FILTER as the
        // first filter and false uses COMMON_FILTER.
        if(personal)
            return getPersonalFeatureDataManager(project, feature);
        else
            return getFeatureDataManager(project, feature);
    }

    /**
     * Creates a {@link FeatureDataManager} for the project and filter. Filter
     * shows private data sets.
     * 
     * @param project the project
     * @param feature the feature type of the data set
     * @return the {@link FeatureDataManager} instance for the project and
     *         filter.
     */
    public static FeatureDataManager getPrivateFeatureDataManager(IProject project, IProjectFeatureDescriptor feature) {
        // PRIVATE_FILTER accepts only non-shared local sets and sets shared to false on configure,
        // whether the project is primary or attached.
        return project.getFeatureDataManager(feature, new FeatureDataSetFilter[]{LocalFeatureDataSetFilter.COMMON_FILTER,
                LocalFeatureDataSetFilter.PRIVATE_FILTER});
    }

    /**
     * Creates a {@link FeatureDataManager} for the project and filter. Filter
     * shows shared data sets.
     * 
     * @param project the project
     * @param feature the feature type of the data set
     * @return the {@link FeatureDataManager} instance for the project and
     *         filter.
     */
    public static FeatureDataManager getSharedFeatureDataManager(IProject project, IProjectFeatureDescriptor feature) {
        // SHARED_FILTER accepts only shared local sets and sets shared to true on configure.
        return project.getFeatureDataManager(feature, new FeatureDataSetFilter[]{LocalFeatureDataSetFilter.COMMON_FILTER,
                LocalFeatureDataSetFilter.SHARED_FILTER});
    }

    /**
     * Creates a {@link FeatureDataManager} for the project and filter. Filter
     * shows personal data sets, both shared and private ones if the project is
     * primary and shared ones only if the project is attached.
     * 
     * @param project the project
     * @param feature the feature type of the data set
     * @return the {@link FeatureDataManager} instance for the project and
     *         filter.
     */
    public static FeatureDataManager getPersonalFeatureDataManager(IProject project,
            IProjectFeatureDescriptor feature) {
        // Same visibility rule as the non-personal variant, so an attached project sees only
        // shared personal sets.
        return project.getFeatureDataManager(feature, new FeatureDataSetFilter[]{LocalFeatureDataSetFilter.PERSONAL_FILTER,
                LocalFeatureDataSetFilter.VISIBLE_FILTER});
    }

    /**
     * Creates a {@link FeatureDataManager} for the project and filter. Filter
     * shows shared or private and personal data sets, depends on the shared
     * parameter.
     * 
     * @param project the project
     * @param feature the feature type of the data set
     * @param shared selector for the filter kind
     * @return the {@link FeatureDataManager} instance for the project and
     *         filter.
     */
    public static FeatureDataManager getPersonalFeatureDataManager(IProject project,
            IProjectFeatureDescriptor feature, boolean shared) {
        // There is no project-kind check here. With shared false, private personal sets are
        // returned and created as private even in an attached project.
        FeatureDataSetFilter commonFilter = shared ? LocalFeatureDataSetFilter.SHARED_FILTER : LocalFeatureDataSetFilter.PRIVATE_FILTER;
        return project.getFeatureDataManager(feature, new FeatureDataSetFilter[]{commonFilter,
                LocalFeatureDataSetFilter.PERSONAL_FILTER});
    }
}
