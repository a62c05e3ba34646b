/*
 * EMF resource factory that creates a new XMIProxySupporterResourceImpl for every URI, so resource
 * sets that register it load and save through that proxy-handling XMI implementation.
 */
package com.quadalin.ci.persistence.local.internal.proxies.orphans;

import com.quadalin.ci.persistence.proxy.resource.impl.XMIProxySupporterResourceImpl;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.impl.ResourceFactoryImpl;

/**
 * Resource factory that creates proxy handling {@link XMIProxySupporterResourceImpl}
 * resources. 
 */
public class ProxySupporterResourceFactory extends ResourceFactoryImpl
{
  @Override
  public Resource createResource(URI uri)
  {
    return new XMIProxySupporterResourceImpl(uri);
  }
}
