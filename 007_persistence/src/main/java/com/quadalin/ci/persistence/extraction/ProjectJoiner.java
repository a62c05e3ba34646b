/*
 * Merges an attached project into the project this service belongs to. `join` first runs three
 * checks, which return failures as values: the project is attached only here, its features are
 * installed and have handlers, and it is mounted by this project. It then takes a feature joiner
 * for each feature and locks the objects those joiners will modify. With share-point tracking
 * disabled and mount points recorded, it installs any missing features, runs the joiners (which
 * register object substitutes), redirects references in other projects to the substitutes and
 * restores mount points. Finally it copies the joined project's own attachments onto this project
 * and detaches the joined project without a physical detach. `canJoin` performs no checks.
 */
package com.quadalin.ci.persistence.extraction;

import com.quadalin.ci.persistence.IAttachedProject;
import com.quadalin.ci.persistence.IPrimaryProject;
import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.IllegalProjectRelationshipException;
import com.quadalin.ci.persistence.LockAcquisitionException;
import com.quadalin.ci.persistence.PersistenceException;
import com.quadalin.ci.persistence.ProjectConfigurationException;
import com.quadalin.ci.persistence.decomposition.DefaultFeatureJoiner;
import com.quadalin.ci.persistence.decomposition.ICustomFeatureJoiner;
import com.quadalin.ci.persistence.decomposition.IProjectDecompositionManager;
import com.quadalin.ci.persistence.decomposition.IProjectFeatureProvider;
import com.quadalin.ci.persistence.decomposition.IProjectJoiningFeatureProvider;
import com.quadalin.ci.persistence.decomposition.IProjectJoiningService;
import com.quadalin.ci.persistence.decomposition.ProjectAttachmentConfiguration;
import com.quadalin.ci.persistence.decomposition.SubstituteObjectRegistry;
import com.quadalin.ci.persistence.features.AbstractFeatureException;
import com.quadalin.ci.persistence.features.FeatureDependencyException;
import com.quadalin.ci.persistence.features.FeatureNotInstalledException;
import com.quadalin.ci.persistence.features.FeaturesNotSpecifiedException;
import com.quadalin.ci.persistence.features.IProjectFeatureHandler;
import com.quadalin.ci.persistence.features.IProjectFeatureHandlerService;
import com.quadalin.ci.persistence.features.dependency.DependencyFinderUtil;
import com.quadalin.ci.persistence.features.dependency.DependencyInfo;
import com.quadalin.ci.persistence.lock.ILock;
import com.quadalin.ci.persistence.lock.ILockManager;
import com.quadalin.ci.persistence.lock.Locking;
import com.quadalin.ci.persistence.lock.ObjectsLockedByOtherUsersException;
import com.quadalin.ci.persistence.mounting.IMountPoint;
import com.quadalin.ci.persistence.mounting.IMountingProjectFeatureHandler;
import com.quadalin.ci.persistence.mounting.IProjectMountingService;
import com.quadalin.ci.persistence.sharing.IObjectLevelSharingManagerFactory;
import com.quadalin.ci.persistence.sharing.ISharePoint;
import com.quadalin.ci.persistence.spi.ProjectDecompositionManager;
import com.quadalin.ci.persistence.spi.decomposition.AttachedProjectRemoveMethod;
import com.quadalin.ci.persistence.spi.sharing.IProjectSharePointsTracker;
import com.quadalin.ci.persistence.util.ProjectUtil;
import com.quadalin.ci.services.SingletonServiceDiscovery;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.util.EcoreUtil;

import com.quadalin.ci.persistence.access.load.MountingCoordinator;

/**
 * The default implementation of the project joining service.
 * 
 */
public class ProjectJoiner extends ProjectServiceBase implements IProjectJoiningService {

   public ProjectJoiner(IProject project) {
      super(project);
   }

