package com.quadalin.ci.persistence.spi.local;

import org.eclipse.emf.ecore.resource.URIHandler;

/**
 * Handler processing URIs for a project.
 */
public interface LocalProjectURIHandler extends URIHandler {
	/**
	 * Get identifier of project to which this handler belongs.
	 * 
	 * @return The local project identifier.
	 */
	public String getProjectID();
}
