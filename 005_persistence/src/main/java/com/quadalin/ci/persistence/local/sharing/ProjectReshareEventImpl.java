package com.quadalin.ci.persistence.local.sharing;

import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.sharing.ProjectReshareEvent;
import com.quadalin.ci.persistence.sharing.ProjectShareEventType;

import org.eclipse.emf.common.util.URI;

/**
 * Project resharing event implementation.
 */
public class ProjectReshareEventImpl extends ProjectShareEventImpl implements ProjectReshareEvent {

	private IProject resharedProject;
	private URI uri;

	/**
	 * @param project project
	 * @param eventType type of the event
	 * @param resharedProject project which is being reshared
	 * @param uri URI of destination resources
	 */
	public ProjectReshareEventImpl(IProject project, ProjectShareEventType eventType, IProject resharedProject, URI uri) {
		// resharedProject is stored as given and may be null, as getResharedProject is declared
		// @CheckForNull.
		super(project, eventType);
		this.uri = uri;
		this.resharedProject = resharedProject;
	}

	@Override
	public IProject getResharedProject() {
		return resharedProject;
	}

	/**
	 * Returns the URI exactly as passed to the constructor.
	 */
	@Override
	public URI getProjectURI() {
		return uri;
	}
}
