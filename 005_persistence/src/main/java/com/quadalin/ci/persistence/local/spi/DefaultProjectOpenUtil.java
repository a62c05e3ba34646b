/*
 * Opens a primary project only after an access check. defaultOpenProject asks the controller
 * whether the URI may be read and throws ProjectAccessException if not. Otherwise it passes the
 * repository, URI, options and monitor to the inherited openProject.
 */
package com.quadalin.ci.persistence.local.spi;

import com.quadalin.ci.persistence.IPrimaryProject;
import com.quadalin.ci.persistence.PersistenceException;
import com.quadalin.ci.persistence.ProjectOptions;
import com.quadalin.ci.persistence.local.decomposition.ProjectAccessException;
import com.quadalin.ci.persistence.spi.DefaultProjectRepository;
import com.quadalin.ci.persistence.spi.ProjectAccessController;
import com.quadalin.ci.persistence.spi.ProjectOpenUtil;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.common.util.URI;

public class DefaultProjectOpenUtil<T extends DefaultProjectRepository> extends ProjectOpenUtil<T> {
    private final ProjectAccessController projectAccessController;

    public DefaultProjectOpenUtil(ProjectAccessController projectAccessController) {
        this.projectAccessController = projectAccessController;
    }

    public IPrimaryProject defaultOpenProject(T repository, URI uri, ProjectOptions options, IProgressMonitor monitor) throws PersistenceException {
        try {
            // When this is built with DefaultProjectAccessController, the check never fails,
            // because that controller's canRead always returns true.
            if (!projectAccessController.canRead(uri)) {
                throw new ProjectAccessException();
            }
        } catch (RuntimeException pre) {
            throw pre;
        }
        return openProject(repository, uri, options, monitor);
    }
}
