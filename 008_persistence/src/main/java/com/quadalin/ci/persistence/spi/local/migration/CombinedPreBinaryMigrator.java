/*
 * Runs the decomposition stream through EMapMigrator and then PersonalDataMigrator, but only while
 * storage has no "Binaries.properties", so storage already in binary layout is skipped.
 */
package com.quadalin.ci.persistence.spi.local.migration;

import com.quadalin.ci.persistence.PersistenceRuntimeException;
import com.quadalin.ci.persistence.local.spi.migration.PersonalDataMigrator;
import com.quadalin.ci.persistence.local.spi.migration.ResourcePersistenceContext;
import com.quadalin.ci.persistence.spi.local.IRenamingPersistence;

import java.io.IOException;
import java.io.InputStream;

/**
 * Sequentially combines {@link EMapMigrator} and {@link PersonalDataMigrator}.
 */
public class CombinedPreBinaryMigrator extends AbstractStaticDecompositionMigrator {

  public CombinedPreBinaryMigrator() {
    super("Combined Pre-binary Migrator");
  }

  @Override
  protected boolean needsMigration(IRenamingPersistence storage, ResourcePersistenceContext context) {
    return !storage.getResources().contains("Binaries.properties");
  }

  @Override
  protected InputStream doMigrate(InputStream streamToMigrate) {
    try {
      // EMapMigrator's output is the input to PersonalDataMigrator; an IOException from either is
      // rethrown unchecked.
      return PersonalDataMigrator.migrate(EMapMigrator.migrate(streamToMigrate));
    } catch (IOException e) {
      throw new PersistenceRuntimeException(e);
    }
  }
}
