package com.quadalin.ci.persistence.internal.proxy;

import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.proxy.SnapshotManager;
import com.quadalin.ci.persistence.proxyinternal.ToggleState;

import java.util.Collection;

/**
 * The snapshot store a primary project shares with its attached projects: one snapshot manager
 * (snapshots are kept in the primary project), one copy-clean switch, and the snapshot data
 * managers of all projects of the primary.
 */
public interface ProxyDataHolder {

    /**
     * @return the shared snapshot manager, or null while no project has set one.
     */
    SnapshotManager getSnapshotManager();

    /**
     * Sets the shared snapshot manager.
     */
    void setSnapshotManager(SnapshotManager snapshotManager);

    /**
     * @return the copy-clean switch shared by all data managers of the store.
     */
    ToggleState getToggleState();

    /**
     * Registers the data manager of a project, replacing an earlier one of the same project.
     */
    void register(IProject project, ProxySnapshotConfigurer dataManager);

    /**
     * Removes the data manager of a project.
     */
    void unregister(IProject project);

    /**
     * @return the registered data managers, as a copy.
     */
    Collection<ProxySnapshotConfigurer> getDataManagers();
}
