package com.quadalin.ci.persistence.local.proxy;

import org.eclipse.emf.ecore.EObject;

/**
 * EObjectCleaner cleans EObjects that can be unloaded from memory.
 * Classes implementing this interface should not reference anything, except the resource of possibly cleaned EObject.
 * Related proxy would not satisfy WeakReference by strongly referencing something else.
 */
public interface EObjectCleaner
{
    /**
     * Implementations are registered per EPackage through
     * InstanceManagerService.registerEObjectCleaner.
     */
    boolean clean(EObject eObject);
}
