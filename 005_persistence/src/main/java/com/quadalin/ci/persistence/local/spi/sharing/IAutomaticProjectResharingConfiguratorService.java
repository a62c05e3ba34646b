package com.quadalin.ci.persistence.local.spi.sharing;

import com.quadalin.ci.persistence.services.IProjectService;

/**
 * Configure project with this service to control if project will automatically reshare project resources when it is
 * (shared)acquired.<br>
 */
public interface IAutomaticProjectResharingConfiguratorService extends IProjectService
{

    /**
     * Enable automatic project resharing when project resource is acquired
     */
    void enableAutomaticResharing();

    /**
     * Disable automatic project resharing when project resource is acquired.
     */
    void disableAutomaticResharing();

    /**
     * @return true if automatic resharing is enabled
     */
    boolean isAutomaticResharingEnabled();

}
