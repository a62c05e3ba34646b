/*
 * Pairs one ProxyReference with the set of objects referenced for that proxy. Both fields are
 * package-visible and keep the references passed in, so the set is shared with the caller.
 */
package com.quadalin.ci.persistence.local.internal.proxies.orphans;

import java.util.Set;

import org.eclipse.emf.ecore.EObject;

public class ProxyBucket
{
  ProxyReference reference;
  Set<EObject> objects;
  
  /**
   * 
   * @param ref             ProxyReference 
   * @param referencedItems referenced items for the "ref" proxy
   */
  public ProxyBucket(ProxyReference ref,
                     Set<EObject> referencedItems)
  {
    reference = ref;
    objects = referencedItems;
  }

  public ProxyReference getReference()
  {
    return reference;
  }

  public Set<EObject> getObjects()
  {
    return objects;
  }

}
