/*
 * Model object for binary content whose stream operations delegate to a proxy held in its
 * internal-proxy feature. The constructor asks the provider singleton for that proxy. The locator,
 * proxy and resource accessors read and write features reflectively through the binary package
 * literals rather than through fields of this class.
 */
package com.quadalin.ci.metamodel.binary.impl;

import com.quadalin.ci.metamodel.binary.BinaryObject;
import com.quadalin.ci.metamodel.binary.BinaryPackage;
import com.quadalin.ci.metamodel.binary.internal.IBinaryObjectProxy;
import com.quadalin.ci.metamodel.binary.internal.IBinaryObjectProxyProvider;
import com.quadalin.ci.metamodel.binary.internal.StreamLocator;
import com.quadalin.ci.metamodel.binary.internal.impl.InternalBinaryObjectImpl;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.eclipse.emf.ecore.EClass;

public class BinaryObjectImpl extends InternalBinaryObjectImpl implements BinaryObject
{
    public static final String copyright = " Copyright (c) 2010 Example Software, Inc. All Rights Reserved.";

    /**
     * Constructor
     */
    protected BinaryObjectImpl()
    {
        // Runs once per instance; if no provider service is found, the proxy stays null and every
        // stream method below throws UnsupportedOperationException.
        set_internalProxy(IBinaryObjectProxyProvider.INSTNACE.getProxy(this));
    }
    
    @Override
    protected EClass eStaticClass()
    {
        return BinaryPackage.Literals.BINARY_OBJECT;
    }

    public StreamLocator getLocator()
    {
        // The resolve flag is true, so a proxied locator reference is resolved before the cast.
        return (StreamLocator) eGet(BinaryPackage.Literals.BINARY_OBJECT__LOCATOR, true);
    }

    public void setLocator(StreamLocator newLocator)
    {
        eSet(BinaryPackage.Literals.BINARY_OBJECT__LOCATOR, newLocator);
    }

    public IBinaryObjectProxy get_internalProxy()
    {
        return (IBinaryObjectProxy) eGet(BinaryPackage.Literals.BINARY_OBJECT__INTERNAL_PROXY, true);
    }

    public void set_internalProxy(IBinaryObjectProxy new_internalProxy)
    {
        eSet(BinaryPackage.Literals.BINARY_OBJECT__INTERNAL_PROXY, new_internalProxy);
    }
    
    public String get_internalResource()
    {
        // A stream locator reads and writes this same feature through its object reference.
        return (String) eGet(BinaryPackage.Literals.BINARY_OBJECT__INTERNAL_RESOURCE, true);
    }

    public void set_internalResource(String new_internalResource)
    {
        eSet(BinaryPackage.Literals.BINARY_OBJECT__INTERNAL_RESOURCE, new_internalResource);
    }

    public OutputStream getOutputStream() throws IOException
    {
        IBinaryObjectProxy proxy = get_internalProxy();
        if (proxy != null)
        {
            return proxy.getOutputStream();
        }
        // A null proxy means no provider supplied one; the two stream getters and the availability
        // check all fail this way instead of returning a default.
        throw new UnsupportedOperationException();
    }

    public InputStream getInputStream() throws IOException
    {
        IBinaryObjectProxy proxy = get_internalProxy();
        if (proxy != null)
        {
            return proxy.getInputStream();
        }
        throw new UnsupportedOperationException();
    }

    public boolean isInputStreamAvailable()
    {
        IBinaryObjectProxy proxy = get_internalProxy();
        if (proxy != null)
        {
            return proxy.isInputStreamAvailable();
        }
        throw new UnsupportedOperationException();
    }
}
