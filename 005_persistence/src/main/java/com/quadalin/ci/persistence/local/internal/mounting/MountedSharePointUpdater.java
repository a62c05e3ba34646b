/*
 * Listens on a project's service bus for objects that arrive from snapshots in resources the
 * project does not store locally, and files them as pending roots of that project in the current
 * mount transaction. When no transaction is running, a temporary MountingResolveTransaction is
 * created, used, and then committed or rolled back within the same call. The static
 * refreshSharePoints works separately and in two stages. It first takes the pending roots of every
 * project under a primary project and finds used projects whose mount points name share points
 * that their source no longer lists and that mount one of those roots. It then asks each such
 * project to update its mounted share points.
 */
package com.quadalin.ci.persistence.local.internal.mounting;

import com.quadalin.ci.metamodel.local.project.MountPoint;
import com.quadalin.ci.metamodel.local.project.ProjectUsage;
import com.quadalin.ci.metamodel.local.project.SharePoint;
import com.quadalin.ci.persistence.IPrimaryProject;
import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.features.IProjectFeatureHandler;
import com.quadalin.ci.persistence.local.internal.ResourceProjectCache;
import com.quadalin.ci.persistence.local.internal.handlers.SharePointEntry;
import com.quadalin.ci.persistence.local.mounting.IMountingProjectFeatureHandler;
import com.quadalin.ci.persistence.local.mounting.IProjectMountingService;
import com.quadalin.ci.persistence.local.proxy.LocalProxyService;
import com.quadalin.ci.persistence.local.sharing.IObjectLevelSharingManager;
import com.quadalin.ci.persistence.local.sharing.IObjectLevelSharingManagerFactory;
import com.quadalin.ci.persistence.local.sharing.IProjectSharingManager;
import com.quadalin.ci.persistence.local.spi.AbstractProject;
import com.quadalin.ci.persistence.local.spi.events.ServiceBusEvent;
import com.quadalin.ci.persistence.local.spi.events.ServiceEventListener;
import com.quadalin.ci.persistence.local.spi.events.ServiceEventType;
import com.quadalin.ci.persistence.local.spi.sharing.IObjectLevelSharingManagerInternal;
import com.quadalin.ci.persistence.local.spi.util.MonitorUtil;
import com.quadalin.ci.persistence.sharing.ISharePoint;
import com.quadalin.ci.persistence.spi.decomposition.IProjectUsageManager;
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

/**
 * Collects objects added from snapshots into resources that are not stored locally
 * and updates mounted share points of the projects sharing those resources.
 */
public class MountedSharePointUpdater
{
    private final static Logger logger = Logger.getLogger(MountedSharePointUpdater.class);
    
    /**
     * The project whose service bus is observed and whose pending objects are filled by the
     * listener.
     */
    private AbstractProject project;
    /**
     * Transaction reused across events while it stays active; set back to null once a temporary,
     * self-created transaction has finished.
     */
    private MountingTransactionSupport mountContext = null;
    /**
     * Pending-object collector of this project inside mountContext; it is always replaced together
     * with mountContext.
     */
    private PendingResourceObjects mountHandler = null;

    /**
     * Pairs a resolved transaction with a flag saying whether this updater created it and must
     * therefore commit or roll it back itself.
     */
    private static class ResolveResult
    {
        private MountingTransactionSupport context;
        private boolean owned;
        
        public ResolveResult(MountingResolveTransaction context, boolean owned)
        {
            this.context = context;
            this.owned = owned;
        }
    }
    
