package com.quadalin.ci.persistence.options;

import com.quadalin.ci.persistence.mounting.IProxyMountingProjectFeatureHandler;
import com.quadalin.ci.persistence.services.IProjectService;

/**
 * Project service that hands out share point operations per proxy mounting feature handler.
 */
public interface SharingService extends IProjectService
{

    /**
     * Returns the share point operations for the given feature handler.
     */
    SharePointOperations getSharingOperations(IProxyMountingProjectFeatureHandler featureHandler);
}
