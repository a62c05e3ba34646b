package com.quadalin.ci.persistence.internal.proxyservice.impl;

import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.internal.proxy.ProxyDataHolder;
import com.quadalin.ci.persistence.internal.proxy.ProxySnapshotConfigurer;
import com.quadalin.ci.persistence.proxy.SnapshotManager;
import com.quadalin.ci.persistence.proxy.internal.SnapshotCopyCleanSetting;
import com.quadalin.ci.persistence.proxyinternal.ToggleState;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Snapshot store of a primary project. It is created by the primary project and handed on to its
 * attached projects, so all of them keep their snapshots through one snapshot manager and know
 * each other's snapshot data managers.
 */
public class SnapshotPreprocessorRegistry implements ProxyDataHolder {

    private SnapshotManager snapshotManager;

    private final ToggleState toggleState = new SnapshotCopyCleanSetting();

    /**
     * Keeps registration order, so the primary project's data manager comes first.
     */
    private final Map<IProject, ProxySnapshotConfigurer> dataManagers = new LinkedHashMap<IProject, ProxySnapshotConfigurer>();

    @Override
    public synchronized SnapshotManager getSnapshotManager() {
        return snapshotManager;
    }

    @Override
    public synchronized void setSnapshotManager(SnapshotManager snapshotManager) {
        this.snapshotManager = snapshotManager;
    }

    @Override
    public ToggleState getToggleState() {
        return toggleState;
    }

    @Override
    public synchronized void register(IProject project, ProxySnapshotConfigurer dataManager) {
        dataManagers.put(project, dataManager);
    }

    @Override
    public synchronized void unregister(IProject project) {
        dataManagers.remove(project);
    }

    @Override
    public synchronized Collection<ProxySnapshotConfigurer> getDataManagers() {
        return new ArrayList<ProxySnapshotConfigurer>(dataManagers.values());
    }
}
