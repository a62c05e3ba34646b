package com.quadalin.ci.persistence.mountpoints.util;

/**
 * A helper class for managing composite keys
 *
 */
public class CompositeKey<K1, K2> {

    protected K1 firstKey;
    protected K2 secondKey;

    /**
     * Creates a new composite key instance. Neither key may be null.
     *
     * @param key1
     * @param key2
     * @throws IllegalArgumentException if any of the keys is null
     */
    public CompositeKey(K1 key1, K2 key2) {
        if (key1 == null || key2 == null){
            throw new IllegalArgumentException("Keys can not be null");
        }
        this.firstKey = key1;
        this.secondKey = key2;
    }

    @Override
    public int hashCode() {
        // Multiplying by 37 keeps swapped keys apart: hashes 1 and 2 give 39, while 2 and 1 give
        // 76. The constructor's null check means this never throws.
        return firstKey.hashCode() * 37 + secondKey.hashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other instanceof CompositeKey) {
            CompositeKey otherKey = (CompositeKey) other;
            if (firstKey.equals(otherKey.firstKey) && secondKey.equals(otherKey.secondKey)) {
                return true;
            }
        }
        return false;
    }
}
