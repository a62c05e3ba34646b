/*
 * Adds registration to singleton discovery, binding one service instance per interface class.
 */
package com.quadalin.ci.persistence.services;

public interface SingletonServiceRegistry extends SingletonServiceDiscovery {
	static SingletonServiceRegistry INSTANCE = new SingletonServiceRegistryImpl();
	
	<T> void register(Class<T> serviceClass, T service);
	
}
