package com.quadalin.ci.persistence.proxy;

import com.quadalin.ci.persistence.services.IProjectService;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;

/**
 * Service for accessing instances by URIs.
 *
 */
public interface InstanceService extends IProjectService {
	
	/**
	 * Get EObject from instance.
	 *
	 * @param uri proxy uri
	 * @return EObject.
	 */
	EObject getEObject(URI uri);
	
}
