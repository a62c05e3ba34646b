/*
 * Declares a project service that supplies, as a collection, the dependency descriptions linking
 * mount points to mount locations.
 */
package com.quadalin.ci.persistence.local.spi.mounting;

import com.quadalin.ci.persistence.local.features.dependency.DependencyInfo;
import com.quadalin.ci.persistence.services.IProjectService;

import java.util.Collection;

public interface MountPointDependenciesProvider extends IProjectService
{
    public Collection<DependencyInfo<?>> getMountPointMountLocationDependencies();
}
