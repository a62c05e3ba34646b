package com.quadalin.ci.persistence.spi.local;

import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.PersistenceException;
import com.quadalin.ci.persistence.spi.decomposition.ImportedUsagesHandler;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Imported usages handler for local projects that, on an incoming usage from a local project, imports it shallowly
 * into the current primary project.
 */
public class LocalImportedUsagesHandler implements ImportedUsagesHandler {

    LocalAttachedProject project;

    public LocalImportedUsagesHandler(LocalAttachedProject project) {
        this.project = project;
    }

    public void outgoingUsageImported(IProject elementImport, IProgressMonitor monitor) throws PersistenceException {
        // nothing to do
    }

    public void incomingUsageImported(IProject user, IProgressMonitor monitor) throws PersistenceException {

        // Only users implementing ILocalProjectInternal are imported; others are ignored. The cast
        // assumes the primary project is a LocalPrimaryProject, otherwise ClassCastException.
        if (user instanceof ILocalProjectInternal) {

            // we can import only local projects

            ((LocalPrimaryProject) project.getPrimaryProject()).importShallowOnLoad(user, project, monitor);
        }
    }

    public IProject getProject() {
        return project;
    }

}
