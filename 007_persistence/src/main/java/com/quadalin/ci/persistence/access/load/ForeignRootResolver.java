/*
 * Collects objects that proxy-snapshot events add to resources the project's URI mapper does not
 * know, and later uses them to find attached projects whose mounted share points need refreshing.
 * A listener registered in the constructor passes such objects to resolveForeignRoots, which files
 * them in a PendingObjectRegistry of the current mounting resolve transaction. When the
 * transaction service offers no transaction, resolveForeignRoots creates one and commits it at
 * once. Committing flushes into refreshMountedSharePoints. That method drains each project's
 * registry, reloads a proxy project's cached share points when a foreign root matches a mount
 * point with an unlisted share point ID, and then tells each such project to update its mounted
 * share points.
 */
package com.quadalin.ci.persistence.access.load;

import com.quadalin.ci.metamodel.project.MountPoint;
import com.quadalin.ci.metamodel.project.ProjectUsage;
import com.quadalin.ci.metamodel.project.SharePoint;
import com.quadalin.ci.persistence.IAttachedProject;
import com.quadalin.ci.persistence.IPrimaryProject;
import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.internal.ResourceProjectResolver;
import com.quadalin.ci.persistence.reachability.FeatureHandlerLookup;
import com.quadalin.ci.persistence.features.IProjectFeatureHandler;
import com.quadalin.ci.persistence.mounting.IMountingProjectFeatureHandler;
import com.quadalin.ci.persistence.proxy.ProxyService;
import com.quadalin.ci.persistence.sharing.IObjectLevelSharingManager;
import com.quadalin.ci.persistence.sharing.IObjectLevelSharingManagerFactory;
import com.quadalin.ci.persistence.sharing.IProjectSharingManager;
import com.quadalin.ci.persistence.sharing.ISharePoint;
import com.quadalin.ci.persistence.spi.AbstractProject;
import com.quadalin.ci.persistence.spi.ServiceBusEvent;
import com.quadalin.ci.persistence.spi.ServiceEventListener;
import com.quadalin.ci.persistence.spi.ServiceEventType;
import com.quadalin.ci.persistence.spi.decomposition.IProjectUsageManager;
import com.quadalin.ci.persistence.spi.sharing.IObjectLevelSharingManagerInternal;
import com.quadalin.ci.persistence.spi.util.MonitorUtil;
import com.quadalin.ci.persistence.util.ProjectUtil;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.util.EcoreUtil;

public class ForeignRootResolver {
  private static final Logger logger = Logger.getLogger(ForeignRootResolver.class);
  private AbstractProject project;
  /**
   * Transaction whose registry is being filled; it is reused across events while isActive() holds,
   * and is replaced on the next event otherwise.
   */
  private MountingResolveTransaction transaction = null;
  /**
   * Registry of that transaction for this resolver's project; both fields are reset to null once a
   * self-created transaction finishes.
   */
  private PendingObjectRegistry resourceMap = null;

  /**
   * Only events whose source is a ProxyService are handled, and of those only the single-object
   * and whole-resource snapshot-added types.
   */
  public ForeignRootResolver(AbstractProject abstractProject) {
    this.project = abstractProject;
    project.getServiceBusSupport().addListener(new ServiceEventListener() {
      @Override
      public void notify(ServiceBusEvent event) {
        if (event.getSource() instanceof ProxyService) {
          ServiceEventType eventType = event.getEventType();
          if (eventType.equals(ProxyService.OBJECT_FROM_SNAPSHOT_ADDED_EVENT_TYPE)) {
            InternalEObject o = (InternalEObject)event.getData();
            Resource r = o.eDirectResource();
            // An object not held directly by a resource has no resource to file it under, so it is
            // ignored.
            if (r == null) {
              return;
            }
            // Only resources unknown to the project's URI mapper are treated as foreign; known
            // ones are skipped.
            if (project.getUriMapper().getResourceInfo(r.getURI()) == null) {
              resolveForeignRoots(r, Collections.<EObject>singleton(o));
            }
          } else if (eventType.equals(ProxyService.OBJECTS_FROM_SNAPSHOT_ADDED_EVENT_TYPE)) {
            Resource r = (Resource)event.getData();
            if (project.getUriMapper().getResourceInfo(r.getURI()) == null) {
              EList<EObject> roots = r.getContents();
              // An empty resource has no roots to record.
              if (roots.isEmpty()) {
                return;
              }
              resolveForeignRoots(r, roots);
            }
          }
          
        }
      }
    });
  }

  /**
   * Pairs a transaction with whether this resolver created it; resolveForeignRoots commits or
   * rolls back only a transaction it owns.
   */
  private static class TransactionHandle {
    private MountingResolveTransaction transaction;
    private boolean ownsTransaction;
    
