package com.quadalin.ci.persistence.local.sharing;

import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.sharing.ProjectResourceShareEvent;
import com.quadalin.ci.persistence.sharing.ProjectShareEventType;

import java.util.Map;

import org.eclipse.emf.common.util.URI;

/**
 * Resource share event implementation.
 */
public class ProjectResourceShareEventImpl extends ProjectShareEventImpl implements ProjectResourceShareEvent {

	private URI resourceURI;
	private Map<String, String> map;

	/**
	 * @param project project
	 * @param eventType type of the event
	 * @param resourceURI URI of destination resources
	 * @param map share properties
	 */
	public ProjectResourceShareEventImpl(IProject project,
			ProjectShareEventType eventType, URI resourceURI,  Map<String, String> map) {
		super(project, eventType);
		this.resourceURI = resourceURI;
		// The map is kept by reference, so later changes by the caller show through getProperties.
		this.map = map;
	}

	@Override
	public URI getResourceURI() {
		return resourceURI;
	}

	@Override
	public Map<String, String> getProperties() {
		return map;
	}

}
