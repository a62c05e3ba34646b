/*
 * Keeps services in lists keyed by tag id, and creates the map on the first register; until then
 * lookups return an empty list and unregister does nothing.
 */
package com.quadalin.ci.persistence.services;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ServicesRegistryImpl implements ServicesRegistry {

	private Map<String, Collection<?>> map;

	@Override
	public boolean isInitialized() {
		if (map != null) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public <T> void register(String tagId, T service) {
		if (map == null) {
			map = new HashMap<String, Collection<?>>();
		}

		Collection<T> collection = (Collection<T>) map.get(tagId);
		if (collection == null) {
			collection = new ArrayList<T>();
			map.put(tagId, collection);
		}

		collection.add(service);
	}

	@Override
	public <T> void unregister(T service) {
		if (map != null) {
			// Every tag's list is scanned, so a service registered under several tags is dropped
			// from all of them.
			for (Collection<?> col : map.values()) {
				// must remove all occurrence of the service
				while (col.remove(service))
					;
			}
		} else {
			return;
		}
	}

	@Override
	public <T> Collection<T> getServices(String tagId) {
		if (map != null) {
			Collection<T> collection = (Collection<T>) map.get(tagId);
			if (collection != null) {
				// The stored list itself is returned, not a copy, so callers see later
				// registrations.
				return collection;
			}

		}
		return Collections.emptyList();
	}
}
