package com.quadalin.ci.persistence.spi.local.migration;

import com.quadalin.ci.persistence.spi.ResourceInfo;

import java.io.IOException;
import java.io.InputStream;

public class InputStreamMigrator {
  private StreamLocatorMigrator locatorMigrator = new StreamLocatorMigrator();
  private InternalBinaryObjectMigrator boMigrator = new InternalBinaryObjectMigrator();

  private static final String QUADALIN_NAMESPACE_PREFIX = "com.quadalin.";

  /**
   * Metamodel streams get the decomposition chain, other "com.quadalin." namespaces get binary
   * object migration, and the rest are returned unchanged. The namespace must not be null.
   */
  public InputStream migrate(ResourceInfo info, InputStream inputStream) throws IOException {
    String namespace = info.getNamespace();
    if ("com.quadalin.ci.metamodel".equals(namespace)) {
      inputStream = migrateDecompositionModel(inputStream);
    } else if (namespace.startsWith(QUADALIN_NAMESPACE_PREFIX)) {
      inputStream = migrateUserData(inputStream);
    }
    return inputStream;
  }

  public InputStream migrateDecompositionModel(InputStream inputStream) throws IOException {
    // Same order as CombinedPreBinaryMigrator followed by BinaryResourcesMigrator.doMigrate: EMap,
    // personal data, then stream locator.
    return locatorMigrator.migrate(PersonalDataMigrator.migrate(EMapMigrator.migrate(inputStream)));
  }

  private InputStream migrateUserData(InputStream inputStream) throws IOException {
    return boMigrator.migrate(inputStream);
  }
}
