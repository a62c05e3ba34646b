/*
 * Gathers EObjects grouped by Resource, merging repeats through per-resource sets. Both methods
 * lock the instance, so adds and takes from different threads do not interleave.
 */
package com.quadalin.ci.persistence.local.internal.mounting;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;

public class PendingResourceObjects
{
	private Map<Resource, Set<EObject>> objectsByResource = null;
    public synchronized void addObjects(Resource resource, Collection<EObject> objects)
    {
		if(objectsByResource == null)
			objectsByResource = new HashMap<Resource, Set<EObject>>();
        Set<EObject> objectSet = objectsByResource.get(resource);
        if(objectSet == null)
        	objectsByResource.put(resource, objectSet = new HashSet<EObject>());
        objectSet.addAll(objects);
    }

    /**
     * Hands over the whole map and resets to null, so the next add starts a new map; returns null
     * if nothing was added since the last take.
     */
    public synchronized Map<Resource, Set<EObject>> takeObjects()
    {
    	Map<Resource, Set<EObject>> retValue = objectsByResource;
    	objectsByResource = null;
    	return retValue;
    }
}
