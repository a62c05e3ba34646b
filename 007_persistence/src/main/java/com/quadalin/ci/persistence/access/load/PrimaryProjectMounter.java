/*
 * Runs mount work for every project under a primary project in two ways. prepareTransaction
 * gathers the mount points of all projects, asks feature handlers where each share point should be
 * mounted, and then mounts or unmounts each point through that project's MountingCoordinator. The
 * nested MountOperation carries out attach or detach batches: prepare, then commit or rollback.
 * The outer class also tracks at most one resolve transaction, guarded by syncLock, and after each
 * top-level save it checks saved attached projects for share points still marked new.
 */
package com.quadalin.ci.persistence.access.load;

import com.quadalin.ci.metamodel.project.ProjectUsage;
import com.quadalin.ci.metamodel.project.SharePoint;
import com.quadalin.ci.persistence.IAttachedProject;
import com.quadalin.ci.persistence.IPrimaryProject;
import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.ProjectAllocationException;
import com.quadalin.ci.persistence.internal.ExistingSharePoint;
import com.quadalin.ci.persistence.mountpoints.util.MountHelper;
import com.quadalin.ci.persistence.reachability.FeatureHandlerLookup;
import com.quadalin.ci.persistence.reachability.ProjectGraphs;
import com.quadalin.ci.persistence.mounting.IMountPoint;
import com.quadalin.ci.persistence.mounting.IMountingProjectFeatureHandler;
import com.quadalin.ci.persistence.mounting.IPrimaryProjectMountingService;
import com.quadalin.ci.persistence.mounting.MountLocation;
import com.quadalin.ci.persistence.mounting.MountingException;
import com.quadalin.ci.persistence.mounting.ResolveTransactionExistsException;
import com.quadalin.ci.persistence.mounting.SharePointHandle;
import com.quadalin.ci.persistence.spi.AbstractAttachedProject;
import com.quadalin.ci.persistence.spi.AbstractPrimaryProject;
import com.quadalin.ci.persistence.spi.AbstractProject;
import com.quadalin.ci.persistence.spi.decomposition.IProjectUsageManager;
import com.quadalin.ci.persistence.spi.events.ComplexOperationEventListenerAdapter;
import com.quadalin.ci.persistence.spi.events.ComplexOperationEventTreeIterator;
import com.quadalin.ci.persistence.spi.events.ComplexOperationEventType;
import com.quadalin.ci.persistence.spi.events.IComplexOperationEvent;
import com.quadalin.ci.persistence.spi.events.IComplexOperationEventService;
import com.quadalin.ci.persistence.spi.mounting.ResolveTransactionWithMountingSupport;
import com.quadalin.ci.persistence.spi.util.MonitorUtil;
import com.quadalin.ci.persistence.util.ProjectUtil;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;

/**
 * Registered as a complex-operation listener so postOperation sees save events. It also serves as
 * the TransactionController that resolve transactions are created with.
 */
