package com.quadalin.ci.persistence.migration;

import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.IProjectResourceManager;
import com.quadalin.ci.persistence.IResourceDescriptor;
import com.quadalin.ci.persistence.features.FeatureResourceManagerFactory;
import com.quadalin.ci.persistence.features.IProjectFeatureDescriptor;
import com.quadalin.ci.persistence.spi.IDataSectionManager;
import com.quadalin.ci.persistence.util.ProjectUtil;

import java.util.Collection;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.emf.ecore.resource.Resource;

/**
 * 
 * This class copies contents of resources from one project to other.
 * It does not care about feature semantics.
 * 
 * Resources (files) of equal names will be transfered to equal named resources (files).
 *
 */
public class ResourceTransferer {
    
    private IProject targetProject;
    
    private IDataTransferer transferMethod;

    public ResourceTransferer(IProject target, IDataTransferer transferMethod) {
        this.targetProject = target;
        this.transferMethod = transferMethod;
    }
    
    /**
     * Each resource counts 100 units of work. Resources with no contents are skipped but still
     * count. finish() is not called here, so with a DataCopier the caller must call it after all
     * transfers.
     */
    public void transfer(Collection<Resource> sourceResources, IProgressMonitor monitor) {
        if (monitor == null) {
            monitor = new NullProgressMonitor();
        }
        int sourceResourceCount = sourceResources.size();
        int chunk = 100;
        monitor.beginTask("Transfering " + "data" + " to " + targetProject.getName() + "...", sourceResourceCount * chunk);
        try {
            for (Resource sourceResource : sourceResources) {
                if (sourceResource.getContents().isEmpty()) {
                    monitor.worked(chunk);
                    continue;
                }
                Resource targetResource = getTargetResource(sourceResource, targetProject);
                transferMethod.transfer(sourceResource.getContents(), targetResource);
                monitor.worked(chunk);
            }
        } finally {
            monitor.done();
        }
    }

    /**
     * The target uses the source descriptor's resource name. An existing resource of that name in
     * the target project, shared or not (the URI is the same), is loaded and reused; otherwise a new
     * one is created by the target manager.
     */
    public static Resource getTargetResource(Resource sourceResource, IProject target) {
        IProject sourceProject = ProjectUtil.getProject(sourceResource);
        IResourceDescriptor resourceDescriptor = sourceProject.getResourceDescriptor(sourceResource);
        String targetName = resourceDescriptor.getResourceName();
        IProjectResourceManager targetManager = getTargetResourceManager(resourceDescriptor, target);
        if (target.getService(IDataSectionManager.class).getSection(targetManager.getResourceURI(targetName)) != null) {
            return targetManager.getResource(targetName, true);
        } else {
            return targetManager.createResource(targetName);
        }
    }

    /**
     * The personal flag wins over shared: a personal resource gets the personal manager, with the
     * shared flag passed on. Otherwise the shared flag picks between the shared and private
     * managers.
     */
    private static IProjectResourceManager getTargetResourceManager(IResourceDescriptor resourceDescriptor,
            IProject targetProject) {
        IProjectFeatureDescriptor feature = resourceDescriptor.getResourceFeatureDescriptor();
        IProjectResourceManager manager;
        if (resourceDescriptor.isPersonal()) {
            manager = FeatureResourceManagerFactory.getPersonalResourceManager(targetProject, feature, resourceDescriptor.isShared());
        } else {
            if (resourceDescriptor.isShared()) {
                manager = FeatureResourceManagerFactory.getSharedResourceManager(targetProject, feature);
            } else {
                manager = FeatureResourceManagerFactory.getPrivateResourceManager(targetProject, feature);
            }
        }
        return manager;
    }

}
