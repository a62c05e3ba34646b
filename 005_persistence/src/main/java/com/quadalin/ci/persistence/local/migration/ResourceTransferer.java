package com.quadalin.ci.persistence.local.migration;

import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.IProjectResourceManager;
import com.quadalin.ci.persistence.IResourceDescriptor;
import com.quadalin.ci.persistence.features.FeatureResourceManagerFactory;
import com.quadalin.ci.persistence.features.IProjectFeatureDescriptor;
import com.quadalin.ci.persistence.spi.AbstractProject;
import com.quadalin.ci.persistence.migration.IDataTransferer;
import com.quadalin.ci.persistence.util.ProjectUtil;

import java.util.Collection;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.emf.ecore.resource.Resource;

/**
 * Transfers resources between projects.
 * 
 *
 */
public class ResourceTransferer {

  private IProject targetProject;
  private IDataTransferer transferMethod;

  /**
   * Public constructor.
   * 
   * @param targetProject - receiving project
   * @param transferMethod - transfer method to use
   */
  public ResourceTransferer(IProject targetProject, IDataTransferer transferMethod) {
    this.targetProject = targetProject;
    this.transferMethod = transferMethod;
  }

  /**
   * Transfers all {@link Resource}s to attached project.
   * 
   * @param resources - resources to transfer.
   * @param monitor - used to visualize task progress
   * 
   */
  public void transfer(Collection<Resource> resources, IProgressMonitor monitor) {
    if (monitor == null) {
      monitor = new NullProgressMonitor();
    }
    
    // Each resource counts as 100 work units, including empty ones that are skipped.
    monitor.beginTask("Transfering data to " + targetProject.getName() + "...", resources.size()
        * 100);
    try {
      for (Resource resource : resources) {
        // Empty resources are skipped, so no target resource is looked up or created for them.
        if (!resource.getContents().isEmpty()) {
          Resource target = getTargetResource(resource, targetProject);
          // The resource's live contents list is passed, not a copy.
          transferMethod.transfer(resource.getContents(), target);
        }
        monitor.worked(100);
      }
    } finally {
      monitor.done();
    }
  }
  
  /**
   * Gets target resource for data being copied or moved.
   * @param res
   * @param targetProject 
   * @return
   */
  public static Resource getTargetResource(Resource res, IProject targetProject) {
    // The source resource must belong to an AbstractProject; any other project type makes this
    // cast fail.
    AbstractProject project = (AbstractProject)ProjectUtil.getProject(res);
    IResourceDescriptor descriptor = project.getResourceDescriptor(res);
    String name = descriptor.getResourceName();
    IProjectResourceManager man = getTargetResourceManager(descriptor, targetProject);
    // The target keeps the source resource's name: an existing resource with that name is reused,
    // otherwise one is created.
    return man.getResourceNames().contains(name) ? man.getResource(name, true) : man.createResource(name);
  }

  /**
   * Returns project resource tracker for target project, the one that will receive data.
   * @param descriptor - resource to be transferred
   * @param manager - specific transaction project resource manager
   * @return
   */
  private static IProjectResourceManager getTargetResourceManager(
      IResourceDescriptor descriptor, IProject manager) {
    // Personal descriptors use personal managers, which also get the shared flag. Other
    // descriptors use the shared or private manager according to isShared.
    IProjectFeatureDescriptor descriptor2 = descriptor.getResourceFeatureDescriptor();
    boolean isSharedResource = descriptor.isShared();
    if (descriptor.isPersonal()) {
      return FeatureResourceManagerFactory.getPersonalResourceManager(manager, descriptor2, isSharedResource);
    } else {
      return isSharedResource ?
          FeatureResourceManagerFactory.getSharedResourceManager(manager, descriptor2)
          : FeatureResourceManagerFactory.getPrivateResourceManager(manager, descriptor2);
    }
  }

}
