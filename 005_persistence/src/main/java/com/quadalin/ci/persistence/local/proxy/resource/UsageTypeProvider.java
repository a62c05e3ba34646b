package com.quadalin.ci.persistence.local.proxy.resource;

import org.eclipse.emf.ecore.EObject;

/**
 * All elements from directly used modules are not checked on reference elements
 * 
 * 
 */
public interface UsageTypeProvider {
	
	/**
	 * True when the object belongs to a directly used resource, so the reachability search does
	 * not go into it.
	 */
	boolean isDirectlyUsed(EObject eObject);
}
