/*
 * Project service that updates an attached project for a primary project's usage of it.
 * AttachedProjectVersionUpdater implements it and returns true when the version to load changed;
 * the context argument may be null.
 */
package com.quadalin.ci.persistence.local.spi;

import com.quadalin.ci.metamodel.project.ProjectUsage;
import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.PersistenceException;
import com.quadalin.ci.persistence.services.IProjectService;
import com.quadalin.ci.persistence.spi.ProjectUpdateContext;

import javax.annotation.CheckForNull;

import org.eclipse.core.runtime.IProgressMonitor;

public interface IAttachedProjectVersionUpdaterInternal extends IProjectService {
    boolean update(IProject primaryProject, ProjectUsage projectUsage, @CheckForNull ProjectUpdateContext ctx, IProgressMonitor monitor)
            throws PersistenceException;
}
