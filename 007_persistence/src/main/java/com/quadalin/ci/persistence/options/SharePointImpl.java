/*
 * Wraps a ProxySharePoint as an ISharePoint, reading its ID and options map at construction and
 * resolving the shared object each time getPoint() is called. Two instances are equal only when
 * they wrap the same proxy object.
 */
package com.quadalin.ci.persistence.options;

import com.quadalin.ci.metamodel.project.ProxySharePoint;
import com.quadalin.ci.persistence.sharing.ISharePoint;
import com.quadalin.ci.persistence.util.EMFTypesUtil;

import java.util.Collections;
import java.util.Map;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.EcoreUtil;

public class SharePointImpl implements ISharePoint
{

    private ProxySharePoint proxy;
    private Map<String, String> options;
    private String id;

    public SharePointImpl(ProxySharePoint proxy)
    {
        if (proxy == null)
        {
            throw new IllegalArgumentException("Shared object can not be null");
        }
        this.proxy = proxy;
        this.id = proxy.getID();
        this.options = EMFTypesUtil.getMapFromEMap(proxy.getOptions());
    }

    @Override
    public EObject getPoint()
    {
        EObject sharedObject = proxy.getObject();

        // A proxy object is resolved in the context of the ProxySharePoint; a null object or one
        // that is already loaded is returned unchanged, and EMF returns the proxy itself if it
        // cannot be resolved.
        if (sharedObject != null && sharedObject.eIsProxy())
        {
            sharedObject = EcoreUtil.resolve(sharedObject, proxy);
        }
        return sharedObject;
    }

    @Override
    public Map<String, String> getOptions()
    {
        if (options != null)
        {
            // Callers get a read-only view, and a null map stays null.
            return Collections.unmodifiableMap(options);
        }
        return null;
    }

    @Override
    public String getID()
    {
        return id;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (obj instanceof SharePointImpl)
        {
            if (((SharePointImpl) obj).proxy == this.proxy)
            {
                return true;
            }
            return false;
        }
        return false;
    }

    @Override
    public int hashCode()
    {
        // Agrees with equals, which compares the wrapped proxies by identity, so equal instances
        // always share a hash.
        return proxy.hashCode();
    }

}
