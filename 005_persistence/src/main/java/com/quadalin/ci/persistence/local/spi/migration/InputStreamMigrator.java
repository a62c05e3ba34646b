/*
 * Chooses the migration for a stream by namespace. Metamodel streams go through EMapMigrator,
 * PersonalDataMigrator and the locator migrator in that order. Other namespaces starting with
 * "com.quadalin." get internal binary object migration, and the rest pass through unchanged.
 */
package com.quadalin.ci.persistence.local.spi.migration;

import com.quadalin.ci.persistence.local.spi.resources.ResourceInfo;

import java.io.IOException;
import java.io.InputStream;

public class InputStreamMigrator
{
	/**
	 * Single instances are reused on every call to this object.
	 */
	private StreamLocatorMigrator locatorMigrator = new StreamLocatorMigrator();
	private InternalBinaryObjectMigrator boMigrator = new InternalBinaryObjectMigrator();
	private static final String QUADALIN_NAMESPACE_PREFIX = "com.quadalin.";

	/**
	 * Metamodel streams get the decomposition chain, and other "com.quadalin." namespaces get
	 * internal binary object migration. Anything else is returned unchanged.
	 */
	public InputStream migrate(ResourceInfo resInfo, InputStream is) throws IOException
	{
		InputStream toReturn = is;
		String namespace = resInfo.getNamespace();
		// The exact metamodel check must come first, since that namespace also starts with the
		// "com.quadalin." prefix.
		if ("com.quadalin.ci.metamodel".equals(namespace))
		{
			toReturn = migrateDecompositionModel(is);
		}
		else
		{
			if (namespace.startsWith(QUADALIN_NAMESPACE_PREFIX))
			{
				toReturn = migrateUserData(is);
			}
		}
		return toReturn;
	}

	public InputStream migrateDecompositionModel(InputStream is) throws IOException
	{
		InputStream tmp = EMapMigrator.migrate(is);
		tmp = PersonalDataMigrator.migrate(tmp);
		// Locator migration runs last, on text already stripped of attributes and passed through
		// PersonalDataMigrator.
		return locatorMigrator.migrate(tmp);
	}

	private InputStream migrateUserData(InputStream is) throws IOException
	{
		return boMigrator.migrate(is);
	}
}
