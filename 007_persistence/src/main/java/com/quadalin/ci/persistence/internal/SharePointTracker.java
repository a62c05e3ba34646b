/*
 * Keeps the share points of a project's decomposition model in step with the contents of its
 * managed resources. An EMF adapter on each mounted resource removes share points whose objects
 * leave the resource, remembers them per resource, and restores them when the same objects are
 * added back. Service bus listeners attach or detach that adapter, track whether the decomposition
 * is available, and clear a data section's share points when its shared resource is removed. After
 * each change the cached share points are reloaded through the sharing manager, and the mounted
 * share points are then either updated or the project is unloaded.
 */
package com.quadalin.ci.persistence.internal;

import com.quadalin.ci.metamodel.project.DataSection;
import com.quadalin.ci.metamodel.project.Project;
import com.quadalin.ci.metamodel.project.ProjectFeature;
import com.quadalin.ci.metamodel.project.ProjectPackage;
import com.quadalin.ci.metamodel.project.SharePoint;
import com.quadalin.ci.metamodel.project.util.DecompositionModelUtil;
import com.quadalin.ci.persistence.IAttachedProject;
import com.quadalin.ci.persistence.IPrimaryProject;
import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.ProjectAttachOrDettachEvent;
import com.quadalin.ci.persistence.ProjectConfigurationException;
import com.quadalin.ci.persistence.ProjectEvent;
import com.quadalin.ci.persistence.ProjectEventType;
import com.quadalin.ci.persistence.ProjectListener;
import com.quadalin.ci.persistence.access.load.MountingTransactionService;
import com.quadalin.ci.persistence.features.IProjectFeatureHandler;
import com.quadalin.ci.persistence.features.IProjectFeatureHandlerService;
import com.quadalin.ci.persistence.mounting.IMountingProjectFeatureHandler;
import com.quadalin.ci.persistence.sharing.IObjectLevelSharingManagerFactory;
import com.quadalin.ci.persistence.sharing.IProjectSharingManager;
import com.quadalin.ci.persistence.spi.AbstractProject;
import com.quadalin.ci.persistence.spi.IDataSectionManager;
import com.quadalin.ci.persistence.spi.IDecompositionModel;
import com.quadalin.ci.persistence.spi.ResourceInfo;
import com.quadalin.ci.persistence.spi.ServiceBusEvent;
import com.quadalin.ci.persistence.spi.ServiceBusSupport;
import com.quadalin.ci.persistence.spi.ServiceEventListener;
import com.quadalin.ci.persistence.spi.events.IComplexOperationEventService;
import com.quadalin.ci.persistence.spi.sharing.IObjectLevelSharingManagerInternal;
import com.quadalin.ci.persistence.spi.sharing.IProjectSharePointsTracker;
import com.quadalin.ci.persistence.util.ProjectUtil;
import com.quadalin.ci.services.SingletonServiceDiscovery;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.impl.AdapterImpl;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.util.EcoreUtil;

public class SharePointTracker implements IProjectSharePointsTracker {
    private static final Logger log = Logger.getLogger(SharePointTracker.class);

    private AbstractProject project;

    /** Resource adapter which adjusts share points according to resource contents */
    private ResourceContentsAdapter resourceAdapter;

    /** Service bus to which we listen to sync share points */
    private ServiceBusSupport serviceBus;

    /** Indicates that decomposition is available */
    private volatile boolean decompositionAvailable = false;

    /** IDs of share points automatically deleted due to changes in resources */
    private Set<String> automaticallyDeletedSharePoints = new HashSet<String>();

    /**
     * Registers the three bus listeners before checking availability, so a later availability
     * change is handled by the listener and an already available decomposition by the direct
     * check. For an attached project, a listener placed in front of the others disables tracking
     * when removal of this project starts and re-enables it if the removal fails.
     */
    public SharePointTracker(AbstractProject project) {
        this.project = project;
        resourceAdapter = new ResourceContentsAdapter();

        serviceBus = project.getServiceBusSupport();
        serviceBus.addListener(new ResourceAdapterListener());
        serviceBus.addListener(new DecompositionAvailabilityListener());
        serviceBus.addListener(new SharingRemovalListener());


        IDecompositionModel dm = project.getService(IDecompositionModel.class);
        if (dm.isAvailable()) {
            attachAllResourceAdapters();
            // Until this flag is set, the adapters attached just above ignore notifications,
            // because isActive() returns false.
            decompositionAvailable = true;
        }

        if (project instanceof IAttachedProject) {
            project.addListenerInFront(new ProjectListener() {
                public void notify(ProjectEvent event) {
                    if (event.getEventType() == ProjectEventType.PRE_REMOVE_PROJECT) {
                        if (isEventForThisProject(event)) {
                            setEnabled(false);
                        }
                    }
                    else if (event.getEventType() == ProjectEventType.FAILED_REMOVE_PROJECT) {
                        if (isEventForThisProject(event)) {
                            setEnabled(true);
                        }
                    }
                }
            });
        }
    }
    
