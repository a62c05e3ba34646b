package com.quadalin.ci.metamodel.project.util;

import com.quadalin.ci.metamodel.project.AbstractProjectUsage;
import com.quadalin.ci.metamodel.project.DataSection;
import com.quadalin.ci.metamodel.project.Project;
import com.quadalin.ci.metamodel.project.ProjectFeature;
import com.quadalin.ci.metamodel.project.ProjectUser;
import com.quadalin.ci.metamodel.project.UserPart;

import org.eclipse.emf.common.util.URI;

/**
 * Contains general purpose methods for navigating the decomposition submodels in the {@code Project}
 *
 * @see Project
 */
public class DecompositionModelUtil
{
    /**
     * Searches project for a feature with specified namespace.
     * @param project the project to inspect
     * @param namespace the namespace to search for
     * @return the project feature, or {@code null} if there is no such feature
     */
    public static ProjectFeature findProjectFeature(Project project, String namespace)
    {
        for(ProjectFeature projectFeature : project.getFeatures())
        {
            String projectFeatureNS = projectFeature.getNamespace();
            // The argument is the receiver, so a null namespace throws, while features with a null
            // namespace never match. The first match wins.
            if(namespace.equals(projectFeatureNS))
                return projectFeature;
        }
        return null;
    }

    /**
     * Searches feature for common section with specified name.
     * @param feature the project feature to inspect
     * @param name the name to search for
     * @return the data section, or {@code null} if there is no such section
     */
    public static DataSection findDataSection(ProjectFeature feature, String name)
    {
        // Only common sections are searched; personal sections with the same name are ignored.
        for(DataSection section : feature.getCommonSections())
        {
            if(name.equals(section.getName()))
                return section;
        }
        return null;
    }

    /**
     * Searches feature for personal section that belongs to specified user.
     * @param feature the project feature to inspect
     * @param userId user id that the section belongs to
     * @param name the name to search for
     * @return the data section, or {@code null} if there is no such section
     */
    public static DataSection findPersonalSection(ProjectFeature feature, String userId, String name)
    {
        // Both the user and that user's part must exist; if either is missing the result is null
        // without scanning sections.
        ProjectUser projectUser = findProjectUser(feature.getProject(), userId);
        if(projectUser == null)
            return null;
        UserPart userPart = findUserPart(feature.getProject(), projectUser);
        if(userPart == null)
            return null;

        for(DataSection section : feature.getSections())
        {
            // Ownership is compared by identity. The name is checked only for sections owned by
            // this part, so a null name throws only when such a section exists.
            if(section.getBelongsTo() == userPart && name.equals(section.getName()))
                return section;
        }
        return null;
    }

    /**
     * @return user with specified user id, or {@code null} if there is no such user
     */
    public static ProjectUser findProjectUser(Project project, String userId)
    {
        for(ProjectUser projectUser : project.getProjectUsers())
        {
            // The stored id is the receiver: a user with a null id throws, while a null argument
            // matches nobody.
            if(projectUser.getUserId().equals(userId))
                return projectUser;
        }
        return null;
    }

    /**
     * @return user part, or {@code null} if there is no such user part
     */
    public static UserPart findUserPart(Project project, ProjectUser projectUser)
    {
        for(UserPart userPart : project.getUserParts())
        {
            // A user part whose user is null throws here.
            if(userPart.getUser().equals(projectUser))
                return userPart;
        }
        return null;
    }

    /**
     * Searches project for a project usage that matches the specified uri.
     * @param project the project to inspect
     * @param projectURI the uri to search for
     * @return the project usage, or {@code null} if there is no such usage
     */
    public static AbstractProjectUsage findProjectUsage(Project project, URI projectURI)
    {
        for(AbstractProjectUsage usage : project.getProjectUsages())
        {
            // A null uri throws; usages with a null uri never match.
            if(projectURI.equals(usage.getUsedProjectURI()))
                return usage;
        }
        return null;
    }
}
