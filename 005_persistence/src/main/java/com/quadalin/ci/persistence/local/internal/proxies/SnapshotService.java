package com.quadalin.ci.persistence.local.internal.proxies;

import com.quadalin.ci.persistence.local.proxy.SnapshotManager;
import com.quadalin.ci.persistence.local.proxy.SnapshotPreprocessor;
import com.quadalin.ci.persistence.local.proxy.URIResolver;
import com.quadalin.ci.persistence.local.spi.proxy.SnapshotSaveOrderProvider;

/**
 * Handles snapshots of persistent resources.
 * 
 */
public interface SnapshotService extends URIResolver, ProxyDataManager {

    /**
     * Key for the delete-unused-snapshot setting. Renaming it changes which configured value any
     * reader of this key gets.
     */
    public static final String DELETE_UNUSED_SNAPSHOT_DISABLED = "ci.snapshotWorker.deleteUnusedSnapshotDisabled";

    /**
     * Method to obtain an instance of URI provider
     * 
     * @return URI provider for generating snapshot URIs.
     */
    SnapshotManager getSnapshotManager();

    /**
     * Set snapshot manager that can supply URIs for newly requested snapshots
     * 
     * @param snapshotManager to be used for resource snapshots.
     */
    void setSnapshotManager(SnapshotManager snapshotManager);

    /**
     * Add a snapshot preprocessor.
     * 
     * @param preprocessor to be added to the list.
     */
    void addPreprocessor(SnapshotPreprocessor preprocessor);

    /**
     * Remove a previously registered preprocessor.
     * 
     * @param removable removed preprocessor
     */
    void removePreprocessor(SnapshotPreprocessor removable);

    /**
     * Set a save ordering for the snapshots.
     * 
     * @param saveOrderProvider providing order of saved snapshots
     */
    void setSaveOrderProvider(SnapshotSaveOrderProvider saveOrderProvider);

    /**
     * Method to obtain an object where processing of snapshot requests can be enabled/disabled.
     * 
     * @return an object to enable/disable snapshot processing.
     */
    Toggle getToggle();

    /**
     * Add an action to be triggered after pending snapshots.
     * 
     * @param runnable with post-processing to be run after snapshots finish.
     */
    void runAfterSnapshots(Runnable runnable);

    /**
     * Method to obtain the resolve barrier.
     * 
     * @return the resolve barrier.
     */
    UriBarrier getDeleteBarrier();

}
