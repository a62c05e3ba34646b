package com.quadalin.ci.persistence.spi;

import com.quadalin.ci.persistence.PersistenceException;
import com.quadalin.ci.persistence.services.IProjectService;
import com.quadalin.ci.persistence.versioning.IVersionDescriptor;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Attached project service used to get/set the versioning related information of the
 * attached project, e.g. the version of the attached project.
 */
public interface IAttachedProjectVersioningServiceInternal extends IProjectService
{
    /**
     * Takes a monitor and may throw, so setting the version can involve persistence work.
     */
    public void setVersionToLoad(IVersionDescriptor version, IProgressMonitor monitor) throws PersistenceException;

    /**
     * Counterpart of setVersionToLoad.
     */
    public IVersionDescriptor getVersionToLoad();
}
