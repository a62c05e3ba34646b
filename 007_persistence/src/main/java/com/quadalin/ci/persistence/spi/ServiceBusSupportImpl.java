/*
 * Service bus built on the generic event support: fire wraps target, type and data in a
 * ServiceBusEventImpl and passes it to fireEvent, which reaches each listener through notify.
 * Listener storage and exception handling come from the base class.
 */
package com.quadalin.ci.persistence.spi;

import com.quadalin.ci.event.AbstractEventSupport;

import java.util.List;

/**
 * Default ServiceBusSupport implementation.
 *
 */
public class ServiceBusSupportImpl extends AbstractEventSupport<ServiceEventListener, ServiceBusEvent>
	implements ServiceBusSupport {

	@Override
	public void fire(Object target, ServiceEventType serviceEventType, Object data) {
		fireEvent(new ServiceBusEventImpl(target, serviceEventType, data));
	}

	@Override
	protected void notify(ServiceEventListener listener, ServiceBusEvent aEvent) {
		listener.notify(aEvent);
	}

	@Override
	public List<ServiceEventListener> getServiceEventListener() {
		// Returns whatever list the base class keeps.
		return getListeners();
	}
	
}
