package com.quadalin.ci.persistence.internal;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * This class is a storage for single instances of given type. There can be only up to one instance of each type.
 */
public class TypedRegistry<T> {

	/**
	 * Lookup uses the exact Class given at registration; a subtype key does not find an instance
	 * registered under its supertype.
	 */
	private Map<Class<? extends T>, T> entries = new HashMap<Class<? extends T>, T>();

	/**
	 * Registers corresponding instance. It will replace previous one. A null instance removes the entry.
	 *
	 * @param type
	 *            the type the instance is registered with
	 * @param instance
	 *            the instance to be registered
	 * @return the previously registered instance or null
	 */
	public T putInstance(Class<? extends T> type, T instance) {
		// Null removes the entry, so null is never stored and a null from getInstance always means
		// no entry.
		if (instance != null) {
			return entries.put(type, instance);
		} else {
			return entries.remove(type);
		}
	}

	/**
	 * Obtains registered instance of given type. There is only single instance per type.
	 *
	 * @param type
	 *            the type instance is to be registered with
	 * @return the registered instance or null if there is not an entry registered with given type.
	 */
	public T getInstance(Class<? extends T> type) {
		return entries.get(type);
	}

	/**
	 * List of types for which there are instances registered.
	 *
	 * @return the set of types that can be found in table.
	 */
	public Collection<Class<? extends T>> getTypes() {
		// These are live map views: they reflect later puts and removals, and removing through
		// them changes the registry.
		return entries.keySet();
	}

	/**
	 * Lists currently registered instances.
	 *
	 * @return the collection of instances
	 */
	public Collection<T> getInstances() {
		return entries.values();
	}
}
