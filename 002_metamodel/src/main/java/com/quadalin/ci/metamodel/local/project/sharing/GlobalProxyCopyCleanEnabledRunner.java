package com.quadalin.ci.metamodel.local.project.sharing;

import org.eclipse.emf.ecore.EObject;

/**
 * Runs a resolution task for projectized (shared or composed) elements
 * within the given resolution scope.
 */
public interface GlobalProxyCopyCleanEnabledRunner {
    
    /**
     * Callers read what r produced as soon as this returns, so r must have finished by then.
     */
    public void run( EObject resolutionScope, Runnable r );
    
}
