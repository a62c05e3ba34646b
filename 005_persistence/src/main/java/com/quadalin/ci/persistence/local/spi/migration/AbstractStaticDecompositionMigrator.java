/*
 * Migrates one stored resource in place: the stream whose ID the context's encoder gives for the
 * "project" resource info. Work happens only when that stream exists and the subclass's
 * needsMigration agrees. The subclass's doMigrate then transforms the content, and the result is
 * written back under the same stream ID. Per-stream migration is switched off, so all the work is
 * done in migrateResources.
 */
package com.quadalin.ci.persistence.local.spi.migration;

import com.quadalin.ci.persistence.PersistenceRuntimeException;
import com.quadalin.ci.persistence.spi.local.IRenamingPersistence;
import com.quadalin.ci.persistence.spi.local.IResourceInfoEncoder;
import com.quadalin.ci.persistence.spi.IResourcePersistence;
import com.quadalin.ci.persistence.spi.ResourceInfo;
import com.quadalin.ci.persistence.util.FileUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.annotation.Nonnull;

import lombok.SneakyThrows;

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
    public boolean isStreamMigrationNeeded(IResourcePersistence resourcePersistence, String streamID, ResourcePersistenceContext resourceContext) {
        // Never asks for per-stream migration; this migrator acts only through migrateResources.
        return false;
    }

    @Override
    public InputStream migrateInputStream(IResourcePersistence resourcePersistence, InputStream inputStream, String streamID, ResourcePersistenceContext resourceContext) {
        return null;
    }

    @Override
    @SneakyThrows
    public void migrateResources(IRenamingPersistence resourcePersistence, ResourcePersistenceContext resourceContext) {
        // The ID is derived anew from the context's encoder on each call.
        String decompositionModelStreamID = getDecompositionModelStreamID(resourceContext.getEncoder());
        // An absent stream means there is nothing to migrate, and returning here avoids opening an
        // output that could create it.
        if (!resourcePersistence.getResources().contains(decompositionModelStreamID)) {
            return;
        }
        if (!needsMigration(resourcePersistence, resourceContext)) {
            return;
        }
        InputStream inputStream = resourcePersistence.getResourceAsInputStream(decompositionModelStreamID);
        // A null stream is treated the same as an absent resource.
        if (inputStream == null) {
            return;
        }
        OutputStream outputStream = null;
        boolean success = false;
        try {
            // The migrated stream replaces the original in this variable, so the finally block
            // closes the migrated one.
            inputStream = doMigrate(inputStream);
            if (inputStream == null) {
                throw new IllegalStateException("After decomposition stream migration by " + this + " the stream became null");
            }
            // The output is opened only after doMigrate returns a stream, so if doMigrate throws,
            // nothing is written to the stored content.
            outputStream = resourcePersistence.getResourceAsOutputStream(decompositionModelStreamID);
            try {
                FileUtil.copy(inputStream, outputStream, -1);
                success = true;
            } catch (IOException e) {
                throw new PersistenceRuntimeException(e);
            }
        } finally {
            FileUtil.closeQuietly(inputStream);
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    // a failed close only matters once the migrated content was fully written
                    if (success) {
                        throw new PersistenceRuntimeException(e);
                    }
                }
            }
        }
    }

    /**
     * Decides from the stored resources whether this migrator still has to run.
     */
    protected abstract boolean needsMigration(IRenamingPersistence resourcePersistence, ResourcePersistenceContext resourceContext);

    /**
     * Must return a non-null stream; a null result fails the migration with an
     * IllegalStateException.
     */
    @Nonnull
    protected abstract InputStream doMigrate(InputStream inputStream);

    private String getDecompositionModelStreamID(IResourceInfoEncoder encoder) {
        // The resource info is fixed, so every subclass targets the same stream.
        return encoder.getStreamId(new ResourceInfo(null, "com.quadalin.ci.metamodel", "project"));
    }

}
