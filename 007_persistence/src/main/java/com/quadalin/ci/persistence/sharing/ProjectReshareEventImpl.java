/*
 * Reshare event in which the base class holds the source project and event type, and this class
 * the reshared project and URI.
 */
package com.quadalin.ci.persistence.sharing;

import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.local.sharing.ProjectShareEventImpl;

import org.eclipse.emf.common.util.URI;

public class ProjectReshareEventImpl extends ProjectShareEventImpl implements ProjectReshareEvent {

	/**
	 * Both values are stored as passed and never changed afterwards.
	 */
	private IProject resharedProject;
    private URI uri;

	public ProjectReshareEventImpl(IProject project, ProjectShareEventType eventType, IProject resharedProject, URI uri) {
		super(project, eventType);
        this.uri = uri;
		this.resharedProject = resharedProject;
	}

    /**
     * @return the resharedProject, or null if none was given.
     */
    @Override
    public IProject getResharedProject() {
        return resharedProject;
    }

    @Override
    public URI getProjectURI() {
        return uri;
    }
}