    /**
     * Guards disableCount so that concurrent setEnabled calls do not lose updates.
     */
    private Object enabledLock = new Object();
    
    /**
     * Counts outstanding setEnabled(false) calls, and tracking is active only at zero, so nested
     * disables need the same number of enables; for example, two disables followed by one enable
     * leave the count at 1, still inactive.
     */
    private int disableCount = 0;
    
    private boolean isActive() {
        return decompositionAvailable && disableCount == 0;
    }

    /**
     * An enable call when the count is already zero is ignored instead of driving the count
     * negative.
     */
    public void setEnabled(boolean enabled) {
        synchronized (enabledLock) {
            if (enabled && disableCount > 0) {
                disableCount -= 1;
            }
            else if (!enabled) {
                disableCount += 1;
            }
        }
    }
    
    /**
     * Callers must pass only attach or detach events, otherwise the cast throws
     * ClassCastException; the match is by identity with this tracker's project.
     */
    private boolean isEventForThisProject(ProjectEvent event) {
        if (((ProjectAttachOrDettachEvent)event).getAttachedOrDettachProject() == project) {            
            return true;
        }
        return false;
    }

    public IProject getProject() {
        return project;
    }

    /**
     * Throws ProjectConfigurationException instead of returning null, so any lookup through
     * getDataSectionForUri needs an available decomposition.
     */
    private Project getDecompositionProject() {
        IDecompositionModel dm = project.getService(IDecompositionModel.class);
        if(dm == null || !dm.isAvailable()) {
            throw new ProjectConfigurationException("Project "+project+"  decomposition "+((dm == null) ? "is null" : "is not available"));
        }
        return dm.getDecompositionProject();
    }

    /**
     * The URI mapper supplies a namespace and a resource name; the namespace selects a project
     * feature and the name selects the data section within it. A null at any step means the
     * resource belongs to no data section.
     */
    private DataSection getDataSectionForUri(URI uri) {
        ResourceInfo resourceInfo = project.getUriMapper().getResourceInfo(uri);
        if (resourceInfo == null) {
            return null;
        }
        ProjectFeature pf = DecompositionModelUtil.findProjectFeature(getDecompositionProject(), resourceInfo.getNamespace());
        if (pf == null) {
            return null;
        }
        return DecompositionModelUtil.findDataSection(pf, resourceInfo.getResourceName());
    }

    /**
     * Adjusts removed share points according to the status of the corresponding managed resource
     *
     */
    private class ResourceContentsAdapter extends AdapterImpl {

        /**
         * For each resource, holds the share points removed automatically, keyed by the object
         * they pointed to. The weak keys let an entry disappear once that object is no longer
         * referenced elsewhere, so a restore is only possible while the object is still alive.
         */
        Map<Resource,WeakHashMap<EObject,SharePoint>> sharePointsByResource = new HashMap<Resource, WeakHashMap<EObject,SharePoint>>();

