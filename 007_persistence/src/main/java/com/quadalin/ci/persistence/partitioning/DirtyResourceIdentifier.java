package com.quadalin.ci.persistence.partitioning;

import javax.annotation.Nonnull;

import org.eclipse.emf.ecore.resource.Resource;

/**
 * Interface for object that is able to identify resources whose dirty flag is managed.
 *
 * It is used by DirtyResourceSupportService.
 *
 * @see DirtyResourceSupportService
 */
public interface DirtyResourceIdentifier {
	/**
	 * Returns whether the dirty flag of the given resource is managed.
	 *
	 * @param affectedObject the resource to check
	 * @return whether the dirty flag of the given resource is managed
	 */
	boolean isDirtyFlagManaged(@Nonnull Resource affectedObject);
}
