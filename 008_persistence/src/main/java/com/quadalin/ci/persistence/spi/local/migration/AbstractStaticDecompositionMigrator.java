/*
 * Rewrites one stream in place: migrateResources asks the context's encoder for the stream id of
 * the decomposition model, and proceeds only if storage holds that id and the subclass's
 * needsMigration agrees. It then feeds the stored content through the subclass's doMigrate and
 * copies the result back under the same id. Subclasses supply only needsMigration and doMigrate,
 * and the per-stream hooks here never select a stream.
 */
package com.quadalin.ci.persistence.spi.local.migration;

import com.quadalin.ci.persistence.PersistenceRuntimeException;
import com.quadalin.ci.persistence.local.spi.migration.Migrator;
import com.quadalin.ci.persistence.local.spi.migration.ResourcePersistenceContext;
import com.quadalin.ci.persistence.spi.IResourcePersistence;
import com.quadalin.ci.persistence.spi.ResourceInfo;
import com.quadalin.ci.persistence.spi.local.IRenamingPersistence;
import com.quadalin.ci.persistence.spi.local.IResourceInfoEncoder;
import com.quadalin.ci.persistence.util.FileUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.annotation.Nonnull;

/**
 * Rewrites only the decomposition model stream (namespace "com.quadalin.ci.metamodel", resource
 * "project") in place while resources are migrated. Per-stream migration is switched off here.
 */
public abstract class AbstractStaticDecompositionMigrator implements Migrator {

  private String printableName;

  public AbstractStaticDecompositionMigrator(String printableName) {
    this.printableName = printableName;
  }

  @Override
  public String getPrintableName() {
    return printableName;
  }

  @Override
  public void migrateResources(IRenamingPersistence storage, ResourcePersistenceContext context) {
    // The id is computed on each call from the context's encoder, so it follows whatever stream
    // naming that encoder uses.
    String decompositionModelStreamId = getDecompositionModelStreamID(context.getEncoder());
    // needsMigration is consulted only when the stream exists, because && short-circuits.
    if (storage.getResources().contains(decompositionModelStreamId) && needsMigration(storage, context)) {
      // failures while closing the output are only reported after a successful copy
      boolean copied = false;
      OutputStream out = null;
      InputStream originalStream = storage.getResourceAsInputStream(decompositionModelStreamId);
      // A null input stream ends the method quietly, with nothing written and no error.
      if (originalStream != null) {
        // Starts as the original so that the finally block closes the original if doMigrate throws
        // before returning.
        InputStream migratedStream = originalStream;
        try {
          migratedStream = doMigrate(originalStream);
          if (migratedStream == null) {
            throw new IllegalStateException("After decomposition stream migration by " + this + " the stream became "
                + "null");
          }

          // The output is opened only after doMigrate returned a non-null stream, so a failing
          // doMigrate never opens the stored stream for writing.
          out = storage.getResourceAsOutputStream(decompositionModelStreamId);
          try {
            FileUtil.copy(migratedStream, out, -1);
            copied = true;
          } catch (IOException e) {
            throw new PersistenceRuntimeException(e);
          }
        } finally {
          // Closes whichever stream is current: the original if doMigrate failed, otherwise the
          // migrated stream.
          FileUtil.closeQuietly(migratedStream);
          if (out != null) {
            try {
              out.close();
            } catch (IOException e) {
              // A close failure after a failed copy is swallowed, so the earlier copy exception is
              // the one that propagates.
              if (copied) {
                throw new PersistenceRuntimeException(e);
              }
            }
          }
        }
      }
    }
  }

  protected abstract boolean needsMigration(IRenamingPersistence storage, ResourcePersistenceContext context);

  @Nonnull
  protected abstract InputStream doMigrate(InputStream streamToMigrate);

  private String getDecompositionModelStreamID(IResourceInfoEncoder encoder) {
    // Only namespace and resource name are given; the first component is null.
    return encoder.getStreamId(new ResourceInfo(null, "com.quadalin.ci.metamodel", "project"));
  }

  // stream-level migration is not performed by this migrator
  @Override
  public boolean isStreamMigrationNeeded(IResourcePersistence persistence, String streamId,
      ResourcePersistenceContext context) {
    return false;
  }

  @Override
  public InputStream migrateInputStream(IResourcePersistence persistence, InputStream inputStream, String streamId,
      ResourcePersistenceContext context) {
    return null;
  }

}
