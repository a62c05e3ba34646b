package com.quadalin.ci.persistence.relocate;

import org.eclipse.emf.common.util.URI;

/**
 * Relocate action interface.
 */
public interface IProjectRelocateAction extends IProjectAction {

    /**
     * Gets target project name.
     *
     * @return target project name
     */
    String getProjectName();

    /**
     * Sets target project name.
     *
     * @param projectName the project name.
     */
    void setProjectName(String projectName);

    /**
     * Gets target project location.
     *
     * @return target project location.
     */
    URI getProjectLocation();

    /**
     * Sets target project location.
     *
     * @param projectLocation project location instance of {@link URI}
     */
    void setProjectLocation(URI projectLocation);

}
