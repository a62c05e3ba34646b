package com.quadalin.ci.persistence.partitioning;

import com.quadalin.ci.persistence.services.IProjectService;

import javax.annotation.Nonnull;

import org.eclipse.emf.ecore.resource.Resource;

/**
 * Interface for service which is responsible for extralogical storage of dirty
 * flag for facet point resources.
 *
 * Dirty flag is used for information about the necessity of saving facet points.
 */
public interface DirtyResourceSupportService extends IProjectService {
	/**
	 * Set the indicated resource to dirty state. 
	 *
	 * @param resource for which dirty state should be set
	 * @param isDirty dirty state
	 */
	void setDirty(@Nonnull Resource resource, boolean isDirty);
	
	/**
	 * Returns whether the resource is dirty or not. 
	 *
	 * A resource is dirty, when any of the objects related to the resource in
	 * model have any of the features having a value different from the one
	 * stored in persistent storage.
	 *
	 * @param resource resource
	 * @return <code>true</code> if resource is dirty, otherwise <code>false</code>
	 */
	boolean isDirty(@Nonnull Resource resource);
	
	/**
	 * Add dirty flag marker. 
	 * Dirty flag marker is object which indicates dirty state of its value.
	 *
	 * @param dirtyResourceIdentifier dirty resource identifier
	 */
	void addDirtyFlagMarker(@Nonnull DirtyResourceIdentifier dirtyResourceIdentifier); 
	
	/**
	 * Remove dirty flag marker
	 *
	 * @param dirtyResourceIdentifier dirty resource identifier
	 * @return true when specified dirty resource identifier existed in this service and has been removed
	 */
	boolean removeDirtyFlagMarker(@Nonnull DirtyResourceIdentifier dirtyResourceIdentifier);
}
