/*
 * Delegates lookups to the shared SingletonServiceRegistry; unregistered interfaces yield null.
 */
package com.quadalin.ci.persistence.services;

public class SingletonServiceDiscoveryImpl implements SingletonServiceDiscovery{
	@Override
	public <T> T getService(Class<T> serviceClass) {
		return SingletonServiceRegistry.INSTANCE.getService(serviceClass);
	}
}
