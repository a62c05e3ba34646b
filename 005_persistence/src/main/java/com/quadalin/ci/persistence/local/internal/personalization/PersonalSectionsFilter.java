/*
 * Picks from a project feature the data sections that belong to the default user. The feature's
 * resource is mapped to its project through the registered IProjectResourceProvider, and the
 * default user id comes from PersonalSectionUtil. Each section's owning user part is then compared
 * with that id. getPersonalSections only casts a generic ProjectFeature and delegates.
 */
package com.quadalin.ci.persistence.local.internal.personalization;

import com.quadalin.ci.metamodel.local.project.LocalDataSection;
import com.quadalin.ci.metamodel.local.project.LocalProjectFeature;
import com.quadalin.ci.metamodel.local.project.LocalProjectUser;
import com.quadalin.ci.metamodel.local.project.LocalUserPart;
import com.quadalin.ci.metamodel.local.project.personalization.LocalPersonalSectionsFilter;
import com.quadalin.ci.metamodel.project.ProjectFeature;
import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.IProjectResourceProvider;
import com.quadalin.ci.services.SingletonServiceDiscovery;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.emf.ecore.resource.Resource;

public class PersonalSectionsFilter implements LocalPersonalSectionsFilter
{
    public List<LocalDataSection> getUserSections(LocalProjectFeature pf)
    {
        Resource resource = pf.eResource();
        // A feature not contained in a resource gets its full section list back, unfiltered,
        // straight from getSections.
        if (resource != null)
        {
            IProjectResourceProvider provider = (IProjectResourceProvider) SingletonServiceDiscovery.INSTANCE.getService(IProjectResourceProvider.class);
            IProject project = provider.getProject(resource);
            if (project != null)
            {
                String defaultUserId = PersonalSectionUtil.getDefaultUserId(project.getProjectRepository());
                List<LocalDataSection> myPersonalSections = new ArrayList();
                Iterator iterator = pf.getSections().iterator();

                while (iterator.hasNext())
                {
                    LocalDataSection section = (LocalDataSection) iterator.next();
                    LocalUserPart userPart = section.getBelongsTo();
                    // Sections without a user part are left out, and so are those whose user id
                    // differs from the default id. With the default id "default", a section owned
                    // by user "default" is kept.
                    if (userPart != null)
                    {
                        LocalProjectUser projectUser = userPart.getUser();
                        if (defaultUserId.equals(projectUser.getUserId()))
                        {
                            myPersonalSections.add(section);
                        }
                    }
                }

                return myPersonalSections;
            }
            else
            {
                // A feature whose resource belongs to no project is an error, not an empty result.
                throw new RuntimeException("Project not found for ProjectFeature resource " + resource);
            }
        }
        else
        {
            return pf.getSections();
        }
    }

    public List getPersonalSections(ProjectFeature pf)
    {
        return this.getUserSections((LocalProjectFeature) pf);
    }
}
