/*
 * Keeps services in lists keyed by name. The map is created lazily by the first registration, and
 * isInitialized reports whether that has happened. A lookup returns the stored list itself, or an
 * immutable empty list for an unknown name.
 */
package com.quadalin.ci.services;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class MapServicesRegistry implements ServicesRegistry {
  private Map<String, Collection<?>> services;

  @Override
  public boolean isInitialized() {
    return services != null;
  }

  @Override
  public <T> void register(String serviceName, T service) {
    if (services == null) {
      services = new HashMap<String, Collection<?>>();
    }

    Collection<T> servicesCollection = (Collection<T>)services.get(serviceName);
    if (servicesCollection == null) {
      servicesCollection = new ArrayList<T>();
      services.put(serviceName, servicesCollection);
    }
    // Duplicates are kept: registering one object twice under a name stores it twice.
    servicesCollection.add(service);
  }

  @Override
  public <T> void unregister(T service) {
    if (services != null) {
      // Remove the services from the sets of services
      for (Collection<?> serviceRegistry : services.values()) {
        // Each remove call drops only one occurrence, so the loop repeats until none are left
        // under any name. For example, an object registered twice is removed in two passes.
        while (((Collection<T>)serviceRegistry).remove(service)) {
          // Do nothing
        }
      }
    }
  }

  @Override
  public <T> Collection<T> getServices(String serviceName) {
    if (services != null) {
      Collection<T> serviceSet = (Collection<T>)services.get(serviceName);
      if (serviceSet != null) {
        return serviceSet;
      }
    }
    return Collections.emptyList();
  }
}
