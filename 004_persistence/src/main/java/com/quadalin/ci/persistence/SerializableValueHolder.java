/*
 * Typed value holder with set, load-aware get, resolved flag and write.
 */
package com.quadalin.ci.persistence;

public interface SerializableValueHolder<T> extends ValueSerializer {
    void set(T value);
    T get(boolean loadIfNecessary);
    void setResolved(boolean isResolved);
}