   @Override
   public boolean canJoin(IAttachedProject attachedProject, IProjectFeatureProvider featureProvider, IProgressMonitor monitor) {
      // Only opens and closes the monitor; the result is true whatever the arguments are.
      if (monitor == null) {
         monitor = new NullProgressMonitor();
      }
      try {
         monitor.beginTask("Checking join prerequisites...", 300);
      } finally {
         monitor.done();
      }
      return true;
   }

   @Override
   public void join(IAttachedProject attachedProject, IProjectJoiningFeatureProvider featureProvider, IProgressMonitor monitor)
      throws PersistenceException {
      
      if (monitor == null) {
         monitor = new NullProgressMonitor();
      }
      // Budget of 1400 units: 100 for the checks, 100 for locking, `workPerFeature` for each
      // feature install and for each joiner run, 500 for updating references, 100 for restoring
      // mount points and 400 for the final detach.
      monitor.beginTask("Joining project...", 1400);
      try {
         // Each check returns an exception object, or null when it passes, and the checks are
         // handed to `rethrowIfNotNull` in order: relation first, then features, then mounting.
         rethrowIfNotNull(checkAttachingRelation(attachedProject));
         rethrowIfNotNull(checkFeatures(attachedProject, featureProvider));
         rethrowIfNotNull(checkMountingRelation(attachedProject, featureProvider));
         monitor.worked(100);

         // Give a chance for subclasses to customize joining
         interceptJoin(attachedProject, featureProvider);

         Set<String> features = featureProvider.getFeatures();
         int workPerFeature = safeDivide(300, features.size());
         IProjectFeatureHandlerService featureHandlerService = getFeatureHandlerService();

         Set<EObject> objectsToLock = new HashSet<EObject>();
         Map<String, ICustomFeatureJoiner> joiners = new HashMap<String, ICustomFeatureJoiner>();
         // Fills both `joiners` (feature name to joiner) and `objectsToLock` (everything the
         // joiners report they will modify).
         collectJoiners(attachedProject, featureProvider, featureHandlerService, features, objectsToLock, joiners);
         
        IPrimaryProject primaryProject = ProjectUtil.getPrimaryProject(project);
        // Locking is attempted only when the primary project supports it and some joiner reported
        // objects to modify.
        if (Locking.isProjectLockable(primaryProject) && !objectsToLock.isEmpty()) {
            ILockManager lockManager = Locking.getLockManager(primaryProject);
            for (Iterator<EObject> it = objectsToLock.iterator(); it.hasNext();) {
                // Objects that need no lock are dropped so that the count comparison below covers
                // only objects that really had to be locked.
                if (!lockManager.needLock(it.next())) {
                    it.remove();
                }
            }
            Set<ILock> locks = null;
            try {
                locks = lockManager.lock(objectsToLock, false, new SubProgressMonitor(monitor, 100));
            } catch (RuntimeException e) {
                throw new LockAcquisitionException(objectsToLock, e);
            }
            // Getting fewer locks than requested objects is treated as failure. The locked
            // subjects are removed so the exception names only the objects left unlocked; for
            // example, 3 requested and 2 locked leaves 1 in the exception.
            if (objectsToLock.size() != locks.size()) {
                for (ILock lock : locks) {
                    objectsToLock.remove(lock.getSubject());
                }
                throw new LockAcquisitionException(objectsToLock);
            }
        }

         IProjectSharePointsTracker sharePointsTracker = attachedProject.getService(IProjectSharePointsTracker.class);
         // Share-point tracking stays off for the whole merge and is turned back on in the finally
         // block, even if a joiner throws.
         sharePointsTracker.setEnabled(false);
         // The mount points are registered with the `MountingCoordinator` here, and the finally
         // block unregisters them.
         Map<IMountPoint, EObject> mounting = collectMountPoints(attachedProject);
         try {
            // References into attachedProject are resolved while its objects are still in place,
            // so that a moving joiner takes them along.
            resolveReferences(attachedProject);
            SubstituteObjectRegistry registry = new SubstituteObjectRegistry();
            // Handlers are visited in the order the handler service returns them. A feature
            // missing from this project is installed before its joiner runs.
            for (IProjectFeatureHandler handler : featureHandlerService.getHandlers(features)) {
               String featureName = handler.getName();
               if (!project.getInstalledFeatures().contains(featureName)) {
                  project.installFeatures(Collections.singleton(featureName), new SubProgressMonitor(monitor, workPerFeature));
               }
               ICustomFeatureJoiner joiner = joiners.get(featureName);
               if (joiner != null) {
                  // The joiner records in `registry` each object of the attached project it
                  // replaced, together with the replacement.
                  joiner.joinFeatureWith(project, registry, new SubProgressMonitor(monitor, workPerFeature));
               }
            }

            // With no substitutions there are no references to redirect, and the 500 units are
            // never claimed.
            if (!registry.getSubstituted().isEmpty()) {
               updateReferences(attachedProject, registry, new SubProgressMonitor(monitor, 500));
            }

            // Runs after the references are updated, so substitutes from all the joiners are
            // available when mount points are rewired.
            restoreMountPoints(attachedProject, mounting, registry, new SubProgressMonitor(monitor, 100));
         }

         finally {
            getProject().getService(MountingCoordinator.class).removeMountPoints(mounting.keySet());
            sharePointsTracker.setEnabled(true);
         }

         // Evacuate configurations
         ProjectDecompositionManager extractDecomp = (ProjectDecompositionManager) project.getService(IProjectDecompositionManager.class);
         Map<IProject, ProjectAttachmentConfiguration> constraintsRemap = extractDecomp.getAttachedProjects();
         Map<IProject, ProjectAttachmentConfiguration> currentConstraints = attachedProject.getService(
            IProjectDecompositionManager.class).getAttachedProjects();
         for (Map.Entry<IProject, ProjectAttachmentConfiguration> entry : currentConstraints.entrySet()) {
            IProject attachedToAttached = entry.getKey();
            // Every attachment of the joined project is copied to this project with its
            // configuration unchanged, except the primary project itself and projects already
            // attached here.
            if (attachedToAttached != primaryProject && !constraintsRemap.containsKey(attachedToAttached)) {
               extractDecomp.attachProjectConfigured(attachedToAttached, entry.getValue(), null, null);
            }
         }
         // If the joined project is still attached, detach it without physical detach.
         if (constraintsRemap.containsKey(attachedProject)) {
            try {
               // This detach path does not unset references, so a lock-conflict exception is
               // treated as impossible here.
               extractDecomp.detachProject(attachedProject, null, AttachedProjectRemoveMethod.NO_PHYSICAL_DETACH_SOFT_UNMOUNT, new SubProgressMonitor(monitor, 400));
            } catch (ObjectsLockedByOtherUsersException ex) {
               // Can't expect this error as we are not trying to unset references
               throw new Error("The exception shouldn't have been thrown, since detachPhisically=false");
            }
         }
      } finally {
         monitor.done();
      }
   }

