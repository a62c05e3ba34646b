/*
 * Creates a proxy-supporting XMI resource for each requested URI, so resource sets using this
 * factory get resources that can take part in proxy handling.
 */
package com.quadalin.ci.persistence.proxy.internal;

import com.quadalin.ci.persistence.proxy.resource.impl.XMIProxySupporterResourceImpl;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.impl.ResourceFactoryImpl;

public class XMIProxyResourceFactory extends ResourceFactoryImpl {

    @Override
    public Resource createResource(URI uri) {
        return new XMIProxySupporterResourceImpl(uri);
    }
}
