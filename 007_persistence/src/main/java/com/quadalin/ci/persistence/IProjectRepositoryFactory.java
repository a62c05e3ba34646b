/*
 * Builds a project repository from a location given as java.net.URI, not EMF URI.
 */
package com.quadalin.ci.persistence;

import java.net.URI;

public interface IProjectRepositoryFactory {

	IProjectRepository createProjectRepository(URI locationURI);
}
