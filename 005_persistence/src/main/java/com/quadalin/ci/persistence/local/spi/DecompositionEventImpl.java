/*
 * Event carrying the details of a decomposition change: the primary project, the attached project
 * and its URI, the attachment configuration and the decomposition manager. ProjectEventImpl keeps
 * the event type and source. All of these are fixed at construction. Only the progress monitor can
 * change, and it stays null until setProgressMonitor is called, so listeners reading it must allow
 * for null.
 */
package com.quadalin.ci.persistence.local.spi;

import com.quadalin.ci.persistence.IPrimaryProject;
import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.ProjectEventType;
import com.quadalin.ci.persistence.DecompositionEvent;
import com.quadalin.ci.persistence.decomposition.IProjectDecompositionManager;
import com.quadalin.ci.persistence.decomposition.ProjectAttachmentConfiguration;
import com.quadalin.ci.persistence.spi.decomposition.ProjectEventImpl;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.common.util.URI;

public class DecompositionEventImpl extends ProjectEventImpl implements DecompositionEvent {
    private IPrimaryProject primaryProject ;
    private IProject attacheProject ;
    private ProjectAttachmentConfiguration config;
    private URI uriAttachecdProject;
    private IProjectDecompositionManager decompositionManager;
    /**
     * Not set by the constructor; the code that sends the event attaches it afterwards through
     * setProgressMonitor.
     */
    private IProgressMonitor monitor ;

    public DecompositionEventImpl(IPrimaryProject primaryProject, ProjectEventType type, IProject source, IProject attacheProject,
            URI uriAttachecdProject, ProjectAttachmentConfiguration config, IProjectDecompositionManager decompositionManager) {
        // The source is passed separately from primaryProject, so the two may be different
        // projects.
        super(type, source);
        this.primaryProject = primaryProject;
        this.attacheProject = attacheProject;
        this.config = config;
        this.uriAttachecdProject = uriAttachecdProject;
        this.decompositionManager = decompositionManager;

    }


    @Override
    public IPrimaryProject getPrimaryProject() {
        return this.primaryProject;
    }

    @Override
    public IProject getAttachedProject() {
        return this.attacheProject;
    }

    @Override
    public ProjectAttachmentConfiguration getConfig() {
        return config;
    }

    @Override
    public URI getAttachedURIProject() {
        return uriAttachecdProject;
    }

    @Override
    public IProjectDecompositionManager getProjectDecompositionManager() {
        return this.decompositionManager;
    }


    @Override
    public IProgressMonitor getProgressMonitor() {
        return this.monitor;
    }

    public void setProgressMonitor(IProgressMonitor monitor){
        this.monitor = monitor;
    }

}
