package com.quadalin.ci.persistence.spi.mounting;

import com.quadalin.ci.persistence.features.dependency.DependencyInfo;
import com.quadalin.ci.persistence.services.IProjectService;

import java.util.Collection;

/**
 * This service interface describes an entity which is responsible for delivering
 * mount point dependency info.
 * 
 */
public interface MountPointDependenciesProvider extends IProjectService {

    /**
     * This method returns a {@link Collection} of {@link DependencyInfo}
     * objects that indicate mount point and mount location dependencies.
     */
    Collection<DependencyInfo<?>> getMountPointMountLocationDependencies();

}
