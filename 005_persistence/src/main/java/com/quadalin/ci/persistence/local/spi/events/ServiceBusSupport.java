/*
 * Contract for firing service events, built from source, type and info or given ready-made, and
 * for registering the listeners that receive them.
 */
package com.quadalin.ci.persistence.local.spi.events;

import com.quadalin.ci.persistence.spi.ServiceBusEvent;

import java.util.List;

public interface ServiceBusSupport
{
	void fire(Object source, ServiceEventType eventType, Object eventInfo);
	
	void fireEvent(ServiceBusEvent theEvent);
	
	// Listener Support
	void addListener(ServiceEventListener theListener);
	void removeListener(ServiceEventListener theListener);
	List<ServiceEventListener> getServiceEventListener();
}