   /**
    * Empty hook, called after all the checks pass and before any joiner is created or any object
    * is locked.
    */
   protected void interceptJoin(IAttachedProject attachedProject, IProjectJoiningFeatureProvider featureProvider) {
   }

   /**
    * A joiner supplied by the feature provider wins; otherwise a `DefaultFeatureJoiner` is built
    * from the attached project and the feature's handler. `getObjectsToModify` is called with
    * null, and its result is added to the lock set.
    */
   private void collectJoiners(IAttachedProject attachedProject, IProjectJoiningFeatureProvider featureProvider,
      IProjectFeatureHandlerService featureHandlerService, Set<String> features, Set<EObject> objectsToLock,
      Map<String, ICustomFeatureJoiner> joiners) {
      for (String featureName : features) {
         IProjectFeatureHandler handler = featureHandlerService.getHandler(featureName);
         ICustomFeatureJoiner joiner = featureProvider.getCustomFeatureJoiner(featureName);
         if (joiner == null) {
            joiner = new DefaultFeatureJoiner(attachedProject, handler);
         }
         joiners.put(featureName, joiner);
         objectsToLock.addAll(joiner.getObjectsToModify(null));
      }

   }

   /**
    * Records each mount point of the attached project with the object it currently mounts, before
    * the joiners can move or replace that object. `restoreMountPoints` later uses this snapshot.
    */
   private Map<IMountPoint, EObject> collectMountPoints(IAttachedProject attachedProject) {
      Map<IMountPoint, EObject> retVal = new HashMap<IMountPoint, EObject>();
      IProject primaryProject = (IProject) getProject();

      for (IMountPoint mountPoint : primaryProject.getService(IProjectMountingService.class).getMountPointsForProject(attachedProject,
         null)) {
         retVal.put(mountPoint, mountPoint.getMountedPoint());
      }
      primaryProject.getService(MountingCoordinator.class).addMountPoints(retVal.keySet());
      return retVal;
   }

