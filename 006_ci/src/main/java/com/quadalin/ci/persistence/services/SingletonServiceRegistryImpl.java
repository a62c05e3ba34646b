/*
 * Maps each interface class to a single service instance.
 */
package com.quadalin.ci.persistence.services;

import java.util.HashMap;
import java.util.Map;

public class SingletonServiceRegistryImpl implements SingletonServiceRegistry {

	@SuppressWarnings("rawtypes")
	private Map<Class, Object> map = new HashMap<Class, Object>();

	@Override
	@SuppressWarnings("unchecked")
	public <T> T getService(Class<T> serviceClass) {
		return (T) map.get(serviceClass);
	}

	@Override
	public <T> void register(Class<T> serviceClass, T service) {

		// A null class, a null service or a non-interface class is rejected with
		// IllegalArgumentException before the map is touched.
		if (serviceClass == null) {
			throw new IllegalArgumentException("The serviceClass can not be null");
		}

		if (service == null) {
			throw new IllegalArgumentException("The service can not be null");
		}

		if (!serviceClass.isInterface()) {
			throw new IllegalArgumentException("The serviceClass has to be an interface");
		}

		// Registering the same interface again replaces the earlier instance.
		map.put(serviceClass, service);
	}

}
