package com.quadalin.ci.metamodel.project.util;

import com.quadalin.ci.metamodel.project.DataSection;
import com.quadalin.ci.metamodel.project.Project;
import com.quadalin.ci.metamodel.project.ProjectFeature;
import com.quadalin.ci.metamodel.project.ProjectUsage;
import com.quadalin.ci.metamodel.project.ProjectUser;
import com.quadalin.ci.metamodel.project.UserPart;

import org.eclipse.emf.common.util.URI;

/**
 * Helper class with useful methods to search/find elements in decomposition model.
 */
public class DecompositionModelUtil {

    /**
     * Returns first ProjectUsage in project that has it's UsedProjectURI equal to the provided projectLocation.
     *
     * @return found ProjectUsage, null if not found
     */
    public static ProjectUsage findProjectUsage(Project project, URI projectLocation) {
        // projectLocation must not be null, because equals is called on it. A usage with a null
        // URI simply does not match.
        for (ProjectUsage usage : project.getProjectUsages()) {
            if (projectLocation.equals(usage.getUsedProjectURI()))
                return usage;
        }
        return null;
    }

    /**
     * Returns first ProjectFeature in project that has it's namespace equal to the provided namespace.
     *
     * @return found ProjectFeature, null if not found
     */
    public static ProjectFeature findProjectFeature(Project project, String namespace) {
        // namespace must not be null for the same reason. Features with a null namespace never
        // match.
        for (ProjectFeature feature : project.getFeatures()) {
            if (namespace.equals(feature.getNamespace()))
                return feature;
        }
        return null;
    }

    /**
     * Returns first common DataSection in feature that has its name equal to the provided name
     *
     * @return found DataSection, null if not found or not a common section
     */
    public static DataSection findDataSection(ProjectFeature feature, String dataSectionName) {
        // Only common sections are searched, so a personal section with the same name is never
        // returned here.
        for (DataSection section : feature.getCommonSections()) {
            if (dataSectionName.equals(section.getName()))
                return section;
        }
        return null;
    }

    /**
     * Returns first DataSection in feature that has its name equal to the provided name and belongs to specific user
     *
     * @return found DataSection, null if not found or not a personal section for the user
     */
    public static DataSection findPersonalSection(ProjectFeature feature, String userId, String dataSectionName) {
        // Returns null when the user id is unknown or when that user has no UserPart in the
        // project.
        ProjectUser user = findProjectUser(feature.getProject(), userId);
        if (user == null) {
            return null;
        }
        UserPart userPart = findUserPart(feature.getProject(), user);
        if (userPart == null) {
            return null;
        }
        for (DataSection section : feature.getSections()) {
            // Ownership is compared by identity, so only sections owned by this user's own part
            // match. dataSectionName must not be null.
            if (section.getBelongsTo() == userPart && dataSectionName.equals(section.getName())) {
                return section;
            }
        }
        return null;
    }

    /**
     * Returns first ProjectUser in project that has its userId equal to the provided userId.
     *
     * @return found ProjectUser, null if not found
     */
    public static ProjectUser findProjectUser(Project project, String userId) {
        for (ProjectUser user : project.getProjectUsers()) {
            // The first match wins, so if user ids repeat, the earliest user in the project list
            // is returned.
            if (user.getUserId().equals(userId))
                return user;
        }
        return null;
    }

    /**
     * Returns first UserPart in project that has its user equal to the provided user.
     *
     * @return found UserPart, null if not found
     */
    public static UserPart findUserPart(Project project, ProjectUser user) {
        for (UserPart userPart : project.getUserParts()) {
            // The first part whose user equals the given one wins. With several parts for one
            // user, the earliest is returned.
            if (userPart.getUser().equals(user))
                return userPart;
        }
        return null;
    }

}
