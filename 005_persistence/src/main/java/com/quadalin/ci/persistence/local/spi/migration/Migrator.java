package com.quadalin.ci.persistence.local.spi.migration;

import com.quadalin.ci.persistence.spi.local.IRenamingPersistence;
import com.quadalin.ci.persistence.spi.IResourcePersistence;

import java.io.InputStream;

/**
 * Implement this interface or subclass in order to migrate old resources in old local repo to newer version that
 * would be AS-IS compatible with current version. <br/>
 * If migrator requires to be notified of methods trigerred on persistence - implement also {@link ResourcePersistenceListener}
 * interface and migrator will be notified on method triggered.
 */
public interface Migrator {

	/**
	 * @return printable name
	 */
	String getPrintableName();

	/**
	 * Called when the wrapping persistence is built and after each update, in registration order.
	 * An unchecked exception aborts the whole migration.
	 */
	void migrateResources(IRenamingPersistence persistence, ResourcePersistenceContext context);

	/**
	 * Called on every non-null read. When it returns true, migrateInputStream must return a
	 * non-null stream, which replaces the input for later migrators.
	 */
	boolean isStreamMigrationNeeded(IResourcePersistence persistence, String streamId, ResourcePersistenceContext context);

	InputStream migrateInputStream(IResourcePersistence persistence, InputStream stream, String streamId, ResourcePersistenceContext context);
}
