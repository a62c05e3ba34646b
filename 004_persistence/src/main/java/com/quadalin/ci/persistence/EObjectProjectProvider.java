package com.quadalin.ci.persistence;

import org.eclipse.emf.ecore.EObject;

/**
 * Get Project for EObject
 *
 */
public interface EObjectProjectProvider {

    /**
     * PersistencePlugin.init registers an implementation of this with SingletonServiceRegistry.
     */
    IProject getProject(EObject eObject);
}
