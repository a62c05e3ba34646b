package com.quadalin.ci.persistence.spi;

/**
 * Type of the event that is sent using the ServiceBus mechanism.
 */
public interface ServiceEventType {
	/**
	 * Name of the event type as given at creation.
	 */
	String getEventName();
	/**
	 * Get service
	 * @return the service associated with this event type
	 */
	Class<?> getService();

}