    public MountedSharePointUpdater(AbstractProject project)
    {
        this.project = project;

        // Only events whose source is a LocalProxyService are handled; events from other sources
        // and other event types are ignored.
        ServiceEventListener listener = new ServiceEventListener()
        {
            @Override
            public void notify ( ServiceBusEvent event )
            {
                if (event.getSource() instanceof LocalProxyService)
                {
                    ServiceEventType type = event.getEventType();

                    if (type.equals(LocalProxyService.OBJECT_FROM_SNAPSHOT_ADDED_EVENT_TYPE))
                    {
                        // For the single-object event, the data is the added object, and its
                        // direct resource decides whether it is foreign; an object with no direct
                        // resource is ignored.
                        InternalEObject obj = (InternalEObject) event.getData();

                        Resource.Internal resource = obj.eDirectResource();

                        // we are only looking at objects whose direct resource is not stored locally
                        if ((resource != null) && (MountedSharePointUpdater.this.project.getUriMapper().getResourceInfo(
                                resource.getURI()) == null))
                        {
                            resolveForeignRoots(resource, Collections.singleton(obj));
                        }
                    }
                    else
                        if (type.equals(LocalProxyService.OBJECTS_FROM_SNAPSHOT_ADDED_EVENT_TYPE))
                        {
                            // For the resource event, the data is the whole resource and all of
                            // its top-level contents count as roots; an empty resource produces no
                            // work.
                            Resource resource = (Resource) event.getData();

                            // we are only looking at resource that does not stored locally
                            if (MountedSharePointUpdater.this.project.getUriMapper().getResourceInfo(resource.getURI()) == null)
                            {
                                EList<EObject> contents = resource.getContents();

                                if (!contents.isEmpty())
                                {
                                    resolveForeignRoots(resource, contents);
                                }
                            }
                        }
                }
            }
        };

        // Registration happens in the constructor, so snapshot events are tracked from the moment
        // the updater exists.
        project.getServiceBusSupport().addListener(listener);
    }
    
    /**
     * Prefers the transaction already open in the mount service, which is not owned; otherwise it
     * creates a new resolve transaction for the primary project and marks it as owned.
     */
    private ResolveResult resolveMountContext(IPrimaryProject pp, MountTransactionService mountService)
    {
        // The cast requires the service's current transaction, when there is one, to be a
        // MountingResolveTransaction.
        MountingResolveTransaction tx = (MountingResolveTransaction) mountService.getTransaction();
        if (tx == null)
        {
            tx = new MountingResolveTransaction(pp);
            return new ResolveResult(tx, true);
        }
        return new ResolveResult(tx, false);
    }
    
    private void resolveForeignRoots(Resource resource, Collection<EObject> roots)
    {
        // The roots are collected within the current mount transaction.
        // Without one, a temporary transaction is created and finished right away.
        
        IPrimaryProject pp = ProjectUtil.getPrimaryProject(project);
        MountTransactionService mountService = (MountTransactionService) pp.getService(MountTransactionService.class);
        
        // Updaters of all projects under the same primary project share this lock, so the shared
        // transaction and the cached context fields are never changed concurrently.
        synchronized (mountService.getLock())
        {
            ResolveResult result = null;
            boolean ok = false;
            try
            {
                // A cached context is reused while it is active, and then result stays null, so
                // neither the warning nor the commit or rollback below applies.
                if ((mountContext == null) || (!(mountContext.isActive())))
                {
                    result = resolveMountContext(pp, mountService);
                    mountContext = result.context;
                    mountHandler = mountContext.getPendingObjects(project);
                }
                
                // Only a self-created transaction is logged, because roots are expected to be
                // collected inside a transaction that supports mounting.
                if (result != null && result.owned)
                    logger.warn("Foreign root object resolved without transaction with mounting support, " +
                        "resource: " + resource + ", roots: " + roots);
                mountHandler.addObjects(resource, roots);
                ok = true;
            }
            finally
            {
                // For an owned transaction, the cached fields are cleared first so the next event
                // resolves afresh; ok then picks commit if addObjects finished or rollback if it
                // threw. For example, if addObjects throws, ok stays false, rollback runs and the
                // exception still propagates.
                if (result != null && result.owned)
                {
                    mountHandler = null;
                    mountContext = null;
                    if (ok)
                        result.context.commit(new NullProgressMonitor());
                    else
                        result.context.rollback(new NullProgressMonitor());
                }
            }
        }
    }

    /**
     * Searches for outdated mounted share points and updates them.
     */    
    public static synchronized void refreshSharePoints(IPrimaryProject pp, 
        Map<IProject, PendingResourceObjects> pendingMap, IProgressMonitor monitor)
    {
        // The 1000 units are split into 800 for finding stale projects and 200 for updating them;
        // the method is static synchronized, so refreshes for any primary projects run one at a
        // time.
        monitor = MonitorUtil.getNonNullMonitor(monitor); 
        try
        {
            monitor.beginTask("", 1000);
            Set<IProject> projectsToUpdate = new HashSet<IProject>();
            collectStaleProjects(pp, pendingMap, projectsToUpdate, new SubProgressMonitor(monitor, 800));
            updateSharePoints(projectsToUpdate, new SubProgressMonitor(monitor, 200));
        }
        finally
        {
            monitor.done();
        }
    }
    
