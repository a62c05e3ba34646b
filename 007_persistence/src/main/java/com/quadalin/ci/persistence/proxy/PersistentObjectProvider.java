package com.quadalin.ci.persistence.proxy;

import java.util.Collection;

import javax.annotation.Nonnull;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;

/**
 * Interface for service providing objects persistent from database point of view.
 *
 * CI is working with persistence (resources). But Resource can be deleted and objects should be persistent in all situations.
 *
 * This interface is used to calculate contents of resource. Particularly objects from snapshots which are not in resources.
 *
 *
 */
public interface PersistentObjectProvider {
	
	/**
	 * Returns persistent objects for specified objects related to the resource.
	 *
	 * @param resource resource
	 * @param objects objects related to the resource (from snapshot) for which persistent objects are requested.
	 * @param valueFilter value filter
	 * @return objects related to resource and persistent in DB. It may contain different values than passed (for not persistent objects).
	 */
	@Nonnull
	Collection<? extends EObject> getPersistentObjects(Resource resource, Collection<?> objects, ValueFilter valueFilter);
	
	/**
	 * Returns persistent objects related to this resource.
	 *
	 * It may be contents of resource or objects from database related to the resource (from snapshot)
	 *
	 * @param resource resource
	 * @param valueFilter value filter
	 * @return contents of persistent resource. None of returned values will be proxy.
	 */
	@Nonnull
	EList<EObject> getContents(@Nonnull Resource resource, ValueFilter valueFilter);
}
