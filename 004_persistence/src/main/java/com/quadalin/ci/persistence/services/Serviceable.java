package com.quadalin.ci.persistence.services;

import com.quadalin.annotation.OpenApiAll;

import javax.annotation.CheckForNull;

@OpenApiAll
public interface Serviceable {

	/**
	 * Find a service
	 *
	 * @param type
	 * @return <code>null</code> if not found, otherwise the service itself
	 */
	@CheckForNull
	public <T> T getService(Class<T> type);
	
	/**
	 * Never returns null; a missing service throws IllegalStateException naming the type and this
	 * object.
	 */
	public default <T> T getServiceOrFail(Class<T> type) {
		T service = getService(type);
		if (service==null) {
			throw new IllegalStateException(String.format("Service %s not found in project %s", type, this));
		}
		return service;
	}

	<T> void registerService(Class<T> type, T service);
}