    /**
     * Walks every project of the primary project and each resource with pending roots, skipping at
     * each check below. It adds the used project that shares a resource to projectsToUpdate when a
     * stale mount point mounts one of that resource's roots.
     */
    private static void collectStaleProjects(IPrimaryProject pp, 
        Map<IProject, PendingResourceObjects> pendingMap, Set<IProject> projectsToUpdate, 
        final IProgressMonitor monitor)
    {
        try
        {
            final int TOTAL = 10000;

            monitor.beginTask("", TOTAL);
            
            List<IProject> projects = ProjectUtil.getProjects(pp);

            // Work is split evenly per project; for example, 4 projects get 2500 units each, and
            // remainders from integer division are never reported.
            final int toProjectsWork = TOTAL / projects.size();
            
            ResourceProjectCache resourceProjectCache = new ResourceProjectCache();
            SharePointEntry state = new SharePointEntry();
            for (IProject project : projects)
            {
                // A project with no pending objects, or whose takeObjects returns null, still
                // reports its share so the monitor keeps advancing.
                PendingResourceObjects pendingObjects = pendingMap.get(project);
                if (pendingObjects == null)
                {
                    monitor.worked(toProjectsWork);
                    continue;
                }
                Map<Resource, Set<EObject>> objectMap = pendingObjects.takeObjects();
                if (objectMap == null)
                {
                    monitor.worked(toProjectsWork);
                    continue;
                }
                final IProjectUsageManager projectUsageManager = (IProjectUsageManager) project.
                    getService(IProjectUsageManager.class);
                
                // Each resource gets an equal part of its project's share; for example, 2500 units
                // over 3 resources gives 833 each.
                final int toResourcesWork = toProjectsWork / objectMap.size();
                for (Map.Entry<Resource, Set<EObject>> resourceRootsEntry : objectMap.entrySet())
                {
                    Resource resource = resourceRootsEntry.getKey();
                    
                    // The project that shares the resource; a resource with no such project, or
                    // one owned by the primary project, does not come from a used project.
                    IProject sharedInProject = resourceProjectCache.getProject(resource);
                    if ((sharedInProject == null) || (sharedInProject instanceof IPrimaryProject))
                    {
                        // resource does not belong to a used project
                        monitor.worked(toResourcesWork);
                        continue;
                    }
        
                    // skip resources of projects that are effectively mounted by this project
                    IProjectMountingService mountingService = (IProjectMountingService) sharedInProject.getService(
                        IProjectMountingService.class);
                    // Resources of a used project that this very project effectively mounts are
                    // skipped, compared by identity.
                    if (mountingService.getEffectivelyMountingProject() == project)
                    {
                        monitor.worked(toResourcesWork);
                        continue;
                    }
        
                    IProjectSharingManager sourceProjectSharingManager = 
                        (IProjectSharingManager) sharedInProject. 
                        getService(IProjectSharingManager.class);
        
                    // Only resources that the source project reports as shared can back a mounted
                    // share point.
                    if (!sourceProjectSharingManager.isResourceShared(resource))
                    {
                        monitor.worked(toResourcesWork);
                        continue;
                    }
                    
                    // The feature handler for the resource must support mounting; resources with
                    // other sharing handlers are skipped.
                    IProjectFeatureHandler sharePointHandler = state.getHandler(resource);
                    
                    if (!(sharePointHandler instanceof IMountingProjectFeatureHandler))
                    {
                        monitor.worked(toResourcesWork);
                        continue;
                    }
                    
                    // resource is shared in project using mounting
                    // now we need to check whether or not mounted share point
                    // is in actual state (find it as share point in source project)
        
                    ProjectUsage usage = (ProjectUsage) projectUsageManager.getProjectUsage(sharedInProject);
                    // With no usage of the source project, or with neither live nor deleted mount
                    // points, nothing here can be stale.
                    if (usage == null ||
                        (usage.getMountPoints().isEmpty() && usage.getDeletedMountPoints().isEmpty()))
                    {
                        monitor.worked(toResourcesWork);
                        continue;
                    }
                    
                    // the feature handler gives access to the share points of the source project
                    
                    IMountingProjectFeatureHandler fh = (IMountingProjectFeatureHandler) sharePointHandler;
        
                    IObjectLevelSharingManagerFactory factory = (IObjectLevelSharingManagerFactory)
                        sharedInProject.getService(IObjectLevelSharingManagerFactory.class);
                        
                    // The manager built on the mounting handler lists the share points the source
                    // defines now; their IDs are compared with the mount points' share point IDs.
                    IObjectLevelSharingManager sharingManager = factory.createManager(fh);
                    
                    Set<String> sharePointsIDs = new HashSet<String>();
                    for (ISharePoint sharePoint : sharingManager.getSharePoints())
                        sharePointsIDs.add(sharePoint.getID());
        
                    // mount points whose share point is not known in the source project
                    Set<MountPoint> mountPointsToRefresh = new HashSet<MountPoint>();
                    // Live and deleted mount points are checked together, and a mount point is
                    // stale when its share point ID is missing from the source. For example, with
                    // source IDs {a, b} and mount points on a and c, only the one on c is kept for
                    // refresh.
                    Set<MountPoint> mountPoints = 
                        new HashSet<MountPoint>(usage.getMountPoints());
                    mountPoints.addAll(usage.getDeletedMountPoints());
                    for (MountPoint mountPoint : mountPoints)
                    {
                        if (!sharePointsIDs.contains(mountPoint.getSharePointID()))
                            mountPointsToRefresh.add (mountPoint);
                    }
                    if (mountPointsToRefresh.isEmpty())
                    {
                        monitor.worked(toResourcesWork);
                        continue;
                    }
                    
                    // refresh only when a mount point mounts one of the roots added to this resource
                    Set<EObject> resourceRoots = resourceRootsEntry.getValue(); 
                    
                    // Roots are matched to mounted points by their EcoreUtil URI, not by object
                    // identity.
                    Set<URI> uris = new HashSet<URI>();
                    for (EObject object : resourceRoots)
                        uris.add(EcoreUtil.getURI(object));
                    
                    boolean collectForUpdate = false;
                    for (MountPoint mountPoint : mountPointsToRefresh)
                    {
                        EObject mountedPoint = mountPoint.getMountedPoint();
                        SharePoint mountedSharePoint = mountPoint.getMountedSharePoint();
                        // Mount points that lack a mounted point or a mounted share point cannot
                        // be matched and are skipped.
                        if (mountedPoint == null
                                || mountedSharePoint == null)
                           continue;
                        
                        if (uris.contains(EcoreUtil.getURI(mountedPoint)))
                        {
                            // A mounted share point that still resolves to a proxy does not
                            // trigger a refresh.
                            if (mountPoint.getMountedSharePointResolved().eIsProxy())
                               continue;
                            ((IObjectLevelSharingManagerInternal) sharingManager).reloadCachedSharePoints();
                            collectForUpdate = true;
                        }
                    }
                    // Because projectsToUpdate is a set, each project is updated only once however
                    // many resources mark it.
                    if (collectForUpdate)
                       projectsToUpdate.add(sharedInProject);
                    
                    monitor.worked(toResourcesWork);
                }
            }
        }
        finally
        {
            monitor.done();
        }
    }

    // updates mounted share points of the collected projects
    private static void updateSharePoints(final Set<IProject> projectsToUpdate, final IProgressMonitor monitor)
    {
        try
        {
            // Each project gets TOTAL divided by the count; for example, 3 projects get 333 units
            // each, while an empty set reports the whole task at once.
            final int TOTAL = 1000;
            monitor.beginTask("", TOTAL);
            if (projectsToUpdate.isEmpty())
            {
                monitor.worked(TOTAL);
                return;
            }
            final int toProjectWork = TOTAL / projectsToUpdate.size();
            // Every collected project must be an AbstractProject, which performs the update of its
            // own mounted share points.
            for (IProject project : projectsToUpdate)
            {
                ((AbstractProject) project).updateMountedSharePoints(new SubProgressMonitor(monitor, toProjectWork));
            }
        }
        finally
        {
            monitor.done();
        }
    }
}
