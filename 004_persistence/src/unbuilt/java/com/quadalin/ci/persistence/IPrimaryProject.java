package com.quadalin.ci.persistence;

import com.quadalin.annotation.OpenApiAll;

import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Represents data from primary project's location.
 *
 */
@OpenApiAll
public interface IPrimaryProject extends IProject {

    /**
     * @return list of all attached projects
     */
    List<IAttachedProject> getProjects();

    /**
     * Close this project
     *
     * @param monitor progress monitor, which can be used to report status
     */
    void close(IProgressMonitor monitor);

    /**
     * No method reopens a project, so once this returns true, calling close again does nothing
     * useful.
     */
    boolean isClosed();
}