    public TransactionHandle(MountingResolveTransactionImpl transaction, boolean ownsTransaction) {
      this.transaction = transaction;
      this.ownsTransaction = ownsTransaction;
    }
  }
  
  /**
   * Prefers the service's current resolve transaction, which the caller does not own; otherwise
   * builds a new one on the primary project with the default controller and mounting support off,
   * owned by the caller.
   */
  private TransactionHandle obtainTransaction(IPrimaryProject primaryProject, MountingTransactionService transactionService) {
    MountingResolveTransactionImpl t = (MountingResolveTransactionImpl) transactionService.getResolveTransaction();
    if (t == null) {
      return new TransactionHandle(new MountingResolveTransactionImpl(primaryProject), true);
    } else {
      return new TransactionHandle(t, false);
    }
  }
  
  /**
   * The shared fields are read and written only while holding the transaction service context's
   * monitor.
   */
  private void resolveForeignRoots(Resource r, Collection<EObject> eObjects) {
    IPrimaryProject primaryProject = ProjectUtil.getPrimaryProject(project);
    MountingTransactionService transactionService = primaryProject.getService(MountingTransactionService.class);
    synchronized (transactionService.getContext()) {
      boolean success = false;
      TransactionHandle t = null;
      try {
        // A handle is obtained only when no transaction is cached or the cached one is inactive;
        // otherwise t stays null, the objects join the existing registry, and that transaction's
        // owner commits it.
        if (transaction == null  || !transaction.isActive()) {
          t = obtainTransaction(primaryProject, transactionService);
          transaction = t.transaction;
          resourceMap = transaction.getResourceMap(project);
        }
        // A self-created transaction means no caller-level transaction with mounting support was
        // open, so a warning is logged.
        if (t != null && t.ownsTransaction) {
          logger.warn("Foreign root object resolved without transaction with mounting support, resource: " + r + ", roots: " + eObjects);
        }
        resourceMap.addObjects(r, eObjects);
        success = true;
      } finally {
        // Clearing the fields first makes the next event obtain a fresh transaction; success is
        // set only if addObjects returned normally, so an exception leads to rollback, which
        // discards the collected registries.
        if (t != null && t.ownsTransaction) {
          resourceMap = null;
          transaction = null;
          if (success) {
            t.transaction.commit(new NullProgressMonitor());
          } else {
            t.transaction.rollback(new NullProgressMonitor());
          }
        }
      }
    }
  }

  /**
   * Synchronized on the class, so refreshes from different transactions run one at a time; of 1000
   * monitor units, 800 go to scanning and 200 to updating the collected projects.
   */
  public synchronized static void refreshMountedSharePoints(IPrimaryProject project, Map<IProject, PendingObjectRegistry> map, IProgressMonitor monitor) {
    IProgressMonitor defaultMonitor = MonitorUtil.getNonNullMonitor(monitor);
    try {
      defaultMonitor.beginTask("", 1000);
      Set<IProject> affectedProjects = new HashSet<IProject>();
      collectAffectedProjects(project, map, affectedProjects, new SubProgressMonitor(defaultMonitor, 800));
      updateAffectedProjects(affectedProjects, new SubProgressMonitor(defaultMonitor, 200));
    } finally {
      defaultMonitor.done();
    }
  }
  
