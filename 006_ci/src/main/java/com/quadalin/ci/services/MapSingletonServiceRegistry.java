/*
 * Holds one service object per interface. Registering again for the same interface replaces the
 * earlier object, and getService returns null for an interface that was never registered.
 */
package com.quadalin.ci.services;

import java.util.HashMap;
import java.util.Map;

public class MapSingletonServiceRegistry implements SingletonServiceRegistry {
  private Map<Class, Object> serviceMap = new HashMap<Class, Object>();

  @Override
  public <T> void register(Class<T> serviceClass, T service) {
    if (serviceClass == null) {
      throw new IllegalArgumentException("The serviceClass can not be null");
    }

    if (service == null) {
      throw new IllegalArgumentException("The service can not be null");
    }

    // Keys must be interface types, so a non-null concrete class is still rejected.
    if (!serviceClass.isInterface()) {
      throw new IllegalArgumentException("The serviceClass has to be an interface");
    }

    serviceMap.put(serviceClass, service);
  }

  @SuppressWarnings("unchecked")
  @Override
  public <T> T getService(Class<T> serviceClass) {
    return (T)serviceMap.get(serviceClass);
  }
}
