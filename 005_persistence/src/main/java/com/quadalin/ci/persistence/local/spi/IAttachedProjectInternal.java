/*
 * Internal view of an attached project that adds shallow loading against a primary project and
 * usage, and a manually-reachable flag. The flag is held as a Boolean, so it may also be null.
 */
package com.quadalin.ci.persistence.local.spi;

import com.quadalin.ci.metamodel.project.ProjectUsage;
import com.quadalin.ci.persistence.IAttachedProject;
import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.PersistenceException;
import com.quadalin.ci.persistence.spi.IProjectInternal;

import org.eclipse.core.runtime.IProgressMonitor;

public interface IAttachedProjectInternal extends IAttachedProject, IProjectInternal {
    void loadShallow(IProject pimaryProject, ProjectUsage usage, IProgressMonitor monitor) throws PersistenceException;

    void setManuallyReachable(Boolean manuallyReachable);

    Boolean getManuallyReachable();
}
