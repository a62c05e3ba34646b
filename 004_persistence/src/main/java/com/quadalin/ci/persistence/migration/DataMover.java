/*
 * Moves EObjects between EMF resources in place, without copying, and records for each target
 * resource which objects were moved into it. Both transfer methods first add the objects to that
 * record, then take each one out of its source's top-level contents and add it to the target's
 * contents. transferSelected then puts direct children that were not selected back into the source
 * as roots. The methods can be called any number of times in any order, and getTransferedData
 * answers lookups from the shared record.
 */
package com.quadalin.ci.persistence.migration;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.util.EcoreUtil;

/**
 * The main idea is to call transfer or transferSelected methods as often as you want to select objects
 * to move and get {@link ITransferedData} to track changes. {@link #transferSelected(Collection, Resource)} puts
 * contained objects that were not selected back into their original resource.
 */
public class DataMover implements IDataTransferer {
    /**
     * Maps each target resource to every object moved into it over all calls; the sets only grow.
     */
    private Map<Resource, Set<EObject>> transfered;
    private MovedData data;
    
    public DataMover() {
        this.transfered = new HashMap<Resource, Set<EObject>>();
        this.data = new MovedData();
    }
    
    public String getJobTitle() {
        return "Moving";
    }
    
    public void transfer(Collection<EObject> objects, Resource target) {
        // Works on a copy, so passing a live list such as a resource's contents is not changed
        // under the loop while objects move.
        objects = new ArrayList<EObject>(objects);
        remeberMoved(objects, target);
        for (EObject object : objects) {
            Resource source = object.eResource();
            if (source != null) {
                // Only a root of the source is removed here; a nested object leaves its old
                // container when the add below puts it in the target.
                if (source.getContents().contains(object)) {
                    source.getContents().remove(object);
                }
            }
            
            // An object already in the target is not added again, so a repeated call does not
            // duplicate it.
            if (object.eResource() != target) {
                target.getContents().add(object);
            }
        }
    }
    
    public void transferSelected(Collection<EObject> objects, Resource target) {
        objects = new ArrayList<EObject>(objects);
        remeberMoved(objects, target);
        for (EObject object : objects) {
            Resource source = object.eResource();
            if (source != null) {
                if (source.getContents().contains(object)) {
                    source.getContents().remove(object);
                }
            }
            
            if (object.eResource() != target) {
                target.getContents().add(object);
            }
            
            if (source != null) {
                // keep unselected children in the original resource
                for (Iterator<EObject> i = new ArrayList<EObject>(object.eContents()).iterator(); i.hasNext(); ) {
                    EObject contained = i.next();
                    // Example: moving A with children B and C, with only A and B selected, leaves
                    // B under A in the target and makes C a root of the source again.
                    if (!objects.contains(contained) && contained.eResource() == target) {
                        source.getContents().add(contained);
                    }
                }
            }
        }
    }
    
    private void remeberMoved(Collection<EObject> objects, Resource target) {
        Set<EObject> targetObjects = transfered.get(target);
        if (targetObjects == null) {
            targetObjects = new HashSet<EObject>();
            transfered.put(target, targetObjects);
        }
        targetObjects.addAll(objects);
    }
    
    /**
     * It is not necessary to call that method for {@link DataMover}, so this implementation is empty.
     */
    @Override
    public void finish() {
    }
    
    @Override
    public ITransferedData getTransferedData() {
        return data;
    }
    
    private class MovedData implements ITransferedData {
        @Override
        public EObject getTransfered(EObject origin) {
            Resource resource = origin.eResource();
            Set<EObject> transferedInResource = transfered.get(resource);
            if (transferedInResource != null) {
                // isAncestor is true when origin or any of its containers is in the set, so
                // children carried along with a moved parent also count; the object itself is
                // returned because moving keeps its identity.
                if (EcoreUtil.isAncestor(transferedInResource, origin)) {
                    return origin;
                }
            }
            return null;
        }
    }
    
}
