package com.quadalin.ci.persistence;

import java.io.IOException;
import java.util.Collection;
import java.util.Map;

import javax.annotation.Nonnull;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;

/**
 * Creates, reads and persists a project's named EMF resources within a single resource set.
 */
public interface IProjectResourceManager {
	/**
	 * @return Collection of the resource names
	 */
	Collection<String> getResourceNames();

	/**
	 * Looks up a resource by one of the names from getResourceNames. forceLoad controls loading.
	 */
	Resource getResource(String resourceName, boolean forceLoad);

	/**
	 * Returns URI that could be used to access resource with given name.
	 * 
	 * @return URI of the given resource or <code>null</code> if it is not
	 *         available.
	 */
	URI getResourceURI(String resourceName);

	/**
	 * Creates empty model resource
	 * 
	 * @param resourceName
	 *            Name of the resource to create
	 * @return created resource
	 */
	Resource createResource(String resourceName);

	/**
	 * save, load, unload and delete report failures as IOException, not PersistenceException.
	 */
	void save(Resource resource, Map<?, ?> options) throws IOException;

	void load(Resource resource, Map<?, ?> options) throws IOException;

	void unload(Resource resource, Map<?, ?> options) throws IOException;

	void delete(Resource resource, Map<?, ?> options) throws IOException;

	/**
	 * Get resource set for current manager; resource set is created on demand for
	 * the new manager; thus, for the existing manager, invoking this method always
	 * returns the same resource set.
	 * @return Resource set for the manager
	 */
	@Nonnull
	ResourceSet getResourceSet();
}
