package com.quadalin.ci.persistence.internal;

import com.quadalin.ci.persistence.spi.ComplexOperationContext;

import java.util.HashMap;
import java.util.Map;

/**
 * Basic implementation of {@link ComplexOperationContext}, assumes that
 * it will be accessed only from one thread.
 *
 */
public class ComplexOperationContextImpl implements ComplexOperationContext
{
    /**
     * This is an unsynchronized HashMap. Setting an existing key replaces the value, and get
     * returns null both for an absent key and for a stored null.
     */
    Map<String, Object> attributes = new HashMap<String, Object>();

    /*
     * (non-Javadoc)
     * @see com.quadalin.ci.persistence.spi.ComplexOperationContext#set(java.lang.String, java.lang.Object)
     */
    @Override
    public void set(String key, Object value)
    {
        attributes.put(key, value);
    }

    /*
     * (non-Javadoc)
     * @see com.quadalin.ci.persistence.spi.ComplexOperationContext#get(java.lang.String)
     */
    @Override
    public Object get(String key)
    {
        return attributes.get(key);
    }

}
