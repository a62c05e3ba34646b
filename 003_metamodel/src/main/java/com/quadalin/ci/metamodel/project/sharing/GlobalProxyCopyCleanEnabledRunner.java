/*
 * Lets a registered service wrap a Runnable's execution for an EObject context.
 */
package com.quadalin.ci.metamodel.project.sharing;

import org.eclipse.emf.ecore.EObject;

public interface GlobalProxyCopyCleanEnabledRunner {

    public void run(EObject context, Runnable runnable);

}
