package com.quadalin.ci.persistence.spi;

import java.util.List;

/**
 * Service bus support used for internal event sending.
 *
 */
public interface ServiceBusSupport {

	/**
	 * Shorthand for fireEvent with an event built from the target, type and data.
	 */
	void fire(Object target, ServiceEventType busEvent, Object data);

	void fireEvent(ServiceBusEvent event);

	void addListener(ServiceEventListener listener);

	void removeListener(ServiceEventListener listener);

	/** 
	 * Returns all listeners . 
	 * @return All registered listeners on service bus. 
	 */

	List<ServiceEventListener> getServiceEventListener();
	
}
