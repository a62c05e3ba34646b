package com.quadalin.ci.metamodel.binary.internal;

import com.quadalin.ci.metamodel.binary.BinaryObject;
import com.quadalin.ci.metamodel.binary.internal.impl.BinaryObjectProxyProviderImpl;

/**
 * Binary Object Proxy Provider. Gets called by Binary Object instances
 * to obtain the proxy giving access to underlying content.
 * 
 */
public interface IBinaryObjectProxyProvider
{
    /**
     * Shared entry point for every BinaryObject constructor. getProxy may return null.
     */
    public static final IBinaryObjectProxyProvider INSTNACE = new BinaryObjectProxyProviderImpl();
    
    IBinaryObjectProxy getProxy(BinaryObject bo);
}
