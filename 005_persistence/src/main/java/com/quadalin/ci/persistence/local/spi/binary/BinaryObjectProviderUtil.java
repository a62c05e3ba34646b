package com.quadalin.ci.persistence.local.spi.binary;

import com.quadalin.ci.metamodel.binary.BinaryObject;
import com.quadalin.ci.metamodel.project.DataSection;
import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.features.IProjectFeatureHandler;
import com.quadalin.ci.persistence.spi.AbstractProject;
import com.quadalin.ci.persistence.spi.IDataSectionManager;
import com.quadalin.ci.persistence.util.ProjectUtil;

import java.util.ArrayList;
import java.util.Collection;

import org.eclipse.emf.ecore.resource.Resource;

/**
 * Chooses a binary object provider per resource and collects its results. The full-scan provider
 * keeps no state, so one shared instance serves every call.
 */
public class BinaryObjectProviderUtil {
    private static final IBinaryObjectProvider fullScanBinaryObjectProvider = new FullScanBinaryObjectProvider();
    
    public static Collection<BinaryObject> getBinaryObjects(IProject project) {
        Collection<BinaryObject> result = new ArrayList<BinaryObject>();
        // The cast means only AbstractProject instances are accepted. Each managed resource may be
        // served by a different provider.
        for (Resource memberRes : ((AbstractProject)project).getManagedResources()) {
            IBinaryObjectProvider prov = getProvider(project, memberRes);
            result.addAll(prov.getBinaryObjects(memberRes));
        }
        return result;
    }
    
    public static Collection<BinaryObject> getBinaryObjects(Resource resource) {
        // If the resource belongs to no project, the project is null and getProvider falls back to
        // the full scan.
        IProject project = ProjectUtil.getProject(resource);
        IBinaryObjectProvider prov = getProvider(project, resource);
        return prov.getBinaryObjects(resource);
    }

    /**
     * Provides a single method for calculating appropriate binary object provider for the given resource in the given project.
     * Falls back to the full scan provider if no feature handler of the resource's data section provides binary objects.
     */
    private static IBinaryObjectProvider getProvider(IProject project, Resource resource) {
        if (project != null) {
            DataSection dataSection = project.getService(IDataSectionManager.class).getSection(resource);
            if (dataSection != null && dataSection.getFeaturedBy() != null) {
                /*
                 * The feature handler is obtained by the feature ID from the data section.
                 */
                IProjectFeatureHandler fh = AbstractProject.getFeatureHandler(dataSection.getFeaturedBy().getName());
                // A feature handler that does not implement IBinaryObjectProvider falls through to
                // the full scan. So does a section with no featuredBy.
                if (fh instanceof IBinaryObjectProvider) {
                    return (IBinaryObjectProvider)fh;
                }
            }
        }
        return fullScanBinaryObjectProvider;
    }
}
