/*
 * A string-keyed store where callers set and read values.
 */
package com.quadalin.ci.persistence.spi;

public interface ComplexOperationContext {

	void set(String key, Object value);

	Object get(String key);

}
