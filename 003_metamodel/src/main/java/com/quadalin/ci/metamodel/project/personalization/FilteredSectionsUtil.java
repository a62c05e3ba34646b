package com.quadalin.ci.metamodel.project.personalization;

import com.quadalin.ci.metamodel.project.DataSection;
import com.quadalin.ci.metamodel.project.ProjectFeature;
import com.quadalin.ci.services.SingletonServiceDiscovery;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FilteredSectionsUtil {
    /**
     * Get common sections and sections that belong to current user
     *
     * @param feature feature to get sections from
     * @return list of accessible sections
     */
    public static List<DataSection> getAccessibleSections(ProjectFeature feature) {
        // The filter's list is copied into a set so each check in the loop is a hash lookup, not a
        // list scan. This call throws if no IPersonalSectionsFilter is registered, so this method
        // throws too.
        Set<DataSection> personalSectionSet = new HashSet<DataSection>(getPersonalSections(feature));
        List<DataSection> result = new ArrayList<DataSection>();
        for (DataSection section : feature.getSections()) {
            // A section with no owner is common and always kept. An owned section is kept only if
            // the filter reported it as personal. The result keeps the order of
            // feature.getSections().
            if (section.getBelongsTo() == null || personalSectionSet.contains(section)) {
                result.add(section);
            }
        }
        return result;
    }

    /**
     * Get sections that belongs to current user
     *
     * @param feature feature to get sections from
     * @return list of personal sections
     */
    public static List<DataSection> getPersonalSections(ProjectFeature feature) {
        IPersonalSectionsFilter personalSectionFilter = (IPersonalSectionsFilter) SingletonServiceDiscovery
            .INSTANCE.getService(IPersonalSectionsFilter.class);
        // Fails loudly rather than returning an empty list, so a missing service is never mistaken
        // for "no personal sections".
        if (personalSectionFilter == null) {
            throw new RuntimeException("IPersonalSectionsFilter not registered");
        }
        return personalSectionFilter.getPersonalSections(feature);
    }

    /**
     * Get common sections. Common section is the one that does not belong to any persons
     *
     * @param feature feature to get sections from
     * @return list of common sections
     */
    public static List<DataSection> getCommonSections(ProjectFeature feature) {
        List<DataSection> result = new ArrayList<DataSection>();
        for (DataSection section : feature.getSections()) {
            // This is the same ownership test that getAccessibleSections uses for its common part.
            if (section.getBelongsTo() == null) {
                result.add(section);
            }
        }
        return result;
    }
}
