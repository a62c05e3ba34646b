package com.quadalin.ci.persistence.util;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Special implementation for containing values sets. Used to optimize handling of big amount of sets - only use sets to hold values more than zero.
 *
 */
public class MultiValueHashMap<K, V> extends HashMap<K, Set<V>> {

  /**
   * For java serialization.
   */
  private static final long serialVersionUID = -3656821720900933363L;

  /**
   * Appends to the key's value set, using an immutable singleton until a second value arrives.
   */
  public void append(K key, V value) {
    Set<V> values = get(key);
    if (values == null || values.isEmpty()) {
      // using singleton till more than 1 value needed for current entry
      put(key, Collections.singleton(value));
      return;
    }

    // A singleton cannot be added to, so it is copied into a mutable HashSet first.
    if (values.size() == 1) {
      // create set only if needed
      values = new HashSet<V>(values);
      put(key, values);
    }

    values.add(value);
  }

  /**
   * Registers the key with an empty set without replacing existing values.
   */
  public void touch(K key) {
    if (get(key) == null) {
      put(key, Collections.<V> emptySet());
    }
  }

  /**
   * A missing key or absent value is ignored; removing the last value drops the key entirely.
   */
  public void subtract(K key, V value) {
    Set<V> values = get(key);
    if (values == null || values.isEmpty())
      return;

    if (values.contains(value)) {
      if (values.size() == 1) {
        // no need to keep empty sets
        remove(key);
        return;
      }
      values.remove(value);
    }
  }
}
