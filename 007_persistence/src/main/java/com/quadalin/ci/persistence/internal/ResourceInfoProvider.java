package com.quadalin.ci.persistence.internal;

import com.quadalin.ci.persistence.services.IProjectService;
import com.quadalin.ci.persistence.spi.ResourceInfo;

import java.util.Collection;

import org.eclipse.emf.ecore.resource.Resource;

/**
 * Provides ResourceInfo instances for Resource objects.
 */
public interface ResourceInfoProvider extends IProjectService {

	/**
	 * Obtains ResourceInfo object related to given resource.
	 *
	 * @param emfResource
	 *            is the native resource structure object
	 * @return related resource info if it can be deduced otherwise null
	 */
	ResourceInfo getResourceInfo(Resource emfResource);

	/**
	 * Returns collection of all resources that are already hosting their ResourceInfo.
	 *
	 * @return collection of already analyzed resources
	 */
	Collection<Resource> getResources();
}
