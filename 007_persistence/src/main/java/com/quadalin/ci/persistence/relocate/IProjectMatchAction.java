package com.quadalin.ci.persistence.relocate;

import org.eclipse.emf.common.util.URI;

/**
 * Match action identifies existing target location of project that should be
 * re-used.
 */
public interface IProjectMatchAction extends IProjectAction {

    /**
     * Sets URI of existing target project. Relations that points to source project
     * refer target project will be re-targeted to new location.
     *
     * @param targetProjectUri URI of existing target project
     */
    void setProjectURI(URI targetProjectUri);

    /**
     * Gets URI of existing target project. Relations that points to source project refer
     * target project will be re-targeted to new location.
     *
     * @return URI of existing target project
     */
    URI getProjectURI();
}
