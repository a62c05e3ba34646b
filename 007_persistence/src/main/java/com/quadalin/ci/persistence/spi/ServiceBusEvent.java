package com.quadalin.ci.persistence.spi;

/**
 * Event that is sent using the ServiceBus mechanism.
 */
public interface ServiceBusEvent {
	/**
	 * @return the object that has initiated the event.
	 */
	Object getSource();
	/**
	 * @return the type of the event.
	 */
	ServiceEventType getEventType();
	/**
	 * @return the data associated with this event.
	 */
	Object getData();
}