        @Override
        public void notifyChanged(Notification msg) {
            // An inactive tracker ignores every content change, so removals made while it is
            // disabled are neither recorded nor restored later.
            if (!isActive()) {
                return;
            }

            if (msg.getNotifier() instanceof Resource && msg.getFeatureID(Resource.class) == Resource.RESOURCE__CONTENTS) {
                Resource resource = (Resource) msg.getNotifier();

                if (!resource.isLoaded() || ((Resource.Internal)resource).isLoading()) {
                    // Do not process resources which are still loading.
                    return;
                }

                DataSection dataSection = getDataSectionForUri(resource.getURI());

                if (dataSection == null) {
                    // resources which are not related to any data section can be ignored
                    return;
                }
                // Additions can only bring share points back, and only for shared data sections
                // whose resource has recorded removals.
                if (msg.getEventType() == Notification.ADD || msg.getEventType() == Notification.ADD_MANY) {
                    if (dataSection.isShared()) {                        
                        synchronized (automaticallyDeletedSharePoints) {
                            WeakHashMap<EObject, SharePoint> recordedRemovedSharePoints = sharePointsByResource.get(resource);
                            if (recordedRemovedSharePoints == null || recordedRemovedSharePoints.isEmpty()) {
                                // no share points were removed before, so no need to check added objects
                                return;
                            }
    
                            // restore recorded share points whose objects are back in the resource
                            Set<EObject> resourceObjectsInPointsModel = new HashSet<EObject>();
                            // Objects already referenced by share points are collected so that an
                            // object added back does not get a second share point.
                            for (Iterator<SharePoint> iterator = dataSection.getSharePoints().iterator(); iterator.hasNext();) {
                                SharePoint sharePoint = iterator.next();
                                resourceObjectsInPointsModel.add(sharePoint.getObject());
                            }
                            boolean removedSharePointsModel = false;
                            for (EObject resourceObject : resource.getContents()) {
                                if (!resourceObjectsInPointsModel.contains(resourceObject)) {
                                    // Taking the share point out of the recorded map makes each
                                    // restore happen once; its object is set back and its proxy
                                    // URI cleared, undoing what the removal branch did.
                                    SharePoint sharePoint = recordedRemovedSharePoints.remove(resourceObject);
                                    if (sharePoint != null) {
                                        sharePoint.setObject(resourceObject);
                                        ((InternalEObject)sharePoint).eSetProxyURI(null);
                                        dataSection.getSharePoints().add(sharePoint);
                                        removedSharePointsModel = true;
                                    }
                                }
                            }
                            // The reload and refresh run only if at least one share point was
                            // restored.
                            if (removedSharePointsModel) {
                                reloadSharePoints(dataSection);
                                refreshSharePoints();
                            }
                        }
                    }
                }
                else if (msg.getEventType() == Notification.REMOVE || msg.getEventType() == Notification.REMOVE_MANY) {
                    if (dataSection.getSharePoints() == null || dataSection.getSharePoints().isEmpty()) {
                        // Data section has no share points, so it is of no interest to us
                        return;
                    }
                    // Both URIs and objects are collected because a share point's target may be an
                    // unresolved proxy, which can only be matched by URI.
                    Set<URI> contentURIs = new HashSet<URI>();
                    Set<EObject> resourceObjects = new HashSet<EObject>();
                    for (EObject objInResource : resource.getContents()) {
                        contentURIs.add(EcoreUtil.getURI(objInResource));
                        resourceObjects.add(objInResource);
                    }

                    // find share points which are to be deleted
                    Set<SharePoint> toDelete = new HashSet<SharePoint>();
                    for (SharePoint sharePoint : new ArrayList<SharePoint>(dataSection.getSharePoints())) {
                        // Reads the reference with resolve set to false, so checking a share point
                        // does not load its target.
                        EObject object = (EObject) sharePoint.eGet(ProjectPackage.eINSTANCE.getSharePoint_Object(), false);
                        // A share point is deleted if it has no object, if its proxy URI is no
                        // longer in the resource, or if its resolved object is no longer among the
                        // contents. For example, with contents {A} and share points to A and B,
                        // only B's share point goes into toDelete.
                        if (object == null) {
                            toDelete.add(sharePoint);
                        }
                        else if (object.eIsProxy()) {
                            if (!contentURIs.contains(EcoreUtil.getURI(object))) {
                                toDelete.add(sharePoint);
                            }
                        }
                        else {
                            if (!resourceObjects.contains(object)) {
                                toDelete.add(sharePoint);
                            }
                        }
                    }

                    if (!toDelete.isEmpty()) {
                        synchronized (automaticallyDeletedSharePoints) {
                            // The IDs are exposed through getAutomaticallyDeletedSharePoints for
                            // the duration of the removal, and each share point is turned into a
                            // proxy of its own URI before it is detached.
                            for (SharePoint removedSP : toDelete) {
                                automaticallyDeletedSharePoints.add(removedSP.getID());
                                ((InternalEObject)removedSP).eSetProxyURI(EcoreUtil.getURI(removedSP));
                            }
                        }
                        // The finally block empties the ID set even if the removal or refresh
                        // throws, so the set reports IDs only while a removal is running.
                        try {
                            log.info("Removing share points from project "+project+" due to their shared objects are gone "+toDelete);
                            dataSection.getSharePoints().removeAll(toDelete);
                            // Recording runs after removeAll and before the reload; it reads each
                            // share point's object before clearing it, and the add branch later
                            // looks share points up by that object.
                            recordRemovedSharePoints(resource, toDelete);
                            reloadSharePoints(dataSection);
                            refreshSharePoints();
                        } finally {
                            synchronized (automaticallyDeletedSharePoints) {
                                automaticallyDeletedSharePoints.clear();
                            }
                        }
                    }
                }
            }
        }

