/*
 * Keeps operation context values in a HashMap by string key; set replaces an earlier value for the
 * same key, and get returns null for unknown keys.
 */
package com.quadalin.ci.persistence.a;

import com.quadalin.ci.persistence.spi.ComplexOperationContext;

import java.util.HashMap;
import java.util.Map;

public class ComplexOperationContextImpl implements ComplexOperationContext {
    Map<String, Object> values = new HashMap<String, Object>();

    @Override
    public void set(String key, Object value) {
        values.put(key, value);
    }

    @Override
    public Object get(String key) {
        return values.get(key);
    }
}
