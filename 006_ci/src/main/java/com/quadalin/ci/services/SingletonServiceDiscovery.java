/*
 * Looks up the single service object registered for an interface type.
 */
package com.quadalin.ci.services;

public interface SingletonServiceDiscovery {
  public static SingletonServiceDiscovery INSTANCE = new SingletonServiceLocator();

  public <T> T getService(Class<T> serviceClass);
}
