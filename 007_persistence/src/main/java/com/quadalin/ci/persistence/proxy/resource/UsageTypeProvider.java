/*
 * Reports, for a given EObject, whether it counts as directly used.
 */
package com.quadalin.ci.persistence.proxy.resource;

import org.eclipse.emf.ecore.EObject;

public interface UsageTypeProvider {
    public boolean isDirectlyUsed(EObject eobject);

}