   private void restoreMountPoints(IAttachedProject attachedProject, Map<IMountPoint, EObject> mountPoints,
      SubstituteObjectRegistry registry, IProgressMonitor monitor) {
      // Restore mount points
      IProject primaryProject = (IProject) getProject();
      MountingCoordinator mountingCoordinator = primaryProject.getService(MountingCoordinator.class);
      for (Map.Entry<IMountPoint, EObject> entry : mountPoints.entrySet()) {
         EObject mountedPoint = entry.getValue();
         // The container is read before any change, since the container's containment feature
         // holding `mountedPoint` is what gets replaced.
         EObject mountingPoint = mountedPoint.eContainer();
         // If the mounted object now lies in this project's resources, the mount point is simply
         // remounted. Otherwise its substitute, if one was registered, replaces it inside the
         // container.
         if (ProjectUtil.getProject(mountedPoint.eResource()) == primaryProject) {
            mountingCoordinator.mountPoint(entry.getKey(), null);
         } else {
            EObject newPoint = registry.getSubstitute(mountedPoint);
            if (newPoint != null) {
               replaceReference(mountingPoint, mountedPoint, newPoint);
            }
         }
      }
      // Marks the attached project as mounted again once every recorded mount point has been
      // handled.
      mountingCoordinator.setAttachedProjectMounted(attachedProject, true, monitor);
   }

   /**
    * Checks every containment feature of the container: in a many-valued one the first occurrence
    * is swapped at the same index, and in a single-valued one the value is swapped only if it is
    * exactly `mountedPoint`.
    */
   private void replaceReference(EObject mountingPoint, EObject mountedPoint, EObject newPoint) {
      for (Iterator<?> it = mountingPoint.eClass().getEAllContainments().iterator(); it.hasNext();) {
         EReference reference = (EReference) it.next();
         if (reference.isMany()) {
            EList<?> list = (EList<?>) mountingPoint.eGet(reference);
            int index = list.indexOf(mountedPoint);
            if (index >= 0) {
               @SuppressWarnings("unchecked")
               EList<EObject> list2 = (EList<EObject>) list;
               list2.set(index, newPoint);
            }
         } else {
            if (mountingPoint.eGet(reference) == mountedPoint) {
               mountingPoint.eSet(reference, newPoint);
            }
         }
      }
   }

   /**
    * Resolves the references of every project of the primary project except joinedProject.
    */
   private void resolveReferences(IProject joinedProject) {
      // Visits every project under the primary project except the joined one and resolves all
      // proxies in each managed resource.
      for (IProject p : ProjectUtil.getProjects(ProjectUtil.getPrimaryProject(project))) {
         if (p != joinedProject) {
            for (Resource r : p.getManagedResources()) {
               EcoreUtil.resolveAll(r);
            }
         }
      }
   }

