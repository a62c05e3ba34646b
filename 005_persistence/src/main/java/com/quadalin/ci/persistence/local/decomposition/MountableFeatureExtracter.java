/*
 * Moves the scope objects of a mounting feature out of a source project and creates one share
 * point per scope object. The superclass performs the move with a new DataMover, while this class
 * chooses the target resource for each moved element and builds share points that refer to the
 * moved copies found through the transferred data. Each target resource is a shared resource of
 * the target project, reused when its name already exists there.
 */
package com.quadalin.ci.persistence.local.decomposition;

import com.quadalin.ci.persistence.IAttachedProject;
import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.IProjectResourceManager;
import com.quadalin.ci.persistence.decomposition.DefaultFeatureExtracter;
import com.quadalin.ci.persistence.decomposition.ProjectAttachmentConfiguration;
import com.quadalin.ci.persistence.features.FeatureResourceManagerFactory;
import com.quadalin.ci.persistence.importers.SharePointData;
import com.quadalin.ci.persistence.migration.DataMover;
import com.quadalin.ci.persistence.migration.ITransferedData;
import com.quadalin.ci.persistence.mounting.IMountingProjectFeatureHandler;
import com.quadalin.ci.persistence.sharing.IProjectSharingManager;
import com.quadalin.ci.persistence.sharing.IResourceNamingProvider;
import com.quadalin.ci.persistence.util.ProjectUtil;

import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.util.EcoreUtil;

public class MountableFeatureExtracter extends DefaultFeatureExtracter {

  public MountableFeatureExtracter(IProject source, IMountingProjectFeatureHandler feature, Collection<? extends EObject> scope,
          Set<ProjectAttachmentConfiguration> configurations) {
    super(source, feature, new DataMover(), scope, configurations);

    // Null or empty scope is rejected; the check can only run after super, since the superclass
    // constructor call must come first.
    if (scope == null || scope.isEmpty()) {
      throw new IllegalArgumentException();
    }
  }

  @Override
  public IMountingProjectFeatureHandler getFeature() {
    return (IMountingProjectFeatureHandler) super.getFeature();
  }

  @Override
  public Set<SharePointData> extractSharePoints(IAttachedProject sourceProject, IProgressMonitor monitor) {
    if (monitor == null) {
      monitor = new NullProgressMonitor();
    }
    IMountingProjectFeatureHandler feature = getFeature();
    Collection<? extends EObject> scope = getScope();
    ITransferedData transferedScope = getTransferedData();

    // Each scope object is worth 100 work units, so a scope of 3 objects begins a task of 300 and
    // reaches it after the loop.
    monitor.beginTask("Creating share points: " + feature.getName() + "...", scope.size() * 100);

    try {
      Set<SharePointData> sharePoints = new HashSet<SharePointData>();
      for (EObject obj : scope) {
        // Every share point gets a fresh UUID and the feature's default options for that object;
        // the share flag is passed as false.
        String id = EcoreUtil.generateUUID();
        Map<String, String> sharePointOptions = feature.getDefaultOptions(obj);
        sharePoints.add(new SharePointData(transferedScope.getTransfered(obj), id, sharePointOptions, false));
        monitor.worked(100);
      }
      return sharePoints;
    } finally {
      // Calling done in finally closes the monitor even when the option or transfer lookup throws.
      monitor.done();
    }
  }

  @Override
  protected Resource getTargetResource(IProject source, Resource sourceResource, EObject element, IProject target) {
    IMountingProjectFeatureHandler feature = getFeature();
    IResourceNamingProvider nameProvider = feature.getResourceNamingProvider(source);
    IProjectSharingManager sharingManager = source.getService(IProjectSharingManager.class);

    String resourceName;
    // An already shared resource keeps its existing name so the target reuses it; only unshared
    // resources get a new shared name from the naming provider.
    if (sharingManager.isResourceShared(sourceResource)) {
      resourceName = ProjectUtil.getResourceName(source, sourceResource);
    } else {
      resourceName = nameProvider.getResourceNameShared(sourceResource, element);
    }

    IProjectResourceManager manager = FeatureResourceManagerFactory.getSharedResourceManager(target, feature);
    Resource resource;
    // Checking the name first keeps the manager from being asked to create a resource under a name
    // it already has.
    if (manager.getResourceNames().contains(resourceName)) {
      resource = getResource(manager, resourceName);
    } else {
      resource = manager.createResource(resourceName);
    }

    return resource;
  }

  private Resource getResource(IProjectResourceManager manager, String name) {
    // The call with false is tried first; the call with true is made only when the first returns
    // null.
    Resource resource = manager.getResource(name, false);

    if (resource == null) {
      resource = manager.getResource(name, true);
    }

    return resource;
  }
}
