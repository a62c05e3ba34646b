package com.quadalin.ci.persistence.features;

import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.IProjectResourceManager;

import java.util.ArrayList;
import java.util.Collection;

import org.eclipse.emf.ecore.resource.Resource;

/**
 * A utility class for retrieving feature resources.
 */
public class FeatureResources {

    /**
     * Retrieves all resources associated with this feature, including shared, as well as, personal feature resources.
     *
     * @param project the project containing resources
     * @param feature the project feature
     * @param forceLoad indicates if resources should be force-loaded or not
     * @return a collection of resources
     */
    public static Collection<Resource> getResources(IProject project, IProjectFeatureDescriptor feature,
            boolean forceLoad) {
        // The project's feature resources are added first, then the current user's personal ones.
        // Duplicates are not removed.
        Collection<Resource> resources = new ArrayList<Resource>();
        addResources(FeatureResourceManagerFactory.getResourceManager(project, feature, false), resources, forceLoad);
        addResources(FeatureResourceManagerFactory.getResourceManager(project, feature, true), resources, forceLoad);
        return resources;
    }
    
    private static void addResources(final IProjectResourceManager rm, final Collection<Resource> resources, 
            final boolean forceLoad) {
        Collection<String> resourceNames = rm.getResourceNames();
        for (String resourceName : resourceNames) {
            // The forceLoad flag is passed through as getResource's boolean argument. Names that
            // resolve to null are skipped.
            Resource resource = rm.getResource( resourceName, forceLoad );
            if ( resource != null ) {
                resources.add( resource );
            }
        }
    }
}
