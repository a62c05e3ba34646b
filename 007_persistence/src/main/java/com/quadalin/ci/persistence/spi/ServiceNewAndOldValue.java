package com.quadalin.ci.persistence.spi;

/**
 * Data of a service bus event that replaces a value: the new value and the one it replaced, which
 * is null when there was none.
 */
public class ServiceNewAndOldValue {

	private final Object newValue;

	private final Object oldValue;

	public ServiceNewAndOldValue(Object newValue, Object oldValue) {
		this.newValue = newValue;
		this.oldValue = oldValue;
	}

	public Object getNewValue() {
		return newValue;
	}

	public Object getOldValue() {
		return oldValue;
	}
}
