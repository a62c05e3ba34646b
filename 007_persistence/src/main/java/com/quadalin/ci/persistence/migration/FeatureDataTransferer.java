/*
 * Copies one feature's resources from the source project into a target project through a pluggable
 * IDataTransferer. For each source resource, transfer takes the objects in scope, groups them by
 * the target resource each one maps to, and hands each group to the transferer. It calls finish
 * once, after every resource is done, so the transferer can complete work that spans resources;
 * DataCopier, for example, copies references at that point. Subclasses can change which objects
 * are taken and where they go by overriding getSourceResourceScope and getTargetResource.
 */
package com.quadalin.ci.persistence.migration;

import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.PersistenceRuntimeException;
import com.quadalin.ci.persistence.features.FeatureResources;
import com.quadalin.ci.persistence.features.IProjectFeatureDescriptor;
import com.quadalin.ci.persistence.util.MultiValueHashMap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;

/**
 * 
 * This class copies data of single feature from one project to other.
 * 
 * Time complexity: O(N*M) where N is number of resources of given feature, and M is number of objects in each resource.
 *
 */
public class FeatureDataTransferer {

    protected IDataTransferer transferMethod;
    
    private IProject source;
    
    private IProjectFeatureDescriptor feature;
    
    public FeatureDataTransferer(IProject source, IProjectFeatureDescriptor feature, IDataTransferer transferMethod) {
        // All three arguments are required, and a null one is rejected before any state is set.
        if (source == null || feature == null || transferMethod == null) {
            throw new IllegalArgumentException();
        }
        this.source = source;
        this.feature = feature;
        this.transferMethod = transferMethod;
    }
    
    public IProjectFeatureDescriptor getFeature() {
        return feature;
    }
    
    public void transfer(IProject target, IProgressMonitor monitor) {
        // A null monitor is replaced so the progress calls below need no null checks.
        if (monitor == null) {
            
            monitor = new NullProgressMonitor();
        }
        Collection<Resource> sourceResources = getSourceResources();
        int sourceResourceCount = sourceResources.size();
        // Each source resource accounts for 100 units of work; three resources give a task of 300
        // units.
        int chunk = 100;

        monitor.beginTask(transferMethod.getJobTitle() + " " + feature.getName() + "...", sourceResourceCount * chunk);
        try {
            for (Resource sourceResource : sourceResources) {
                List<EObject> sourceResourceScope = getSourceResourceScope(sourceResource);
                // Resources with an empty or null scope still report their chunk, so the monitor
                // reaches its full total.
                if (sourceResourceScope == null || sourceResourceScope.isEmpty()) {
                    monitor.worked(chunk);
                    continue;
                }
                // Values are sets keyed by target resource, so each target gets a single transfer
                // call and duplicate objects collapse.
                MultiValueHashMap<Resource, EObject> transferBatches = new MultiValueHashMap<>();
                for (EObject object : sourceResourceScope) {
                    Resource targetResource = getTargetResource(source, sourceResource, object, target);
                    // A missing target aborts the whole transfer. finish is then skipped, but
                    // monitor.done still runs in the finally block.
                    if (targetResource == null) {
                        throw new PersistenceRuntimeException("Can not create target resource for feature " + feature.getName());
                    }
            
                    transferBatches.append(targetResource, object);
                }
                Iterator<Entry<Resource, Set<EObject>>> iter = transferBatches.entrySet().iterator();
                while (iter.hasNext()) {
                    Entry<Resource, Set<EObject>> entry = iter.next();
                    Resource targetResource = entry.getKey();
                    Set<EObject> objectsToTransfer = entry.getValue();
                    transferMethod.transfer(objectsToTransfer, targetResource);
                }
                
                monitor.worked(chunk);
            }
            // Runs only after every resource has been transferred. Stopping earlier would leave,
            // for example, DataCopier's references between copies unset.
            transferMethod.finish();
        } finally {
            monitor.done();
        }
    }

    /**
     * The default ignores the source project and the object, and picks the target by the source
     * resource's name.
     */
    protected Resource getTargetResource(IProject source, Resource sourceResource, EObject object, IProject target) {
        return ResourceTransferer.getTargetResource(sourceResource, target);
    }
    
    public Map<EObject, EObject> getCopies() {
        // Gives an empty map when the transferer is not a DataCopier.
        Map<EObject, EObject> copies = Collections.emptyMap();
        if (transferMethod instanceof DataCopier) {
            copies = ((DataCopier) transferMethod).getCopies();
        }
        return copies;
    }

    protected List<EObject> getSourceResourceScope(Resource sourceResource) {
        // A snapshot of the root objects, so later changes to the resource's contents do not
        // affect the loop over the scope.
        return new ArrayList<>(sourceResource.getContents());
    }
    
    public Collection<Resource> getSourceResources() {
        return FeatureResources.getResources(source, feature, false);
    }

    public ITransferedData getTransferedData() {
        return transferMethod.getTransferedData();
    }
}
