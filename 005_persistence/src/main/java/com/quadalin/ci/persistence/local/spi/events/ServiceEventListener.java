package com.quadalin.ci.persistence.local.spi.events;

import com.quadalin.ci.persistence.spi.ServiceBusEvent;

/**
 * Receives ServiceBusEvent notifications from buses it was added to.
 */
public interface ServiceEventListener
{
	/**
	 * This events are one-way events
	 * 
	 * @param theEvent
	 */
	void notify(ServiceBusEvent theEvent);
}
