/*
 * Runs before binary migration, and only on a persistence without Binaries.properties. It rewrites
 * each stream by stripping options and properties attributes with EMapMigrator, then passing the
 * result through PersonalDataMigrator.
 */
package com.quadalin.ci.persistence.local.spi.migration;

import com.quadalin.ci.persistence.PersistenceRuntimeException;
import com.quadalin.ci.persistence.spi.local.IRenamingPersistence;

import java.io.IOException;
import java.io.InputStream;
import java.util.Set;

public class CombinedPreBinaryMigrator extends AbstractStaticDecompositionMigrator
{
	public CombinedPreBinaryMigrator()
	{
		super("Combined Pre-binary Migrator");
	}

	@Override
	protected boolean needsMigration(IRenamingPersistence source, ResourcePersistenceContext ctx)
	{
		Set resources = source.getResources();
		try
		{
			// An existing Binaries.properties marks the persistence as past this stage, so it is
			// skipped.
			return !resources.contains("Binaries.properties");
		}
		catch (PersistenceRuntimeException e)
		{
			throw e;
		}
	}

	@Override
	protected InputStream doMigrate(InputStream streamFromZip)
	{
		try
		{
			InputStream tmp = EMapMigrator.migrate(streamFromZip);
			// Same order as the first two steps of InputStreamMigrator.migrateDecompositionModel.
			return PersonalDataMigrator.migrate(tmp);
		}
		catch (IOException e)
		{
			throw new PersistenceRuntimeException(e);
		}
	}
}
