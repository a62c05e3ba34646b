package com.quadalin.ci.persistence.extraction;

import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.IProjectResourceManager;
import com.quadalin.ci.persistence.features.FeatureResourceManagerFactory;
import com.quadalin.ci.persistence.features.IProjectFeatureDescriptor;
import com.quadalin.ci.persistence.lock.ILockManager;
import com.quadalin.ci.persistence.lock.ILockableProject;
import com.quadalin.ci.persistence.mounting.IMountingProjectFeatureHandler;
import com.quadalin.ci.persistence.sharing.IObjectLevelSharingManager;
import com.quadalin.ci.persistence.sharing.IObjectLevelSharingManagerFactory;
import com.quadalin.ci.persistence.sharing.IProjectSharingManager;
import com.quadalin.ci.persistence.sharing.IResourceNamingProvider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.util.EcoreUtil;

public abstract class FeatureDataTransfer {
  /**
   * Returns {@link Resource#getContents()} for given resource. Can be overridden by subclass.
   * @param resource is resource which contents are asked
   * @return contents collection
   */
  protected List<EObject> getResourceContents(final Resource resource) {
    return resource.getContents();
  }

  /**
   * Copy all resources from given project for given feature to target project.
   * @param fromProject is source project
   * @param toProject is target project
   * @param feature is feature which data are being imported
   * @param monitor is progress monitor
   * @return map from original objects to their copies
   */
  protected final Map<EObject, EObject> copyResources(final IProject fromProject, final IProject toProject,
      final IProjectFeatureDescriptor feature, final IProgressMonitor monitor)
  {
    // A null monitor is replaced so the progress calls below need no null checks.
    IProgressMonitor pm = monitor;
    if (pm == null)
      pm = new NullProgressMonitor();
    IProjectResourceManager privateSource = FeatureResourceManagerFactory.getResourceManager(fromProject, feature);
    IProjectSharingManager sharingManagerSrc = fromProject.getService(IProjectSharingManager.class);

    IProjectResourceManager sharedTarget = FeatureResourceManagerFactory.getSharedResourceManager(toProject, feature);
    IProjectResourceManager privateTarget = FeatureResourceManagerFactory.getPrivateResourceManager(toProject, feature);

    Collection<String> names = privateSource.getResourceNames();
    // The task is sized at 150 units per resource, so 4 resources give a total of 600.
    pm.beginTask("Copy data...", (names.size() * 100) + (names.size() * 50));
    // The Copier is also the returned map from original to copy. One instance spans all resources
    // so references across resources can resolve to copies.
    EcoreUtil.Copier resolve = new EcoreUtil.Copier();
    for (String name : names) {
      Resource r = privateSource.getResource(name, true);
      List<EObject> objs = getResourceContents(r);
      // Shared source resources go to the target's shared manager and the rest to its private one,
      // keeping the same name.
      IProjectResourceManager targetManager = sharingManagerSrc.isResourceShared(r) ? sharedTarget : privateTarget;
      // An empty source resource creates no target resource but still reports its progress.
      if (!objs.isEmpty()) {
        Resource target = targetManager.createResource(name);
        for (EObject obj : objs) {
          EObject targetObj = resolve.copy(obj);
          target.getContents().add(targetObj);
          Iterator<EObject> iter = EcoreUtil.getAllProperContents(obj, true);
          while (iter.hasNext()) {
            EObject child = iter.next();
            if (!resolve.containsKey(child))
              resolve.copy(child);
          }
        }
      }
      // Each resource reports 100 units.
      pm.worked(100);
    }
    // References are set only after every resource is copied, so any object in the map is replaced
    // by its copy. Objects outside the map keep pointing to the originals.
    resolve.copyReferences();
    pm.done();
    return resolve;
  }

  /**
   * Move all resources from given project for given feature to target project.
   * @param fromProject is source project
   * @param toProject is target project
   * @param feature is feature which data are being imported
   * @param monitor is progress monitor
   */
  @SuppressWarnings("unchecked")
  protected final void moveResources(final IProject fromProject, final IProject toProject,
      final IMountingProjectFeatureHandler feature, final IProgressMonitor monitor)
  {
    IProgressMonitor pm = monitor;
    if (pm == null)
      pm = new NullProgressMonitor();

    IResourceNamingProvider namingProvider = feature.getResourceNamingProvider(fromProject);
    IProjectSharingManager sharingManager = fromProject.getService(IProjectSharingManager.class);
    IProjectResourceManager privateSource = FeatureResourceManagerFactory.getResourceManager(fromProject, feature);
    IProjectResourceManager sharedTarget = FeatureResourceManagerFactory.getSharedResourceManager(toProject, feature);

    Collection<String> names = privateSource.getResourceNames();
    // The task is sized at 100 units per resource, and each one reports exactly that.
    pm.beginTask("Move data...", (names.size() * 100));

    for (String name : names) {
      Resource source = privateSource.getResource(name, true);
      boolean resourceShared = sharingManager.isResourceShared(source);
      // Loops over a snapshot because removing objects changes the live contents list.
      for (EObject obj : new ArrayList<EObject>(getResourceContents(source))) {
        // getResourceContents may be overridden, so the object is checked for membership before
        // removal.
        if (source.getContents().contains(obj))
          source.getContents().remove(obj);

        // A shared resource keeps its name. Objects from a private one are named one by one by the
        // naming provider, so they can spread over several shared resources.
        String targetResourceName = resourceShared ? name : namingProvider.getResourceNameShared(source, obj);
        // Reuses a target resource that already exists, including one created earlier in this
        // loop, instead of creating it twice.
        Resource target = sharedTarget.getResourceNames().contains(targetResourceName) ?
            sharedTarget.getResource(targetResourceName, true) : sharedTarget.createResource(targetResourceName);
        if (obj.eResource() != target)
          target.getContents().add(obj);
      }
      pm.worked(100);
    }
    pm.done();
  }

  protected void lockObject(IProject project, EObject object) {
    if (project instanceof ILockableProject) {
      ILockManager manager = ((ILockableProject)project).getLockManager();
      // Only objects the manager reports as needing a lock are locked. Projects that are not
      // lockable are left alone.
      if (manager.needLock(object)) {
        manager.lock(object, false, null);
      }
    }
  }

  /**
   * @param dividend is dividend
   * @param divisor is divisor
   * @return 0 if divisor is not positive
   */
  protected int safeDivide(final int dividend, final int divisor) {
    // Integer division truncates, so 7 and 2 give 3. A zero or negative divisor gives 0 instead of
    // throwing.
    return divisor > 0 ? dividend / divisor  : 0;
  }

  protected static IObjectLevelSharingManager createSharingManager(final IProject project,
      final IMountingProjectFeatureHandler fh)
  {
    return project.getService(IObjectLevelSharingManagerFactory.class).createManager(fh);
  }
}