public class PrimaryProjectMounter extends ComplexOperationEventListenerAdapter
      implements MountingTransactionService, IPrimaryProjectMountingService, TransactionController {

   private static final Logger log = Logger.getLogger(PrimaryProjectMounter.class);
   /**
    * Package-private and assigned once in the constructor. Every project walk, transaction and
    * MountOperation starts from this root.
    */
   AbstractPrimaryProject primaryProject;
   /**
    * Guards activeTransaction in every transaction method. getContext hands the same object out,
    * so callers can synchronize on this lock as well.
    */
   private Object syncLock = new Object();
   /**
    * Holds either the mounting-capable transaction from beginResolveTransaction or the
    * non-mounting one created lazily by getResolveTransaction. It is null when neither is open.
    */
   private MountingResolveTransaction activeTransaction = null;

   public PrimaryProjectMounter(AbstractPrimaryProject project) {
      primaryProject = project;
   }

   @Override
   public synchronized void prepareTransaction(IProgressMonitor monitor) {
      if (monitor == null) {
         monitor = new NullProgressMonitor();
      }
      try {
         // Of the 2000 ticks, 1000 cover collecting and locating, 500 cover project lookup and 500
         // are split across the mount calls.
         monitor.beginTask("Mounting postponed mount points...", 2000);
         monitor.subTask("Collecting mount locations");
         MountSnapshot mountSnapshot = collectMountPoints();
         final Map<SharePointHandle, ManagedMountPointDescriptor> mountPoints = mountSnapshot.mountPoints;
         Map<SharePointHandle, IProject> mountProjects = mountSnapshot.mountProjects;
         // With no mount points the method only begins and ends the task. This also keeps the
         // division below from ever seeing zero.
         if (!mountPoints.isEmpty()) {
            final Map<SharePointHandle, MountLocation> locations = computeMountLocations(mountPoints);
            monitor.worked(1000);
            monitor.subTask("Validating mount locations...");
            // Each non-null location is resolved to its owning project in a first pass, before any
            // mount call changes project state.
            Map<SharePointHandle, IProject> locationProjects = new HashMap<SharePointHandle, IProject>();
            for (Map.Entry<SharePointHandle, MountLocation> entry : locations.entrySet()) {
               SharePointHandle handle = entry.getKey();
               MountLocation location = entry.getValue();
               if (location != null) {
                  final IProject project = MountHelper.getProjectOfMountLocation(location);
                  locationProjects.put(handle, project);
               }
            }
            monitor.worked(500);
            monitor.subTask("Mounting objects...");
            // Integer split, for example 4 locations give 500 / 4 = 125 ticks each.
            // computeMountLocations throws rather than return an empty map for a non-empty input,
            // so the size is never zero here.
            int step = 500 / locations.size();
            for(Map.Entry<SharePointHandle, MountLocation> entry: locations.entrySet()) {
               SharePointHandle handle = entry.getKey();
               MountLocation location = entry.getValue();
               IMountPoint mountPoint = mountPoints.get(handle);
               // The coordinator comes from the project that declared the mount point, not from
               // the project where it will be mounted.
               IProject mountingProject = mountProjects.get(handle);
               MountingCoordinator coordinator = mountingProject.getService(MountingCoordinator.class);
               // A null location comes from computeMountLocations when the share point can no
               // longer be found, and it turns into an unmount.
               if (location != null) {
                  coordinator.mountPointAt(mountPoint, locationProjects.get(handle), location,
                     new SubProgressMonitor(monitor, step));
               } else {
                  coordinator.unmountPoint(mountPoint, new SubProgressMonitor(monitor, step));
               }
            }
         }
      } finally {
         monitor.done();
      }
   }

   @Override
   public void postOperation(IComplexOperationEvent event) {
      checkSavedProjects(event);
   }

   private void checkSavedProjects(IComplexOperationEvent event) {
      // Only the root event of an operation tree is handled. Nested events return at once, so the
      // check runs a single time when the outermost operation ends.
      IComplexOperationEvent parent = event.getParent();
      if (parent != null) {
         return;
      }

      // Walks the whole event tree, so saves inside nested operations are found as well.
      ComplexOperationEventTreeIterator iter = new ComplexOperationEventTreeIterator(event);
      while (iter.hasNext()) {
         final IComplexOperationEvent evt = iter.next();
         if (evt.getEventType() != ComplexOperationEventType.SAVE) {
            continue;
         }
         Collection<IProject> projects = evt.getAllProjects();
         for (IProject project : projects) {
            // Only attached projects carry the share points and integration points checked below.
            if (project instanceof IAttachedProject == false) {
               continue;
            }
            Collection<MountingSharePoints.SharePointBinding> shares = MountingSharePoints.collectSharePoints(project);
            for (MountingSharePoints.SharePointBinding binding : shares) {
               // Assumes every binding wraps an ExistingSharePoint. Any other type raises
               // ClassCastException.
               SharePoint share = ((ExistingSharePoint) binding.getSharePoint()).getSharePoint();
               if (share.isNew()) {
                  log.warn(
                     "Project: " + project + ", URI: " + project.getLocationURI() +
                     " save completed, but it still has a share point which is marked new, share point ID: " + share.getID());
                  // Clears the flag after the warning, so a later save does not warn about the
                  // same share point again.
                  share.setNew(false);
               }
            }
            // Integration points are only reported here, not cleared.
            if (!((AbstractAttachedProject) project).getIntegrationPoints().isEmpty()) {
               log.warn(
                  "Project: " + project + ", URI: " + project.getLocationURI() +
                  " save completed, but it still has some integration points");
            }
         }
      }
   }

   /**
    * Builds two maps keyed by the same handles: one from each handle to its descriptor and one
    * from each handle to the project that owns it. If two handles compare equal, the later put
    * replaces the earlier one in both maps, so the maps stay in step.
    */
   private MountSnapshot collectMountPoints() {
      Map<SharePointHandle, ManagedMountPointDescriptor> mountPoints = new HashMap<SharePointHandle, ManagedMountPointDescriptor>();
      Map<SharePointHandle, IProject> mountProjects = new HashMap<SharePointHandle, IProject>();
      List<IProject> projects = ProjectUtil.getProjects(primaryProject);
      for (IProject project : projects) {
         MountingCoordinator coordinator = project.getService(MountingCoordinator.class);
         Collection<IMountPoint> mounts = coordinator.collectMountPoints(null);
         for (IMountPoint mountPoint : mounts) {
            // The cast requires every coordinator to return ManagedMountPointDescriptor instances.
            ManagedMountPointDescriptor mpd = (ManagedMountPointDescriptor) mountPoint;
            // The handle records the mounted share point, the options, the owning project and
            // whether that project's coordinator has pending changes, so handlers can take all of
            // these into account.
            SharePointHandle handle = new SharePointHandle(mpd.getMountedPoint(), mpd.getOptions(), project,
               coordinator.hasPendingChanges());
            mountPoints.put(handle, mpd);
            mountProjects.put(handle, project);
         }
      }
      return new MountSnapshot(mountPoints, mountProjects);
   }

   private Map<SharePointHandle, MountLocation> computeMountLocations(
      Map<SharePointHandle, ManagedMountPointDescriptor> mountPoints) {
      FeatureHandlerLookup lu = new FeatureHandlerLookup();
      Map<IMountingProjectFeatureHandler, Set<SharePointHandle>> handles =
         new HashMap<IMountingProjectFeatureHandler, Set<SharePointHandle>>();
      for (SharePointHandle hnd : mountPoints.keySet()) {
         EObject child = hnd.getSharePoint();
         Resource resource = child.eResource();
         IMountingProjectFeatureHandler handler = (IMountingProjectFeatureHandler) lu.findHandler(resource);
         // A missing handler is only logged at this point. The handles still go into a group under
         // the null key, and that group fails at the MountingException check below.
         if (handler == null) {
            logHandlerNotFound(child, resource);
         }
         Set<SharePointHandle> list = handles.get(handler);
         if (list == null) {
            list = new HashSet<SharePointHandle>();
            handles.put(handler, list);
         }
         list.add(hnd);
      }
      Map<SharePointHandle, MountLocation> locations = new HashMap<SharePointHandle, MountLocation>();
      for (Map.Entry<IMountingProjectFeatureHandler, Set<SharePointHandle>> entry : handles.entrySet()) {
         IMountingProjectFeatureHandler handler = entry.getKey();
         // The handler gets a read-only view, so it cannot add or drop handles from the group.
         Set<SharePointHandle> list = Collections.unmodifiableSet(entry.getValue());
         Map<SharePointHandle, MountLocation> ml = handler == null ? null : handler.getMountLocations(list);
         // One cache per handler group, shared by both lookup passes over that group.
         SharePointLookup.SharePointCache cache = new SharePointLookup.SharePointCache();
         // A null or empty answer fails the whole computation, including the case where the
         // handler is null.
         if (ml == null || ml.isEmpty()) {
            throw new MountingException("No mount locations provided, handler: " + handler);
         }
         // The size check only matches counts. Membership of each returned key is checked later
         // against list.
         if (ml.size() != list.size()) {
            throw new MountingException("Handles list size does not match the size of locations map");
         }
         // validate returned share points
         ml = new HashMap<SharePointHandle, MountLocation>(ml);
         for (Map.Entry<SharePointHandle, MountLocation> pair : ml.entrySet()) {
            if (pair.getValue() != null) {
               continue;
            }
            // a missing location is only accepted when the share point can no longer be found
            if (SharePointLookup.lookupSharePoint(mountPoints.get(pair.getKey()), cache) != null) {
               throw new MountingException("Location can not be null");
            }
         }

         // Forces a null location for every share point that no longer resolves, even when the
         // handler supplied a location. Such handles are then unmounted by prepareTransaction.
         Set<SharePointHandle> absent = new HashSet<SharePointHandle>();
         for (Map.Entry<SharePointHandle, MountLocation> pair : ml.entrySet()) {
            SharePointHandle key = pair.getKey();
            if (SharePointLookup.lookupSharePoint(mountPoints.get(key), cache) != null) {
               continue;
            }
            absent.add(key);
         }
         // Collected first and applied afterwards, so ml is not changed while its entry set is
         // being iterated.
         for (SharePointHandle hnd : absent) {
            ml.put(hnd, null);
         }

         if (ml != null && !ml.isEmpty()) {
            for (Map.Entry<SharePointHandle, MountLocation> pair : ml.entrySet()) {
               SharePointHandle handle = pair.getKey();
               MountLocation location = pair.getValue();
               // Every returned key must belong to this handler's group. Keys from another group
               // or unknown keys fail the whole computation.
               if (!list.contains(handle)) {
                  throw new MountingException("Unrecognized handle");
               }
               locations.put(handle, location);
            }
         }
      }
      return locations;
   }

   private void logHandlerNotFound(EObject child, Resource resource) {
      // The message is only built when debug logging is on. A null resource adds no URI part.
      if (log.isDebugEnabled()) {
         StringBuilder b = new StringBuilder();
         b.append("Handler not found for share point: ").append(child).append(", share point resource: ").append(
            resource);
         if (resource != null) {
            b.append(", share point resource URI: ").append(resource.getURI());
         }
         log.debug(b.toString());
      }
   }

   @Override
   public MountingTransaction beginTransaction(Map<IProject, Set<IProject>> mounts,
      Set<IAttachedProject> projects) {
      // detach is false, so prepare switches mounting off for the attached projects and commit
      // unmounts them.
      return new MountOperation(primaryProject, mounts, projects, false);
   }

   @Override
   public MountingTransaction beginSimulatedTransaction(Map<IProject, Set<IProject>> mounts,
      Set<IAttachedProject> projects) {
      // Passes detach as true. prepare and rollback then do no work, and commit removes the
      // attached projects instead of unmounting them.
      return new MountOperation(primaryProject, mounts, projects, true);
   }

   @Override
   public IProject getProject() {
      return primaryProject;
   }

   @Override
   public void rollbackTransaction(IProgressMonitor monitor) {
      // Unlike commitTransaction(IProgressMonitor), this overload accepts a null monitor.
      monitor = MonitorUtil.getNonNullMonitor(monitor);
      try {
         monitor.beginTask("", 100);
         synchronized (syncLock) {
            // Only a lazily created, non-mounting transaction is flushed and cleared here. A
            // mounting-capable one is left alone and its ticks are simply reported as done.
            if (activeTransaction != null && !(activeTransaction.isMountingSupported())) {
               IProgressMonitor m = new SubProgressMonitor(monitor, 100);
               activeTransaction.flush(m);
               activeTransaction = null;
            } else {
               monitor.worked(100);
            }
         }
      } finally {
         monitor.done();
      }
   }

   @Override
   public void commitTransaction(IProgressMonitor monitor) {
      synchronized (syncLock) {
         try {
            monitor.beginTask("", 1000);
            if (activeTransaction != null && !(activeTransaction.isMountingSupported())) {
               IProgressMonitor m = new SubProgressMonitor(monitor, 1000);
               activeTransaction.refreshSharePoints(m);
            } else {
               monitor.done();
            }
         } finally {
            monitor.done();
         }
      }
   }

   @Override
   public ResolveTransactionWithMountingSupport beginResolveTransaction(IProgressMonitor monitor) {
      synchronized (syncLock) {
         monitor = MonitorUtil.getNonNullMonitor(monitor);
         try {
            monitor.beginTask("", 1000);
            // An open mounting-capable transaction blocks a new one with
            // ResolveTransactionExistsException. A non-mounting one is flushed first and then
            // replaced.
            if (activeTransaction != null) {
               if (activeTransaction.isMountingSupported()) {
                  throw new ResolveTransactionExistsException();
               } else {
                  IProgressMonitor m = new SubProgressMonitor(monitor, 1000);
                  activeTransaction.flush(m);
               }
            }
            // The true flag makes the new transaction mounting-capable, which isMountingSupported
            // reports elsewhere in this class.
            activeTransaction = new MountingResolveTransactionImpl(primaryProject, this, true);
            return activeTransaction;
         } finally {
            monitor.done();
         }
      }
   }

   @Override
   public ResolveTransactionWithMountingSupport getResolveTransaction() {
      synchronized (syncLock) {
         if (activeTransaction != null) {
            return activeTransaction;
         }

         IComplexOperationEventService service = primaryProject.getService(IComplexOperationEventService.class);
         if (service == null || service.getLastPreEvent() == null) {
            return null;
         }

         activeTransaction = new MountingResolveTransactionImpl(primaryProject, this, false);
         return activeTransaction;
      }
   }

   private void checkActiveTransaction(ResolveTransactionWithMountingSupport transaction) {
      // Both commit and rollback accept only the exact instance held in activeTransaction.
      // Identity, not equality, is compared.
      if (transaction == null) {
         throw new IllegalArgumentException("Transaction can not be null");
      }
      if (transaction != activeTransaction) {
         throw new IllegalArgumentException("Transaction " + transaction + " is not active");
      }
   }

   @Override
   public void commitTransaction(ResolveTransactionWithMountingSupport transaction, IProgressMonitor monitor) {
      synchronized (syncLock) {
         checkActiveTransaction(transaction);
         ((MountingResolveTransaction) transaction).flush(monitor);
         activeTransaction = null;
      }
   }

   @Override
   public void rollbackTransaction(ResolveTransactionWithMountingSupport transaction, IProgressMonitor monitor) {
      synchronized (syncLock) {
         checkActiveTransaction(transaction);
         ((MountingResolveTransaction) transaction).discard(monitor);
         activeTransaction = null;
      }
   }

   @Override
   public boolean isTransactionActive(ResolveTransactionWithMountingSupport transaction) {
      synchronized (syncLock) {
         return transaction == activeTransaction;
      }
   }

   @Override
   public Object getContext() {
      return syncLock;
   }

   private static class MountOperation implements MountingTransaction {

      private IPrimaryProject primaryProject;
      private Map<IProject, Set<IProject>> mountingMap;
      private Set<IAttachedProject> attachedProjects;
      /**
       * Filled by prepare with every project whose mounting was switched off. It stays null in
       * detach mode.
       */
      private Set<IProject> pendingProjects;
      private boolean detach;

      public MountOperation(IPrimaryProject project, Map<IProject, Set<IProject>> mounts,
         Set<IAttachedProject> projects, boolean detach) {
         if (mounts == null || projects == null) {
            throw new IllegalArgumentException("Neither of arguments should be null");
         }
         primaryProject = project;
         mountingMap = mounts;
         attachedProjects = projects;
         this.detach = detach;
      }

      @Override
      public void prepare(IProgressMonitor monitor) {
         if (monitor == null) {
            monitor = new NullProgressMonitor();
         }
         try {
            // Reserves 100 ticks per attached project, or 100 when the set is empty, so beginTask
            // never gets zero.
            monitor.beginTask("Preparing...", attachedProjects.isEmpty() ? 100 : attachedProjects.size() * 100);
            if (detach) {
               return;
            }
            pendingProjects = new HashSet<IProject>();
            for (IAttachedProject proj : attachedProjects) {
               MountingCoordinator mc = proj.getService(MountingCoordinator.class);
               // Switching mounting off before commit keeps these projects from remounting while
               // the batch changes their state. processPending later refreshes those that are
               // still active.
               mc.setMountingEnabled(false, new SubProgressMonitor(monitor, 100));
               pendingProjects.add(proj);
            }
         } finally {
            monitor.done();
         }
      }

      @Override
      public void commit(IProgressMonitor monitor) throws ProjectAllocationException {
         if (monitor == null) {
            monitor = new NullProgressMonitor();
         }
         try {
            // Each phase below takes a fixed share of the ticks: 500 for the map pass, then 2000
            // each for mounting others, unmounting, refreshing, updating share points, pending
            // projects and removal.
            monitor.beginTask("Processing...", 14500);
            Set<IAttachedProject> antecedents = new HashSet<IAttachedProject>();
            if (!mountingMap.isEmpty()) {
               // Integer split of 500, for example 3 entries give 166 ticks each.
               int step = 500 / mountingMap.size();
               for (Map.Entry<IProject, Set<IProject>> entry : mountingMap.entrySet()) {
                  IProject project = entry.getKey();
                  Set<IProject> deps = entry.getValue();
                  // Projects that are not attached, and projects in the batch itself, are only
                  // counted as worked.
                  if (project instanceof IAttachedProject == false || attachedProjects.contains(project)) {
                     monitor.worked(step);
                     continue;
                  }
                  IAttachedProject attachedProj = (IAttachedProject) project;
                  IProject mountingProject = attachedProj.getEffectivelyMountingProject();
                  // Mounts an attached project on its effective mounting project only when that
                  // project appears in its dependency set. Such projects become antecedents, which
                  // are removed at the end.
                  if (!deps.contains(mountingProject)) {
                     continue;
                  }
                  MountingCoordinator coordinator = mountingProject.getService(MountingCoordinator.class);
                  coordinator.setAttachedProjectMounted(attachedProj, true, new SubProgressMonitor(monitor, step));
                  antecedents.add(attachedProj);
               }
            }

            if (!attachedProjects.isEmpty()) {

               List<IAttachedProject> projects = primaryProject.getProjects();
               // Uses the primary project's full list of attached projects. It must be non-empty
               // here, or the division fails.
               int step2 = 2000 / projects.size();
               // The primary project is always refreshed, along with every attached project
               // outside the batch.
               Set<IProject> projectsToRefresh = new HashSet<IProject>(Collections.<IProject>singleton(primaryProject));
               for (IProject project : projects) {
                  IAttachedProject attachedProj = (IAttachedProject) project;
                  boolean served = false;
                  if (!attachedProjects.contains(project)) {
                     projectsToRefresh.add(project);
                     IProject mountingProject = attachedProj.getEffectivelyMountingProject();
                     // A project outside the batch whose effective mounting project is inside it
                     // gets mounted there explicitly and becomes an antecedent.
                     if (mountingProject != null && attachedProjects.contains(mountingProject)) {
                        MountingCoordinator mc = mountingProject.getService(MountingCoordinator.class);
                        mc.setAttachedProjectMounted(attachedProj, true, new SubProgressMonitor(monitor, step2));
                        served = true;
                        antecedents.add(attachedProj);
                     }
                  }
                  // Ticks are still reported when no mount call consumed them, so progress
                  // advances once per project.
                  if (!served) {
                     monitor.worked(step2);
                  }
               }
               int step3 = 2000 / attachedProjects.size();
               for (IAttachedProject project : attachedProjects) {
                  IProject mountingProject = project.getEffectivelyMountingProject();
                  // Projects with no effective mounting project are skipped without reporting
                  // their ticks.
                  if (mountingProject == null) {
                     continue;
                  }
                  MountingCoordinator coordinator = mountingProject.getService(MountingCoordinator.class);
                  // Detach mode removes the attached project from its mounting project. Normal
                  // mode only marks it as not mounted.
                  if (detach) {
                     coordinator.removeAttachedProject(project, new SubProgressMonitor(monitor, step3));
                  } else {
                     coordinator.setAttachedProjectMounted(project, false, new SubProgressMonitor(monitor,
                        step3));
                  }
               }

               int step5 = 2000 / attachedProjects.size();
               for (IAttachedProject project : attachedProjects) {
                  // Each batch project's coordinator refreshes every project in the refresh set,
                  // so n batch projects and m refresh projects make n times m calls.
                  for (IProject p : projectsToRefresh) {
                     MountingCoordinator mc = project.getService(MountingCoordinator.class);
                     mc.refreshProject(p);
                  }
                  monitor.worked(step5);
               }

               int step6 = 2000 / projectsToRefresh.size();
               for (IProject p : projectsToRefresh) {
                  ((AbstractProject) p).updateMountedSharePoints(new SubProgressMonitor(monitor, step6));
               }

               if (!detach) {
                  // Only normal mode has pending projects. They were collected by prepare.
                  processPending(new SubProgressMonitor(monitor, 2000));
               }
            }
            // Antecedents from both mount passes are removed last, after the share points have
            // been updated.
            if (!antecedents.isEmpty()) {
               removeProjects(antecedents, new SubProgressMonitor(monitor, 2000));
            } else {
               monitor.worked(2000);
            }
         } finally {
            monitor.done();
         }
      }

      private void processPending(IProgressMonitor monitor) {
         try {
            monitor.beginTask("", pendingProjects.isEmpty() ? 100 : pendingProjects.size() * 100);
            for (IProject pending : pendingProjects) {
               MountingCoordinator mc = pending.getService(MountingCoordinator.class);
               // Coordinators that report themselves inactive are skipped, but their 100 ticks are
               // still counted.
               if (!mc.isActive()) {
                  monitor.worked(100);
                  continue;
               }
               mc.refreshMountPoints(new SubProgressMonitor(monitor, 100));
            }
         } finally {
            monitor.done();
         }
      }

      private void removeProjects(Set<IAttachedProject> projects, IProgressMonitor monitor)
         throws ProjectAllocationException {
         monitor.beginTask("", projects.size() * 100);
         try {
            for (Iterator<IAttachedProject> iter = projects.iterator(); iter.hasNext();) {
               IAttachedProject proj = iter.next();
               IProject usingProject = ProjectGraphs.findTopLevelProject(proj);
               if (usingProject == null) {
                  // A project with no top-level user aborts the rest of the removal with
                  // IllegalStateException.
                  throw new IllegalStateException(
                     "Project " + proj + " was not removed due to it is still used, " + "but first using project could not be found");
               }
               IProjectUsageManager usageManager = usingProject.getService(IProjectUsageManager.class);
               ProjectUsage usage = usageManager.getProjectUsage(proj);
               MountingCoordinator coordinator = usingProject.getService(MountingCoordinator.class);
               monitor.worked(50);
               // Sticky usages are kept unless MountHelper.canMountHistoricalProject2 allows the
               // project to be mounted against its user, in which case it is detached like the
               // rest.
               if (usage.isSticky() && !MountHelper.canMountHistoricalProject2(proj, usingProject)) {
                  monitor.worked(50);
                  continue;
               }
               coordinator.detachAttachedProject(proj, new SubProgressMonitor(monitor, 50));
            }
         } finally {
            monitor.done();
         }
      }

      @Override
      public void rollback(IProgressMonitor monitor) {
         if (monitor == null) {
            monitor = new NullProgressMonitor();
         }
         try {
            // With 3 attached projects, pending = total = 300 and total grows to 600: 300 for the
            // refresh loop and 300 for processPending. An empty set gives a total of 100 and a
            // pending budget of 0.
            int step = 100;
            int total = step;
            int pending = 0;
            if (!attachedProjects.isEmpty()) {
               pending = total = total * attachedProjects.size();
               total += pending;
            }
            monitor.beginTask("Restoring...", total);
            // A detach batch changed nothing in prepare, so there is nothing to restore.
            if (detach) {
               return;
            }
            for(IAttachedProject attached : attachedProjects) {
               MountingCoordinator mc = attached.getService(MountingCoordinator.class);
               // Refreshing the mount points brings back the mounts that prepare switched off for
               // the batch.
               mc.refreshMountPoints(new SubProgressMonitor(monitor, 100));
            }
            processPending(new SubProgressMonitor(monitor, pending));
         } finally {
            monitor.done();
         }
      }
   }

   private static class MountSnapshot {

      Map<SharePointHandle, ManagedMountPointDescriptor> mountPoints;
      Map<SharePointHandle, IProject> mountProjects;

      public MountSnapshot(Map<SharePointHandle, ManagedMountPointDescriptor> mountPoints,
         Map<SharePointHandle, IProject> mountProjects) {
         this.mountPoints = mountPoints;
         this.mountProjects = mountProjects;
      }
   }
}
