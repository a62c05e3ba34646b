/*
 * Share event for a single resource; the base class keeps the project and type, and this class
 * keeps the resource URI and property map.
 */
package com.quadalin.ci.persistence.sharing;

import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.local.sharing.ProjectShareEventImpl;

import java.util.Map;

import org.eclipse.emf.common.util.URI;

public class ProjectResourceShareEventImpl extends ProjectShareEventImpl implements ProjectResourceShareEvent  {

	private URI resourceURI;
	/**
	 * Stored by reference, so later changes the caller makes to the map show through
	 * getProperties.
	 */
	private Map<String, String> map;

	public ProjectResourceShareEventImpl(IProject project, ProjectShareEventType eventType, URI resourceURI, Map<String, String> map) {
		super(project, eventType);
		this.resourceURI = resourceURI;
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