   private void updateReferences(IProject projectToKeep, SubstituteObjectRegistry registry, IProgressMonitor monitor) {
      if (monitor == null) {
         monitor = new NullProgressMonitor();
      }
      List<IProject> projects = ProjectUtil.getProjects(ProjectUtil.getPrimaryProject(project));
      monitor.beginTask("Updating references...", 100 * projects.size());
      try {
         // Only references whose target lies in one of the joined project's resources are
         // candidates for replacement.
         Set<Resource> survivingResources = new HashSet<Resource>(projectToKeep.getManagedResources());
         for (IProject p : projects) {
            // The joined project's own resources are not scanned; only references coming from the
            // other projects are rewritten.
            if (p == projectToKeep) {
               continue;
            }
            for (Resource r : p.getManagedResources()) {
               Iterator<DependencyInfo<?>> depIt = DependencyFinderUtil.findDependencies(
                  new SubProgressMonitor(monitor, 100), r).iterator();
               while (depIt.hasNext()) {
                  DependencyInfo di = depIt.next();
                  // Dependencies that are not `EReference` based are ignored.
                  if (!(di.getDependencyKind() instanceof EReference)) {
                     continue;
                  }
                  EReference feature = (EReference) di.getDependencyKind();
                  // Only plain, settable, stored, non-containment references are rewritten.
                  // Containment and container links are left to the joiners, and derived or
                  // transient ones are never stored.
                  if (!feature.isChangeable() || feature.isDerived() || feature.isTransient() || feature.isContainment() ||
                     feature.isContainer()) {
                     continue;
                  }
                  EObject from = di.getSource();
                  EObject to = di.getTarget();
                  // Null means the joiners registered no substitute for this target.
                  EObject newTo = registry.getSubstitute(to);

                  // Note: currently there is an assumption: we replace "to" with "newTo" only
                  // in case it belongs to surviving resource. A value an earlier replacement has
                  // already rewritten (eSuperTypes moves with eGenericSuperTypes) is left.
                  Object value = from.eGet(feature);
                  // All of these must hold: the target lies in a surviving resource, a different
                  // substitute exists, and the reference still holds `to` (list membership for
                  // many-valued, identity for single-valued).
                  if (survivingResources.contains(to.eResource()) && newTo != null && newTo != to
                     && (feature.isMany() ? ((List<?>) value).contains(to) : value == to)) {
                     EcoreUtil.replace(from, feature, to, newTo);
                  }
               }
            }
            // We consider the cost of replacing in single project to be 100
            monitor.worked(100);
         }
      }

      finally {
         monitor.done();
      }
   }

   /**
    * Missing the handler service aborts with a `ProjectConfigurationException` instead of failing
    * later on a null.
    */
   private IProjectFeatureHandlerService getFeatureHandlerService() {
      IProjectFeatureHandlerService featureHandlerService = SingletonServiceDiscovery.INSTANCE.getService(IProjectFeatureHandlerService.class);
      if (featureHandlerService == null) {
         throw new ProjectConfigurationException("Feature handler service not available");
      }
      return featureHandlerService;
   }

   /**
    * Checks that the features given by the feature provider are installed in attachedProject and that each of them has
    * a feature handler.
    * 
    * @param attachedProject
    *           the project the feature should belong to
    * @param featureProvider
    *           the provider of the features to check.
    * @return an exception instance telling specifics of failures or <code>null</code> in case of success.
    */
   private AbstractFeatureException checkFeatures(IAttachedProject attachedProject, IProjectFeatureProvider featureProvider) {
      // An empty feature set is a failure of its own, separate from missing features.
      if (featureProvider.getFeatures().isEmpty()) {
         return new FeaturesNotSpecifiedException();
      }
      Set<String> installedFeatures = attachedProject.getInstalledFeatures();
      // Example: the provider asks for {a, b} and {a} is installed, which gives
      // `FeatureNotInstalledException` for {b}. If both are installed but no handler exists for b,
      // the result is `FeatureDependencyException` for {b}.
      if (installedFeatures.containsAll(featureProvider.getFeatures())) {
         Set<String> noFeature = new HashSet<String>();
         IProjectFeatureHandlerService handlerService = SingletonServiceDiscovery.INSTANCE.getService(IProjectFeatureHandlerService.class);
         for (String actual : featureProvider.getFeatures()) {
            if (handlerService.getHandler(actual) == null) {
               noFeature.add(actual);
            }
         }
         if (!noFeature.isEmpty()) {
            return new FeatureDependencyException(noFeature);
         }
         return null;
      } else {
         Set<String> noFeatures = new HashSet<String>(featureProvider.getFeatures());
         noFeatures.removeAll(installedFeatures);
         return new FeatureNotInstalledException(noFeatures);
      }
   }

