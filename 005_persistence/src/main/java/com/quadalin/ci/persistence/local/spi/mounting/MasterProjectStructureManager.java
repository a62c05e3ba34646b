/*
 * Declares a project service that refreshes the master project's structure, either as a whole or
 * for one feature change, with a flag telling whether the call comes from an event, plus a hook
 * for the end of a complex operation.
 */
package com.quadalin.ci.persistence.local.spi.mounting;

import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.PersistenceException;
import com.quadalin.ci.persistence.local.internal.mounting.FeatureChange;
import com.quadalin.ci.persistence.services.IProjectService;

import org.eclipse.core.runtime.IProgressMonitor;

public interface MasterProjectStructureManager extends IProjectService
{
    void updateProjectStructure( boolean fromEvent, IProgressMonitor monitor ) throws PersistenceException;

    public void updateProjectStructure( FeatureChange change, boolean fromEvent, IProgressMonitor monitor )
            throws PersistenceException;

    public void updateMountingInTheEndOfComplexOperation( IProject project );
}
