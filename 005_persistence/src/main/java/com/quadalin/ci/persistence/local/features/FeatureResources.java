package com.quadalin.ci.persistence.local.features;

import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.IProjectResourceManager;
import com.quadalin.ci.persistence.features.FeatureResourceManagerFactory;
import com.quadalin.ci.persistence.features.IProjectFeatureDescriptor;

import java.util.ArrayList;
import java.util.Collection;

import org.eclipse.emf.ecore.resource.Resource;

public class FeatureResources {

    /**
     * Retrieves collection of all resources belonging to the given feature,
     * both from the common and the personal resource managers. It can load
     * resources on demand or not.
     * 
     * @param project the project that should contains resources
     * @param feature the feature which resources are looked up
     * @param onDemand passed to the resource manager when getting each resource.
     * @return all the resources belonging to the given feature managed by the
     *         given project.
     */
    public static Collection<Resource> getResources(IProject project, IProjectFeatureDescriptor feature, boolean onDemand) {
        Collection<Resource> result = new ArrayList<Resource>();
        // Common resources are added first and personal ones second, so the list keeps that order.
        // The two passes are not checked against each other for repeats.
        addResources(FeatureResourceManagerFactory.getResourceManager(project, feature, false), result, onDemand);
        addResources(FeatureResourceManagerFactory.getResourceManager(project, feature, true), result, onDemand);
        return result;
    }

    private static void addResources(IProjectResourceManager manager, Collection<Resource> coll, boolean onDemand) {
        // The names are cast without a check. An element that is not a String throws
        // ClassCastException inside the loop.
        for(String name : (Collection<String>) (Collection) manager.getResourceNames()) {
            Resource resource = manager.getResource(name, onDemand);
            // Names whose resource comes back null are skipped, so the result can hold fewer
            // entries than there are names.
            if(resource != null)
                coll.add(resource);
        }
        
    }
}
