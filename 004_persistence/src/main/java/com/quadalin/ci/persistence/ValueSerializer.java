/*
 * Declares one parameterless write operation, inherited by SerializableValueHolder.
 */
package com.quadalin.ci.persistence;

public interface ValueSerializer {
    void write();
}
