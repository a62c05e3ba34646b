/*
 * Collects the BinaryObject instances of a project, or of one resource, by picking a provider for
 * each resource. The provider is the feature handler of the resource's data section when that
 * handler implements IBinaryObjectProvider. Otherwise it is a shared full-scan provider that walks
 * the whole resource.
 */
package com.quadalin.ci.persistence.spi.binary;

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
 * Utility class that provides binary objects from project.
 * Uses feature information for optimized lookup.
 */
public class BinaryObjectProviderUtil
{
    /**
     * The full-scan provider has no fields, so one instance serves every lookup.
     */
    private static final IBinaryObjectProvider fullScanBinaryObjectProvider = new FullScanBinaryObjectProvider();
    
    /**
     * Concatenates the results of every managed resource, each with its own provider; a project
     * with no managed resources gives an empty list.
     */
    public static Collection<BinaryObject> getBinaryObjects(IProject project)
    {
        Collection<BinaryObject> result = new ArrayList<>();
        for (Resource resource : project.getManagedResources())
        {
            result.addAll(getProvider(project, resource).getBinaryObjects(resource));
        }
        return result;
    }
    
    public static Collection<BinaryObject> getBinaryObjects(Resource res)
    {
        return getProvider(ProjectUtil.getProject(res), res).getBinaryObjects(res);
    }
    
    /**
     * Falls back to the full scan in three cases: prj is null, the data section or its featuredBy
     * is missing, or the handler found by that feature name is not an IBinaryObjectProvider.
     */
    private static IBinaryObjectProvider getProvider(IProject prj, Resource res)
    {
        if (prj != null)
        {
            IDataSectionManager manager = prj.getService(IDataSectionManager.class);
            DataSection dataSection = manager.getSection(res);
            if (dataSection != null && dataSection.getFeaturedBy() != null)
            {
                IProjectFeatureHandler handler = AbstractProject.getFeatureHandler(dataSection.getFeaturedBy().getName());
                if (handler instanceof IBinaryObjectProvider)
                {
                    return (IBinaryObjectProvider) handler;
                }
            }
        }
        return fullScanBinaryObjectProvider;
    }
}
