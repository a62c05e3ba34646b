/*
 * Migrates binary resources in two ways. During migrateResources, a persistence without
 * Binaries.properties gets the superclass decomposition pass with a fresh StreamLocatorMigrator,
 * then stream renames and an index. It also records in binaryMigrationState each resource whose
 * bytes still need stream locator or internal binary object migration. That migration is applied
 * only when the resource is read through migrateInputStream. The state lives in
 * BinaryMigrationState.properties and is reloaded and pruned when Binaries.properties already
 * exists. doMigrate, buildIndex and renameBinaryResources use loMigrator, which starts null and is
 * set only by migrateResources, so they must not run before it.
 */
package com.quadalin.ci.persistence.local.spi.migration;

import com.quadalin.ci.persistence.PersistenceRuntimeException;
import com.quadalin.ci.persistence.local.spi.files.BinaryStreamContainer;
import com.quadalin.ci.persistence.local.spi.files.IRenamingPersistence;
import com.quadalin.ci.persistence.local.spi.files.IResourceInfoDecoder;
import com.quadalin.ci.persistence.local.spi.files.IResourceInfoEncoder;
import com.quadalin.ci.persistence.local.spi.files.IResourcePersistence;
import com.quadalin.ci.persistence.local.spi.resources.ResourceInfo;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class BinaryResourcesMigrator extends AbstractStaticDecompositionMigrator implements ResourcePersistenceListener
{
	/**
	 * One instance serves every internal binary object migration done on read, unlike the stream
	 * locator path, which builds a new migrator per stream.
	 */
	private final InternalBinaryObjectMigrator migrator = new InternalBinaryObjectMigrator();
	// names of resources whose binary content still has to be migrated when read
	private final Properties binaryMigrationState = new Properties();
	private static final String MIGRATION_STATE = "BinaryMigrationState.properties";
	/**
	 * Gathers stream locations and renames while the superclass pass runs; renameBinaryResources
	 * and buildIndex read them afterwards.
	 */
	private StreamLocatorMigrator loMigrator = null;

	public BinaryResourcesMigrator()
	{
		super("Binary Resources Migrator");
	}

	@Override
	public void migrateResources(IRenamingPersistence source, ResourcePersistenceContext ctx)
	{
		try
		{
			IResourceInfoDecoder decoder = ctx.getDecoder();
			IResourceInfoEncoder indexEncoder = ctx.getEncoder();
			// Cleared so entries from an earlier call on another persistence do not carry over.
			binaryMigrationState.clear();
			Set resources = source.getResources();
			// Binaries.properties decides the path: without it the full conversion runs; with it
			// only the saved state is reloaded and pruned.
			if (!resources.contains("Binaries.properties"))
			{
				// A fresh migrator per pass keeps renames and locations limited to this
				// persistence.
				loMigrator = new StreamLocatorMigrator();
				super.migrateResources(source, ctx);
				// Renames and the index both come from data loMigrator collected during the
				// superclass pass, so they must follow it.
				renameBinaryResources(source);
				buildIndex(source, indexEncoder);
				Iterator resourceIterator = resources.iterator();
				while (resourceIterator.hasNext())
				{
					String resourceName = (String)resourceIterator.next();
					ResourceInfo resourceInfo = decoder.getResourceInfo(resourceName);
					if (resourceInfo == null)
					{
						// Resources the decoder cannot describe are never marked and later pass
						// through unchanged.
						continue;
					}
					if (needsStreamLocatorMigration(resourceInfo) || needsInternalBoMigration(resourceInfo))
					{
						// The value is irrelevant: isBinaryMigrationRequired only checks that the
						// key is present.
						binaryMigrationState.setProperty(resourceName, Boolean.FALSE.toString());
					}
				}
			}
			else
			{
				if (resources.contains(MIGRATION_STATE))
				{
					InputStream migrationState = source.getResourceAsInputStream(MIGRATION_STATE);
					try
					{
						binaryMigrationState.load(migrationState);
					}
					finally
					{
						migrationState.close();
					}
					// drop entries for resources that no longer exist
					Iterator iterator = new ArrayList(binaryMigrationState.stringPropertyNames()).iterator();
					// Iterating over a separate list lets entries be removed from
					// binaryMigrationState inside the loop.
					while (iterator.hasNext())
					{
						String resourceName = (String)iterator.next();
						if (!resources.contains(resourceName))
						{
							binaryMigrationState.remove(resourceName);
						}
					}
				}
			}
			// Saved on both paths; if no entries remain, storeBinaryMigrationState only deletes
			// the file.
			storeBinaryMigrationState(source);
		}
		catch (IOException e)
		{
			throw new PersistenceRuntimeException(e);
		}
	}

	@Override
	protected InputStream doMigrate(InputStream streamFromZip)
	{
		try
		{
			return loMigrator.migrate(streamFromZip);
		}
		catch (IOException e)
		{
			throw new PersistenceRuntimeException(e);
		}
	}

	@Override
	protected boolean needsMigration(IRenamingPersistence source, ResourcePersistenceContext ctx)
	{
		// Always true; the Binaries.properties check in migrateResources chooses between full
		// conversion and reloading state.
		return true;
	}

	@Override
	public boolean isStreamMigrationNeeded(IResourcePersistence source, String resourceName, ResourcePersistenceContext ctx)
	{
		// Only resources still listed in the state are migrated on read, so each is handled until
		// a write or delete removes its entry.
		return isBinaryMigrationRequired(resourceName);
	}

	@Override
	public InputStream migrateInputStream(IResourcePersistence source, InputStream toMigrate, String resourceName, ResourcePersistenceContext ctx)
	{
		try
		{
			ResourceInfo resInfo = ctx.getDecoder().getResourceInfo(resourceName);
			if (resInfo == null)
			{
				// Resources unknown to the decoder are returned as they are.
				return toMigrate;
			}
			// The two checks are exclusive. Namespace "proxy" with "com.quadalin.ci.metamodel" in
			// the name gets stream locator migration; any other "proxy" resource gets internal
			// binary object migration.
			if (needsStreamLocatorMigration(resInfo))
			{
				toMigrate = migrateStreamLocator(toMigrate);
			}
			else
			{
				if (needsInternalBoMigration(resInfo))
				{
					toMigrate = migrateInternalBo(toMigrate);
				}
			}
		}
		catch (PersistenceRuntimeException e)
		{
			throw e;
		}
		return toMigrate;
	}

	@Override
	public void writingResource(IResourcePersistence source, String resourceName, ResourcePersistenceContext ctx)
	{
		// After a write the resource is no longer migrated on read.
		setBinaryMigrationNotRequired(source, resourceName);
	}

	@Override
	public void deletingResource(IResourcePersistence source, String resourceName, ResourcePersistenceContext ctx)
	{
		setBinaryMigrationNotRequired(source, resourceName);
	}

	@Override
	public void committingPersistence(IResourcePersistence source, ResourcePersistenceContext ctx)
	{
		// The state is persisted at commit, in addition to each removal in
		// setBinaryMigrationNotRequired.
		storeBinaryMigrationState(source);
	}

	private void setBinaryMigrationNotRequired(IResourcePersistence source, String resourceName)
	{
		try
		{
			Object ret = this.binaryMigrationState.remove(resourceName);
			// The file is rewritten only when an entry was actually removed, so repeated writes of
			// one resource store it once.
			if (ret != null)
			{
				storeBinaryMigrationState(source);
			}
		}
		catch (PersistenceRuntimeException e)
		{
			throw e;
		}
	}

	private InputStream migrateInternalBo(InputStream toMigrate)
	{
		return this.migrator.migrate(toMigrate);
	}

	private InputStream migrateStreamLocator(InputStream toMigrate)
	{
		try
		{
			// A new instance per stream keeps reads from adding to loMigrator's locations and
			// renames.
			StreamLocatorMigrator migrator = new StreamLocatorMigrator();
			return migrator.migrate(toMigrate);
		}
		catch (IOException e)
		{
			throw new PersistenceRuntimeException(e);
		}
	}

	private boolean isBinaryMigrationRequired(String resourceName)
	{
		return this.binaryMigrationState.containsKey(resourceName);
	}

	private boolean needsStreamLocatorMigration(ResourceInfo resInfo)
	{
		String namespace = resInfo.getNamespace();
		String resourceName = resInfo.getResourceName();
		try
		{
			// True only for namespace "proxy" whose resource name contains the metamodel package;
			// the namespace "com.quadalin.ci.metamodel" itself gives false.
			if (namespace.equals("proxy"))
			{
				return resourceName.contains("com.quadalin.ci.metamodel");
			}
		}
		catch (PersistenceRuntimeException e)
		{
			throw e;
		}
		return false;
	}

	private void buildIndex(IResourcePersistence outputPersistence, IResourceInfoEncoder encoder) throws IOException
	{
		// Each locator resource is keyed by its encoded stream id and maps to the stream ids found
		// for it.
		Map<String, Set<String>> index = new HashMap<String, Set<String>>();
		Map<ResourceInfo, Set<String>> locatorToIds = this.loMigrator.getStreamsLocation();
		Iterator iterator = locatorToIds.entrySet().iterator();
		while (iterator.hasNext())
		{
			Map.Entry<ResourceInfo, Set<String>> entry = (Map.Entry)iterator.next();
			Set streamIds = (Set)entry.getValue();
			index.put(encoder.getStreamId((ResourceInfo)entry.getKey()), streamIds);
		}
		BinaryStreamContainer.writeIndex(index, outputPersistence);
	}

	/**
	 * For "com.quadalin.x", true; for "com.quadalin.ci.metamodel", false; for "proxy", true unless
	 * the resource name contains the metamodel package; for anything else, false.
	 */
	private boolean needsInternalBoMigration(ResourceInfo resInfo)
	{
		String namespace = resInfo.getNamespace();
		if (namespace.equals("proxy"))
		{
			String resourceName = resInfo.getResourceName();
			try
			{
				return !resourceName.contains("com.quadalin.ci.metamodel");
			}
			catch (PersistenceRuntimeException e)
			{
				throw e;
			}
		}
		try
		{
			// The prefix includes the trailing dot, so "com.quadalinx" does not match while
			// "com.quadalin.x" does.
			if (namespace.startsWith("com.quadalin."))
			{
				return !"com.quadalin.ci.metamodel".equals(namespace);
			}
		}
		catch (PersistenceRuntimeException e)
		{
			throw e;
		}
		return false;
	}

	private void storeBinaryMigrationState(IResourcePersistence persistence)
	{
		try
		{
			// Deleting first means an empty state leaves no file, and a non-empty one is written
			// from scratch.
			persistence.deleteResource(MIGRATION_STATE);
			if (!this.binaryMigrationState.isEmpty())
			{
				OutputStream os = null;
				try
				{
					os = persistence.getResourceAsOutputStream(MIGRATION_STATE);
					this.binaryMigrationState.store(os, null);
				}
				finally
				{
					if (os != null)
					{
						os.close();
					}
				}
			}
		}
		catch (IOException e)
		{
			throw new PersistenceRuntimeException(e);
		}
	}

	private void renameBinaryResources(IRenamingPersistence source) throws IOException
	{
		// Keys are current resource names; values are the names they are renamed to.
		Map<String, String> streamRenames = this.loMigrator.getStreamsToRename();
		Iterator entryIterator = streamRenames.entrySet().iterator();
		while (entryIterator.hasNext())
		{
			Map.Entry<String, String> entry = (Map.Entry)entryIterator.next();
			source.renameResource((String)entry.getKey(), (String)entry.getValue());
		}
	}
}
