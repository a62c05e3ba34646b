/*
 * Adds registration and removal to lookup by name, backed by default by an in-memory map.
 */
package com.quadalin.ci.services;

public interface ServicesRegistry extends ServicesDiscovery {
  public static ServicesRegistry INSTANCE = new MapServicesRegistry();

  public <T> void register(String serviceName, T service);

  public <T> void unregister(T service);

  boolean isInitialized();
}
