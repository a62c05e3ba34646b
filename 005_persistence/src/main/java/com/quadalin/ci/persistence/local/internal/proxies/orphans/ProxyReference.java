/*
 * Records where a proxy EObject sits, either in a feature of a container object at an index or
 * directly in a resource at an index. The two constructors fill separate fields and leave the
 * others null. Only the container form records the proxy URI. Children link references into a tree
 * through a mutable, package-visible list.
 */
package com.quadalin.ci.persistence.local.internal.proxies.orphans;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.resource.Resource;

public class ProxyReference
{
  private final EObject proxy;
  private final EObject container;

  private final EStructuralFeature feature; 
  private final int index;
  private final Resource resource;
  private final URI proxyUri;
  
  /** child references of the current proxy reference */
  final List<ProxyReference> children = new ArrayList<ProxyReference>();
  
  
  public ProxyReference(EObject proxy, EObject container,
                        EStructuralFeature feature, int index)
  {
    this.proxy = proxy;
    this.container = container;
    this.feature = feature;
    this.index = index;
    this.resource = null;
    // The cast requires the proxy to be an InternalEObject; the URI is read once here, so later
    // changes to the proxy are not reflected.
    proxyUri = ((InternalEObject)proxy).eProxyURI();
  }
  
  public ProxyReference(EObject proxy, Resource resource,
                        int index)
  {
    this.proxy = proxy;
    this.resource = resource;
    this.index = index;
    this.container = null;
    this.feature = null;
    this.proxyUri = null;
  }
  
  public EObject getProxy()
  {
    return proxy;
  }
  
  public EObject getContainer()
  {
    return container;
  }

  public EStructuralFeature getFeature()
  {
    return feature;
  }
  
  public int getIndex()
  {
    return index;
  }
  
  public Resource getResource()
  {
    return resource;
  }

  public URI getProxyUri()
  {
    return proxyUri;
  }

  public List<ProxyReference> getChildren()
  {
    // Returns the live list, so callers can add or remove children directly.
    return children;
  }

}
