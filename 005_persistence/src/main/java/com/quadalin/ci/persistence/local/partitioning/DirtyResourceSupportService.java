package com.quadalin.ci.persistence.local.partitioning;

import com.quadalin.ci.persistence.services.IProjectService;

import javax.annotation.Nonnull;

import org.eclipse.emf.ecore.resource.Resource;

/**
 * 
 * Dirty flag support for resources.
 * 
 * <p>Implementation [having memory data cache] must care about:</p>
 * <li>loading data and updating dirty flags accordingly
 * <li>saving only dirty resources
 * <li>..manipulating dirty flag depending on resource type
 *
 */
public interface DirtyResourceSupportService
    extends IProjectService
{
    /**
     * Sets dirty flag for the resources if applicable.
     * 
     * @param resource
     *            Resource to update
     * @param value
     *            Dirty flag value
     */
    void setDirty(@Nonnull Resource resource, boolean value);

    /**
     * Gets dirty flag for the resource if applicable.
     * 
     * @param resource
     *            resource to get dirty flag from
     * @return Dirty flag value
     */
    boolean isDirty(@Nonnull Resource resource);

    /**
     * Registers an identifier that takes part in deciding which resources have their dirty flag
     * managed.
     */
    void addDirtyFlagMarker(@Nonnull DirtyResourceIdentifier markers);

    /**
     * Counterpart of addDirtyFlagMarker. It takes the same identifier instance that was added.
     */
    boolean removeDirtyFlagMarker(@Nonnull DirtyResourceIdentifier markers);
}
