package com.quadalin.ci.persistence.local.spi.migration;

import com.quadalin.ci.persistence.spi.IResourcePersistence;

/**
 * Every method is called before the wrapped persistence acts. An unchecked exception stops that
 * action.
 */
public interface ResourcePersistenceListener {

	/**
	 * Notification about starting write method in resource persistence
	 */
	void writingResource(IResourcePersistence persistence, String resourceName, ResourcePersistenceContext context);

	/**
	 * Notification about starting delete method in resource persistence
	 */
	void deletingResource(IResourcePersistence persistence, String resourceName, ResourcePersistenceContext context);

	/**
	 * Notification on commit of resources. Occurs before persistence is commited
	 */
	void committingPersistence(IResourcePersistence persistence, ResourcePersistenceContext context);
}
