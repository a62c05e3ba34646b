/*
 * Default provider that looks up the real provider through singleton service discovery on every
 * call and forwards the binary object to it, returning null when no such service is registered.
 */
package com.quadalin.ci.metamodel.binary.internal.impl;

import com.quadalin.ci.metamodel.binary.BinaryObject;
import com.quadalin.ci.metamodel.binary.internal.IBinaryObjectProxy;
import com.quadalin.ci.metamodel.binary.internal.IBinaryObjectProxyProvider;
import com.quadalin.ci.persistence.services.SingletonServiceDiscovery;

public class BinaryObjectProxyProviderImpl implements IBinaryObjectProxyProvider
{
    public IBinaryObjectProxy getProxy(BinaryObject bo)
    {
        IBinaryObjectProxyProvider realProvider = SingletonServiceDiscovery.INSTANCE.getService(IBinaryObjectProxyProvider.class);
        if (realProvider != null)
        {
            return realProvider.getProxy(bo);
        }
        return null;
    }
}
