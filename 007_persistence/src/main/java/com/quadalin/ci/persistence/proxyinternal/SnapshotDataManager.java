/*
 * Extends the proxy data manager with snapshot handling: a replaceable SnapshotManager,
 * preprocessors that can be added and removed, a save order provider, a toggle state, callbacks
 * and a URI resolve barrier. It also resolves URIs as a URIResolver.
 */
package com.quadalin.ci.persistence.proxyinternal;

import com.quadalin.ci.persistence.proxy.SnapshotManager;
import com.quadalin.ci.persistence.proxy.SnapshotPreprocessor;
import com.quadalin.ci.persistence.proxy.URIResolver;
import com.quadalin.ci.persistence.spi.proxy.SnapshotSaveOrderProvider;

public interface SnapshotDataManager extends URIResolver, ProxyDataManager {

	/**
	 * JVM system property used to disable deletion of unused snapshots.
	 */
	public static final String DELETE_UNUSED_SNAPSHOT_DISABLED_PROPERTY = "ci.snapshotWorker.deleteUnusedSnapshotDisabled";

	SnapshotManager getSnapshotManager();
	void setSnapshotManager( SnapshotManager snapshotManager );

	void addPreprocessor( SnapshotPreprocessor preprocessor );
	void removePreprocessor( SnapshotPreprocessor preprocessor );

	void setSaveOrderProvider( SnapshotSaveOrderProvider provider );

    ToggleState getToggleState();
    void addCallback(Runnable callback);
    ProxyResolveBarrier getResolveBarrier();

}
