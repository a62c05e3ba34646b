/*
 * Names a service event and the service class it belongs to.
 */
package com.quadalin.ci.persistence.local.spi.events;

public interface ServiceEventType
{
	String getEventName();
	
	Class<?> getService();
}
