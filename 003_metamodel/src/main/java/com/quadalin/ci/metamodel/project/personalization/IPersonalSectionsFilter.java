package com.quadalin.ci.metamodel.project.personalization;

import com.quadalin.ci.metamodel.project.DataSection;
import com.quadalin.ci.metamodel.project.ProjectFeature;

import java.util.List;

/**
 * Looked up through SingletonServiceDiscovery by FilteredSectionsUtil. With no registered
 * implementation, that lookup throws.
 */
public interface IPersonalSectionsFilter {
    /**
     * List sections that being treated personal once
     *
     * @param feature feature to list setions from
     */
    List<DataSection> getPersonalSections(ProjectFeature feature);
}
