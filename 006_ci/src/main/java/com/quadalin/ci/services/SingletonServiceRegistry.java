/*
 * Adds registration keyed by interface type to the singleton lookup; the default registry is
 * backed by a map.
 */
package com.quadalin.ci.services;

public interface SingletonServiceRegistry extends SingletonServiceDiscovery {
  public static SingletonServiceRegistry INSTANCE = new MapSingletonServiceRegistry();
  
  public <T> void register(Class<T> serviceClass, T service);
}
