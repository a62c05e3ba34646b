package com.quadalin.ci.persistence.spi;

/**
 * Listener for {@link ServiceBusEvent} notifications.
 */
public interface ServiceEventListener {
	/**
	 * Notification about a newly received event. 
	 * @param serviceBusEvent
	 */
	void notify(ServiceBusEvent serviceBusEvent);
}
