/*
 * Synchronized accumulator of EObjects grouped by Resource. Producers add batches, and a consumer
 * drains everything at once with takeAll, which hands over the whole map and starts afresh.
 */
package com.quadalin.ci.persistence.access.load;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;

public class PendingObjectRegistry {

    /**
     * Null until the first add after construction or after a drain; created lazily.
     */
    private Map<Resource, Set<EObject>> objectsByResource = null;

    public synchronized void addObjects(Resource resource, Collection<EObject> objects) {
        if (objectsByResource == null) {
            objectsByResource = new HashMap<Resource, Set<EObject>>();
        }
        Set<EObject> list = objectsByResource.get(resource);
        if (list == null) {
            objectsByResource.put(resource, list = new HashSet<EObject>());
        }
        // The set drops duplicates, so adding the same object twice for one resource keeps a
        // single entry.
        list.addAll(objects);
    }

    /**
     * Returns null if nothing was added since the last call. The caller keeps the returned map,
     * because the next add builds a new one.
     */
    public synchronized Map<Resource, Set<EObject>> takeAll() {
        Map<Resource, Set<EObject>> objects = objectsByResource;
        objectsByResource = null;
        return objects;
    }
}
