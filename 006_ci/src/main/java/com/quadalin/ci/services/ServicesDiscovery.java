/*
 * Looks up all services by name; the default instance also searches platform extensions.
 */
package com.quadalin.ci.services;

import java.util.Collection;

public interface ServicesDiscovery {
  public static ServicesDiscovery INSTANCE = new ExtensionServicesDiscovery();

  public <T> Collection<T> getServices(String serviceName);
}
