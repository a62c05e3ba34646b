package com.quadalin.ci.persistence.relocate;

import com.quadalin.ci.persistence.ProjectDescriptor;

import org.eclipse.emf.common.util.URI;

/**
 * Project matcher interface is used to resolve existing target locations of project.
 * When resolved target project location is different than originally requested in
 * project relocator configurator, all compound project references are replaced to point
 * re-used project. If matcher maps project source URI to project target URI, project
 * re-location could be omitted.
 */
public interface IProjectMatcher {

    /**
     * Tries to find this source project in target locations.
     *
     * @param projectURI the URI of source project to find, can be <code>null</code>.
     * @return target location of project or <code>null</code> if no such a project
     *         found.
     */
    URI findMatch(URI projectURI);

    /**
     * Gets project location name. This information is used in case when project
     * re-location is performed. In this case references to compound source projects
     * should be mapped to target project.
     *
     * @param sourceDesc the source project descriptor.
     * @return relocate name to use.
     */
    String getRelocateName(ProjectDescriptor sourceDesc);

}
