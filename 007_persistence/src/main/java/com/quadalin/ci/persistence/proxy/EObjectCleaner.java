package com.quadalin.ci.persistence.proxy;

import org.eclipse.emf.ecore.EObject;

/**
 * Cleaner for EObject.
 * <p/>
 * It is used by the InstanceManager.
 */
public interface EObjectCleaner {
	
	/**
	 * Cleans EObject.
	 *
	 * @param eObject EObject which should be cleaned.
	 * @return true if the object is accepted by cleaner.
	 */
	boolean clean(EObject eObject);
}
