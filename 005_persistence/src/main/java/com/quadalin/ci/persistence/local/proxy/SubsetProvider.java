package com.quadalin.ci.persistence.local.proxy;

import org.eclipse.emf.ecore.EObject;

/**
 * Defines subset provider interface.
 * 
 * This interface is introduced to handle sub-set issue - when same UUIds of
 * objects that were exported are used within client application.
 * 
 * <p>
 * Client provider provides information if object is 'external'. This ensures
 * that object data is not saved within repository.
 * </p>
 * 
 * 
 */
public interface SubsetProvider
{
    /**
     * Gets the value indicating if the eObject is a part of sub-set.
     * 
     * @param eObject
     *            EObject
     * @return true if eObject is 'external' part of project. False otherwise.
     */
    boolean isPartOfSubset(EObject eObject);
}
