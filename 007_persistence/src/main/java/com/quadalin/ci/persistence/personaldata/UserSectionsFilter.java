/*
 * Selects the data sections of a project feature that belong to the current user. When the feature
 * lies in a resource, that resource's project is found through the singleton
 * IProjectResourceProvider, and the current user id is taken from the project's repository.
 * Sections whose owning user part names that id are copied into a new list. A feature outside any
 * resource gets its own section list back unfiltered.
 */
package com.quadalin.ci.persistence.personaldata;

import com.quadalin.ci.metamodel.project.DataSection;
import com.quadalin.ci.metamodel.project.ProjectFeature;
import com.quadalin.ci.metamodel.project.UserPart;
import com.quadalin.ci.metamodel.project.personalization.IPersonalSectionsFilter;
import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.IProjectResourceProvider;
import com.quadalin.ci.services.SingletonServiceDiscovery;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.emf.ecore.resource.Resource;

public class UserSectionsFilter implements IPersonalSectionsFilter {

    @Override
    public List<DataSection> getPersonalSections(ProjectFeature feature) {

        Resource resource = feature.eResource();
        if (resource != null) {
            IProjectResourceProvider provider = SingletonServiceDiscovery.INSTANCE.getService(IProjectResourceProvider.class);
            IProject project = provider.getProject(resource);
            if (project == null) {
                // A resource with no known project is treated as an error rather than giving an
                // empty result.
                throw new RuntimeException("Project not found for ProjectFeature resource " + resource);
            }
            String currentUserId = CurrentUserUtil.getCurrentUserId(project.getProjectRepository());

            List<DataSection> sections = new ArrayList<DataSection>();

            for (DataSection s : feature.getSections()) {
                UserPart user = s.getBelongsTo();
                // Sections with no user part are never returned on this path.
                if (user != null) { //only sections belonging to the current user

                    // The match is exact via String.equals; user.getUser() is used without a null
                    // check.
                    if (currentUserId.equals(user.getUser().getUserId())) {
                        sections.add(s);
                    }
                }

            }
            return sections;
        } else {
            //returns all sections - without any check
            return feature.getSections();
        }
    }
}