        /**
         * Creates the per-resource map on first use; a share point recorded for an object that
         * already has an entry replaces the earlier one.
         */
        private void recordRemovedSharePoints(Resource resource, Set<SharePoint> removedSharePoints) {
            WeakHashMap<EObject, SharePoint> recordedRemovedSharePoints = sharePointsByResource.get(resource);
            if (recordedRemovedSharePoints == null) {
                recordedRemovedSharePoints = new WeakHashMap<EObject, SharePoint>(removedSharePoints.size());
                sharePointsByResource.put(resource, recordedRemovedSharePoints);
            }
            for (SharePoint removedSharePoint : removedSharePoints) {
                recordedRemovedSharePoints.put(removedSharePoint.getObject(), removedSharePoint);
                removedSharePoint.setObject(null);
            }
        }


        /**
         * Drops every recorded removal for the resource, after which those share points can no
         * longer be restored.
         */
        public void forgetResource(Resource res) {
            sharePointsByResource.remove(res);
        }
    }

    /**
     * If a complex operation has a pending pre-event, the project is unloaded through the primary
     * project's ProjectLoader. Otherwise the mounted share points are updated in place and a
     * mounting transaction is prepared. Each branch needs the primary project to provide the
     * services it uses.
     */
    private void refreshSharePoints() {
        IPrimaryProject primaryProject = ProjectUtil.getPrimaryProject(project);
        IComplexOperationEventService ceService = primaryProject.getService(IComplexOperationEventService.class);
        if (ceService.getLastPreEvent() != null) {
        	// During a complex operation the project is passed to the project loader instead of being updated here
        	ProjectLoader projectLoader = primaryProject.getService(ProjectLoader.class);
        	projectLoader.unload(project);
        }
        else {
	        AbstractProject ap = (AbstractProject) project;
	        ap.updateMountedSharePoints(new NullProgressMonitor());
	        MountingTransactionService mts = primaryProject.getService(MountingTransactionService.class);
	
	        mts.prepareTransaction(new NullProgressMonitor());
        }
    }

    /**
     * Attaches the resource adapter to added managed resources and detaches it from removed ones.
     *
     */
    private class ResourceAdapterListener implements ServiceEventListener {

        /**
         * Event types are compared here with ==, whereas the other listeners compare with equals.
         */
        public void notify(ServiceBusEvent event) {	

            if (event.getSource() instanceof IDataSectionManager) {
                if (event.getEventType() == IDataSectionManager.ADD_MANAGED_RESOURCES_EVENT_TYPE) {
                    Resource resource = (Resource)event.getData();
                    // attachResourceAdapter looks up the decomposition, which throws
                    // ProjectConfigurationException when the decomposition is unavailable and the
                    // URI maps to resource info.
                    attachResourceAdapter(resource);
                }
                else if (event.getEventType() == IDataSectionManager.REMOVE_MANAGED_RESOURCES_EVENT_TYPE) {
                    Resource resource = (Resource) event.getData();
                    // The adapter is always detached, but recorded removals are forgotten and
                    // share points refreshed only while the tracker is active.
                    resource.eAdapters().remove(resourceAdapter);
                    if (isActive()) {
                        resourceAdapter.forgetResource(resource);
                        refreshSharePoints();
                    }
                }
            }

        }
    }

    /**
     * When decomposition becomes available, all managed resources must be traversed and have resource
     * adapters attached to track resource becoming unavailable.
     *
     */
    private class DecompositionAvailabilityListener implements ServiceEventListener {

