package com.quadalin.ci.persistence.internal.proxy;

import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.proxy.SnapshotPreprocessor;
import com.quadalin.ci.persistence.proxyinternal.SnapshotDataManager;

import java.io.IOException;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * The snapshot data manager of one project as the project configures it while its proxy service
 * is set up.
 */
public interface ProxySnapshotConfigurer extends SnapshotDataManager {

    /**
     * Adds a preprocessor that runs on every snapshot before it is saved.
     */
    void addSnapshotPreprocessor(SnapshotPreprocessor preprocessor);

    /**
     * Adds the share point containment info of the project; it runs as a snapshot preprocessor.
     */
    void addContainmentProxyInfo(SharePointContainmentProxyInfo containmentProxyInfo);

    /**
     * @return the snapshot store this data manager belongs to.
     */
    ProxyDataHolder getSnapshotStore();

    /**
     * Saves snapshots of the resources of the given project that the project of this data manager
     * references.
     */
    void saveSnapshots(IProgressMonitor monitor, IProject targetProject) throws IOException;
}
