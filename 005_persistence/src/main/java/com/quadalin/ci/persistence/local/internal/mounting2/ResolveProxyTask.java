/*
 * Runnable that resolves one EMF proxy against a resource set and writes the result into slot 0 of
 * an array shared with its creator.
 */
package com.quadalin.ci.persistence.local.internal.mounting2;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.util.EcoreUtil;

class ResolveProxyTask implements Runnable
{
    private final EObject[] asyncResult;
    private final EObject proxy;
    private final ResourceSet resourceSet;

    ResolveProxyTask(EObject[] asyncResult, EObject proxy, ResourceSet resourceSet)
    {
        this.asyncResult = asyncResult;
        this.proxy = proxy;
        this.resourceSet = resourceSet;
    }

    @Override
    public void run()
    {
        // EcoreUtil.resolve returns the proxy itself when it cannot be resolved.
        this.asyncResult[0] = EcoreUtil.resolve(this.proxy, this.resourceSet);
    }
}
