/*
 * Pairs an event name with a service class and returns both as given; equals is not overridden, so
 * two types compare by identity.
 */
package com.quadalin.ci.persistence.spi;

/**
 * Default ServiceEventType implementation.
 *
 */
public class ServiceEventTypeImpl implements ServiceEventType {

	private String name;
	private Class<?> serviceClass;

	public ServiceEventTypeImpl(String name, Class<?> aService) {
		this.name = name;
		this.serviceClass = aService;
	}

	@Override
	public String getEventName() {
		return name;
	}

	@Override
	public Class<?> getService() {
		return serviceClass;
	}

}
