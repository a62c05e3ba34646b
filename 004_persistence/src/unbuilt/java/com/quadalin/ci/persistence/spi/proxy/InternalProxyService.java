/*
 * Adds bulk adding and removing of EMF object proxies to ProxyService, with a separate entry point
 * for orphaned proxies.
 */
package com.quadalin.ci.persistence.spi.proxy;

import com.quadalin.ci.persistence.proxy.ProxyService;

import java.util.Collection;

import org.eclipse.emf.ecore.EObject;

public interface InternalProxyService extends ProxyService {

  void addProxies(Collection<? extends EObject> proxies);

  void addOrphanedProxies(Collection<? extends EObject> orphanedProxies);

  void removeProxies(Collection<? extends EObject> proxies);

  void remove(EObject proxy);

}