   private PersistenceException checkAttachingRelation(IAttachedProject attachedProject) {
      // The project must appear among this project's attached projects; otherwise the result is
      // NOT_ATTACHED.
      if (getAttachedConfiguration(attachedProject) == null) {
         return new IllegalProjectRelationshipException(attachedProject, project,
            IllegalProjectRelationshipException.IllegalRelationship.NOT_ATTACHED);
      }
      IPrimaryProject primaryProject = ProjectUtil.getPrimaryProject(project);
      for (IProject extProject : attachedProject.getService(IProjectDecompositionManager.class).getAttachingProjectSet()) {
         // Any other attaching project that is a primary project, or belongs to the same primary
         // project, blocks the join with ATTACHED. Attaching projects outside the primary project
         // are allowed.
         if (extProject != project && extProject != attachedProject &&
            (extProject instanceof IPrimaryProject || primaryProject.getProjects().contains(extProject))) {
            return new IllegalProjectRelationshipException(attachedProject, extProject,
               IllegalProjectRelationshipException.IllegalRelationship.ATTACHED);
         }
      }
      return null;
   }

   private PersistenceException checkMountingRelation(IAttachedProject attachedProject,
      IProjectFeatureProvider featureProvider) {
      // First, this project must be the one that effectively mounts the attached project.
      if (project != attachedProject.getEffectivelyMountingProject()) { // we verify that attachedProject is effectively
                                                                        // mounted by this project
         return new IllegalProjectRelationshipException(attachedProject, project,
            IllegalProjectRelationshipException.IllegalRelationship.NOT_MOUNTED);
      }
      Collection<Resource> myResources = project.getManagedResources();
      IProjectFeatureHandlerService handlerService = SingletonServiceDiscovery.INSTANCE.getService(IProjectFeatureHandlerService.class);
      for (String f : featureProvider.getFeatures()) {
         IProjectFeatureHandler featureHandler = handlerService.getHandler(f);
         if (featureHandler instanceof IMountingProjectFeatureHandler) {
            // check that all share points belong to project
            IMountingProjectFeatureHandler mountingFeatureHandler = (IMountingProjectFeatureHandler) featureHandler;
            ISharePoint[] sharePoints = attachedProject.getService(
               IObjectLevelSharingManagerFactory.class).createManager(mountingFeatureHandler).getSharePoints();
            for (ISharePoint share : sharePoints) {
               // For each feature with a mounting handler, every share point's container must sit
               // in one of this project's own resources; otherwise the result is NOT_MOUNTED.
               if (!myResources.contains(share.getPoint().eContainer().eResource())) {
                  return new IllegalProjectRelationshipException(attachedProject, project,
                     IllegalProjectRelationshipException.IllegalRelationship.NOT_MOUNTED);
               }
            }
         }
      }
      return null;
   }

   private ProjectAttachmentConfiguration getAttachedConfiguration(IAttachedProject attachedProject) {
      // Null when `attachedProject` is not attached to this project.
      return project.getService(IProjectDecompositionManager.class).getAttachedProjects().get(attachedProject);
   }
   
   
}
