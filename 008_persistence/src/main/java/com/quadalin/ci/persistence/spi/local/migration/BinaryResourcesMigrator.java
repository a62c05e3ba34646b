/*
 * Migrates binary resources in two phases. On a run where storage lacks "Binaries.properties", it
 * rewrites the decomposition stream through a StreamLocatorMigrator, applies the renames that
 * migrator gathered, writes an index through BinaryStreamContainer, and records as pending each
 * stream that needs locator or internal binary-object migration. On later runs it reloads that
 * pending set from a properties stream. The per-stream hooks consult the set, writing or deleting
 * a stream drops it from the set, and commit persists the set. Because the state lives in fields,
 * migrateResources must run before the per-stream hooks give meaningful answers.
 */
package com.quadalin.ci.persistence.spi.local.migration;

import com.quadalin.ci.persistence.PersistenceRuntimeException;
import com.quadalin.ci.persistence.spi.IResourcePersistence;
import com.quadalin.ci.persistence.spi.ResourceInfo;
import com.quadalin.ci.persistence.spi.local.BinaryStreamContainer;
import com.quadalin.ci.persistence.spi.local.IRenamingPersistence;
import com.quadalin.ci.persistence.spi.local.IResourceInfoDecoder;
import com.quadalin.ci.persistence.spi.local.IResourceInfoEncoder;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class BinaryResourcesMigrator extends AbstractStaticDecompositionMigrator implements ResourcePersistenceListener {

  /**
   * Name of the stream inside the same storage that holds the pending set.
   */
  private static final String MIGRATION_STATE = "BinaryMigrationState.properties";
  /**
   * One shared instance serves every internal binary-object migration, whereas locator migration
   * builds a new migrator per stream.
   */
  private final InternalBinaryObjectMigrator migrator = new InternalBinaryObjectMigrator();
  private final Properties binaryMigrationState = new Properties();
  /**
   * Assigned only in the first-run branch; doMigrate, renameBinaryResources and buildIndex read
   * it, and all three run after the assignment.
   */
  private StreamLocatorMigrator loMigrator = null;


  public BinaryResourcesMigrator() {
    super("Binary Resources Migrator");
  }

  @Override
  public void migrateResources(IRenamingPersistence storage, ResourcePersistenceContext context) {
    try {
      IResourceInfoDecoder decoder = context.getDecoder();
      IResourceInfoEncoder encoder = context.getEncoder();
      // Cleared so that pending entries from an earlier storage never carry over.
      binaryMigrationState.clear();
      Set<String> streams = storage.getResources();
      if (!streams.contains("Binaries.properties")) {
        loMigrator = new StreamLocatorMigrator();
        // The superclass calls needsMigration, which always returns true here, and then doMigrate,
        // which passes the decomposition stream through loMigrator and fills the rename map and
        // locations used next.
        super.migrateResources(storage, context);
        renameBinaryResources(storage);
        buildIndex(storage, encoder);
        for (String streamId : streams) {
          ResourceInfo info = decoder.getResourceInfo(streamId);
          if (info != null && (needsStreamLocatorMigration(info) || needsInternalBoMigration(info))) {
            // The value is irrelevant: isBinaryMigrationRequired checks only whether the key is
            // present.
            binaryMigrationState.setProperty(streamId, Boolean.FALSE.toString());
          }
        }
      } else if (streams.contains(MIGRATION_STATE)) {
        InputStream inputStream = storage.getResourceAsInputStream(MIGRATION_STATE);
        try {
          binaryMigrationState.load(inputStream);
        } finally {
          inputStream.close();
        }

        // The set is copied so that entries can be removed while iterating; entries whose stream
        // no longer exists are dropped.
        for (String state : new ArrayList<>(binaryMigrationState.stringPropertyNames())) {
          if (!streams.contains(state)) {
            binaryMigrationState.remove(state);
          }
        }
      }
      // This runs on every path, so when neither branch ran the pending set is empty and the state
      // stream is deleted.
      storeBinaryMigrationState(storage);
    } catch (IOException e) {
      throw new PersistenceRuntimeException(e);
    }
  }

  @Override
  protected InputStream doMigrate(InputStream streamToMigrate) {
    try {
      return loMigrator.migrate(streamToMigrate);
    } catch (IOException e) {
      throw new PersistenceRuntimeException(e);
    }
  }

  @Override
  protected boolean needsMigration(IRenamingPersistence storage, ResourcePersistenceContext context) {
    return true;
  }

  @Override
  public boolean isStreamMigrationNeeded(IResourcePersistence persistence, String streamId,
      ResourcePersistenceContext context) {
    return isBinaryMigrationRequired(streamId);
  }

  @Override
  public InputStream migrateInputStream(IResourcePersistence persistence, InputStream inputStream, String streamId,
      ResourcePersistenceContext context) {
    ResourceInfo info = context.getDecoder().getResourceInfo(streamId);
    if (info != null) {
      // The two predicates never both hold: proxies whose resource name mentions the metamodel get
      // locator migration, other proxies get binary-object migration.
      if (needsStreamLocatorMigration(info)) {
        // A fresh StreamLocatorMigrator is used here, so loMigrator's rename map and locations
        // stay unchanged.
        inputStream = migrateStreamLocator(inputStream);
      } else if (needsInternalBoMigration(info)) {
        inputStream = migrateInternalBo(inputStream);
      }
    }
    return inputStream;
  }

  @Override
  public void writingResource(IResourcePersistence persistence, String streamId, ResourcePersistenceContext context) {
    // Once a stream is written it counts as migrated and is never migrated again.
    setBinaryMigrationNotRequired(persistence, streamId);
  }

  @Override
  public void deletingResource(IResourcePersistence persistence, String streamId, ResourcePersistenceContext context) {
    setBinaryMigrationNotRequired(persistence, streamId);
  }

  @Override
  public void committingPersistence(IResourcePersistence persistence, ResourcePersistenceContext context) {
    storeBinaryMigrationState(persistence);
  }

  private void setBinaryMigrationNotRequired(IResourcePersistence persistence, String streamId) {
    // Properties.remove returns null when the stream was not pending, and in that case nothing is
    // rewritten.
    if (binaryMigrationState.remove(streamId) != null) {
      storeBinaryMigrationState(persistence);
    }
  }

  private InputStream migrateInternalBo(InputStream inputStream) {
    return migrator.migrate(inputStream);
  }

  private InputStream migrateStreamLocator(InputStream inputStream) {
    try {
      return new StreamLocatorMigrator().migrate(inputStream);
    } catch (IOException e) {
      throw new PersistenceRuntimeException(e);
    }
  }

  private boolean isBinaryMigrationRequired(String streamId) {
    return binaryMigrationState.containsKey(streamId);
  }

  private boolean needsStreamLocatorMigration(ResourceInfo info) {
    String namespace = info.getNamespace();
    String resourceName = info.getResourceName();
    if (namespace.equals("proxy")
        && resourceName.contains("com.quadalin.ci.metamodel")) {
      return true;
    }
    return false;
  }

  private void buildIndex(IResourcePersistence storage, IResourceInfoEncoder encoder) throws IOException {
    // Maps each encoded stream id to the set of locations collected by loMigrator.
    Map index = new HashMap<>();
    for (Map.Entry entry : loMigrator.getStreamsLocation().entrySet()) {
      Set value = (Set) entry.getValue();
      index.put(encoder.getStreamId((ResourceInfo) entry.getKey()), value);
    }
    BinaryStreamContainer.writeIndex(index, storage);
  }

  private boolean needsInternalBoMigration(ResourceInfo info) {
    String namespace = info.getNamespace();
    if (namespace.equals("proxy")) {
      // Proxies other than metamodel proxies need binary-object migration.
      return !info.getResourceName().contains("com.quadalin.ci.metamodel");
    }
    // Covers every other "com.quadalin." namespace except the decomposition model itself.
    if (namespace.startsWith("com.quadalin.") && !"com.quadalin.ci.metamodel".equals(namespace)) {
      return true;
    }
    return false;
  }

  private void storeBinaryMigrationState(IResourcePersistence storage) {
    try {
      // The stream is deleted first and rewritten only if entries remain, so an empty set leaves
      // no state stream and a later run skips loading it.
      storage.deleteResource(MIGRATION_STATE);
      if (!binaryMigrationState.isEmpty()) {
        OutputStream out = null;
        try {
          out = storage.getResourceAsOutputStream(MIGRATION_STATE);
          binaryMigrationState.store(out, null);
        } finally {
          if (out != null) {
            out.close();
          }
        }
      }
    } catch (IOException io) {
      throw new PersistenceRuntimeException(io);
    }
  }

  private void renameBinaryResources(IRenamingPersistence storage) throws IOException {
    Map<String, String> renamedResources = loMigrator.getStreamsToRename();
    for (Map.Entry<String, String> renamedResource : renamedResources.entrySet()) {
      // Each key is the old stream id and each value is its new id.
      storage.renameResource(renamedResource.getKey(), renamedResource.getValue());
    }
  }

}