  private static void collectAffectedProjects(IPrimaryProject primaryProject, Map<IProject, PendingObjectRegistry> map, Set<IProject> affectedProjects, IProgressMonitor monitor) {
    try {
      // Each project gets an equal integer share of 10000 units, e.g. 3 projects get 3333 each,
      // and each resource of a project an equal share of that.
      int totalWork = 10000;
      monitor.beginTask("", totalWork);
      List<IProject> projects = ProjectUtil.getProjects(primaryProject);
      int workPerProject = totalWork / projects.size();
      ResourceProjectResolver projectResolver = new ResourceProjectResolver();
      FeatureHandlerLookup featureHandlerLookup = new FeatureHandlerLookup();
      for (final IProject p : projects) {
        PendingObjectRegistry pendingObjectRegistry = map.get(p);
        if (pendingObjectRegistry == null) {
          monitor.worked(workPerProject);
          continue;
        }
        // takeAll drains the registry; a null result means nothing was pending for this project.
        final Map<Resource, Set<EObject>> taken = pendingObjectRegistry.takeAll();
        if (taken == null) {
          monitor.worked(workPerProject);
          continue;
        }
        IProjectUsageManager projectUsageManager = p.getService(IProjectUsageManager.class);
        int workPerResource = workPerProject / taken.size();
        for (final Map.Entry<Resource, Set<EObject>> e : taken.entrySet()) {
          final Resource r = e.getKey();
          IProject proxyProject = projectResolver.getProject(r);
          // Resources with no owning project, or owned by the primary project, are skipped; every
          // other owner is then treated as an IAttachedProject.
          if (proxyProject == null || proxyProject instanceof IPrimaryProject) {
            monitor.worked(workPerResource);
            continue;
          }
          // A proxy project effectively mounted by p itself is skipped.
          if (((IAttachedProject) proxyProject).getEffectivelyMountingProject() == p) {
            monitor.worked(workPerResource);
            continue;
          }
          IProjectSharingManager projectSharingManager = proxyProject.getService(IProjectSharingManager.class);
          if (!projectSharingManager.isResourceShared(r)) {
            // resource is not shared
            monitor.worked(workPerResource);
            continue;
          }
          IProjectFeatureHandler featureHandler = featureHandlerLookup.findHandler(r);
          if (!(featureHandler instanceof IMountingProjectFeatureHandler)) {
            // not mounting feature handler
            monitor.worked(workPerResource);
            continue;
          }
          // By operator precedence this reads as pu is null, or both the current and the deleted
          // mount point lists are empty.
          ProjectUsage pu = projectUsageManager.getProjectUsage(proxyProject);
          if (pu == null || pu.getMountPoints().isEmpty() && pu.getDeletedMountPoints().isEmpty()) {
            // no mount points for the given proxy project
            monitor.worked(workPerResource);
            continue;
          }
          IMountingProjectFeatureHandler mountingProjectFeatureHandler = (IMountingProjectFeatureHandler) featureHandler;
          IObjectLevelSharingManager objectLevelSharingManager =
            proxyProject.getService(IObjectLevelSharingManagerFactory.class).createManager(mountingProjectFeatureHandler);
          // IDs of the share points the sharing manager currently lists for this handler.
          Set<String> sharePointIDs = new HashSet<String>();
          for (ISharePoint sharePoint : objectLevelSharingManager.getSharePoints()) {
            sharePointIDs.add(sharePoint.getID());
          }
          Set<MountPoint> unknownSharePointMountPoints = new HashSet<MountPoint>();
          Set<MountPoint> allMountPoints = new HashSet<MountPoint>(pu.getMountPoints());
          allMountPoints.addAll(pu.getDeletedMountPoints());
          // A mount point whose share point ID is missing from those IDs points to a share point
          // the manager does not list yet.
          for (MountPoint mp : allMountPoints) {
            if (!sharePointIDs.contains(mp.getSharePointID())) {
              unknownSharePointMountPoints.add(mp);
            }
          }
          if (unknownSharePointMountPoints.isEmpty()) {
            // we know all the share points for the given project
            monitor.worked(workPerResource);
            continue;
          }
          // URIs of the drained foreign roots, compared below with each mount point's mounted
          // object URI.
          Set<URI> foreignRootURIs = new HashSet<URI>();
          for (EObject foreignRootObject : e.getValue()) {
            foreignRootURIs.add(EcoreUtil.getURI(foreignRootObject));
          }
          for (MountPoint mp : unknownSharePointMountPoints) {
            EObject mountedObject = mp.getMountedPoint();
            SharePoint mountedSharePoint = mp.getMountedSharePoint();
            // A match needs the mounted object and share point present, the object's URI among the
            // foreign roots, and the resolved share point not a proxy; each match reloads the
            // manager's cache and records the proxy project.
            if (mountedObject != null && mountedSharePoint != null
                && foreignRootURIs.contains(EcoreUtil.getURI(mountedObject))
                && !mp.getMountedSharePointResolved().eIsProxy()) {
              ((IObjectLevelSharingManagerInternal) objectLevelSharingManager).reloadCachedSharePoints();
              affectedProjects.add(proxyProject);
            }
          }
          monitor.worked(workPerResource);
        }
      }
    } finally {
      monitor.done();
    }
  }

  /**
   * With no affected projects all units are reported at once; otherwise each project gets an equal
   * integer share of 1000, e.g. 3 projects get 333 each, and every project must be an
   * AbstractProject.
   */
  private static void updateAffectedProjects(Set<IProject> affectedProjects, IProgressMonitor monitor) {
    try {
      int totalWork = 1000;
      monitor.beginTask("", totalWork);
      if (affectedProjects.isEmpty()) {
        monitor.worked(totalWork);
        return;
      }
      int workPerProject = totalWork / affectedProjects.size();
      for (IProject p : affectedProjects) {
        ((AbstractProject) p).updateMountedSharePoints(new SubProgressMonitor(monitor, workPerProject));
      }
    } finally {
      monitor.done();
    }
  }

}
