/*
 * Holds one bus event: the target passed in is returned as the source, and the type and data are
 * returned as given; nothing changes after construction.
 */
package com.quadalin.ci.persistence.spi;

/**
 * Default ServiceBusEvent implementation.
 *
 */
public class ServiceBusEventImpl implements ServiceBusEvent {
	
	private Object target;
	private ServiceEventType busEvent;
	private Object data;

	public ServiceBusEventImpl(Object target, ServiceEventType eventType, Object data) {
		this.target = target;
		this.busEvent = eventType;
		this.data = data;
	}
	
	@Override
	public Object getSource() {
		return target;
	}

	@Override
	public ServiceEventType getEventType() {
		return busEvent;
	}

	@Override
	public Object getData() {
		return data;
	}
}