        public void notify(ServiceBusEvent event) {

            if (event.getSource() instanceof IDecompositionModel && event.getEventType().equals(IDecompositionModel.IS_AVAILABLE_EVENT_TYPE)) {
                // Anything other than Boolean.TRUE, including null, counts as unavailable.
                boolean available = Boolean.TRUE.equals(event.getData());
                if (available) {
                    attachAllResourceAdapters();
                }
                // The flag is set after attaching, so adapters start processing only once all
                // managed resources carry them. Becoming unavailable leaves the adapters attached
                // but makes them ignore notifications.
                decompositionAvailable = available;
            }
        }
    }

    private void attachAllResourceAdapters() {
        for (Resource resource : project.getManagedResources()) {
            attachResourceAdapter(resource);
        }
    }

    /**
     * Only resources of a data section whose feature has a mounting handler are tracked. The
     * contains check keeps the adapter from being added twice, since the constructor, the
     * availability event and the add-resource event can all reach the same resource.
     */
    private void attachResourceAdapter(Resource resource) {
        DataSection dataSection = getDataSectionForUri(resource.getURI());
        if (dataSection != null && getMountingHandler(dataSection) != null) {
            if (!resource.eAdapters().contains(resourceAdapter)) {
                resource.eAdapters().add(resourceAdapter);
            }
        }
    }

    /**
     * Clears the share points of a data section whose shared resource has been removed.
     *
     */
    private class SharingRemovalListener implements ServiceEventListener {

        public void notify(ServiceBusEvent event) {
            if (!isActive()) {
                return;
            }
            if (event.getSource() instanceof IProjectSharingManager && event.getEventType().equals(IProjectSharingManager.REMOVE_SHARED_RESOURCES_EVENT_TYPE)) {
                // The event data must be the URI of the removed shared resource.
                URI sharingRemovalURI = (URI)event.getData();
                DataSection dataSection = getDataSectionForUri(sharingRemovalURI);
                if (dataSection != null && dataSection.getSharePoints() != null && !dataSection.getSharePoints().isEmpty()) {
                    log.info("Removing share points from project "+project+" due to resource, that their shared objects reside in, has been removed "+dataSection.getSharePoints());
                    // These share points are cleared outright and not recorded, so unlike content
                    // removals they are never restored.
                    dataSection.getSharePoints().clear();
                    reloadSharePoints(dataSection);
                    refreshSharePoints();
                }
            }

        }
    }

    /**
     * Builds a new sharing manager from the project's factory for the data section's mounting
     * handler and reloads its cached share points; does nothing for data sections without a
     * mounting handler.
     */
    private void reloadSharePoints(DataSection dataSection) {
        IMountingProjectFeatureHandler mountingHandler = getMountingHandler(dataSection);
        if (mountingHandler != null) {
            IObjectLevelSharingManagerFactory factory = project.getService(IObjectLevelSharingManagerFactory.class);
            IObjectLevelSharingManagerInternal manager = (IObjectLevelSharingManagerInternal) factory.createManager(mountingHandler);
            manager.reloadCachedSharePoints();
        }
    }


    /**
     * Returns a handler only when the handler registered under the feature's name implements
     * IMountingProjectFeatureHandler.
     */
    private IMountingProjectFeatureHandler getMountingHandler(DataSection dataSection) {
        ProjectFeature feature = dataSection.getFeaturedBy();
        IProjectFeatureHandlerService featureHandlerService = SingletonServiceDiscovery.INSTANCE.getService(IProjectFeatureHandlerService.class);
        IProjectFeatureHandler handler = featureHandlerService.getHandler(feature.getName());
        if (handler != null && handler instanceof IMountingProjectFeatureHandler) {
            return (IMountingProjectFeatureHandler) handler;
        }
        return null;
    }

    /**
     * Returns a read-only view of the live set, not a copy; it holds IDs only while a removal is
     * in progress and is emptied afterwards.
     */
    public Set<String> getAutomaticallyDeletedSharePoints() {
        return Collections.unmodifiableSet(automaticallyDeletedSharePoints);
    }

    /**
     * Drops the object from every resource's recorded removals, so its share point will not be
     * restored when the object reappears.
     */
    public void removeRemovedSharePoint(EObject sharedObject) {
        for (Map.Entry<Resource, WeakHashMap<EObject, SharePoint>> entry : resourceAdapter.sharePointsByResource.entrySet()) {
            entry.getValue().remove(sharedObject);
        }
    }


}
