/*
 * Looks up the one service instance registered for an interface.
 */
package com.quadalin.ci.persistence.services;

public interface SingletonServiceDiscovery {

	static SingletonServiceDiscovery INSTANCE = new SingletonServiceDiscoveryImpl();

	<T> T getService(Class<T> serviceClass);
}
