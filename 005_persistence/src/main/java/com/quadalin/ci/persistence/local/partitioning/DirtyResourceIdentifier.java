package com.quadalin.ci.persistence.local.partitioning;

import javax.annotation.Nonnull;

import org.eclipse.emf.ecore.resource.Resource;

/**
 * 
 * Decides whether dirty flag of resource should be managed, or not.
 * 
 * @see DirtyResourceSupportService
 *
 */
public interface DirtyResourceIdentifier
{
    /**
     * Consulted for implementations registered through
     * DirtyResourceSupportService.addDirtyFlagMarker.
     */
    boolean isDirtyFlagManaged(@Nonnull Resource resource);
}
