/*
 * Writes a separate, non-incremental snapshot for each managed resource whose data section is
 * shared, has share points and is featured by a mounting handler. Each snapshot holds only what
 * its share points reach, and only the features that the handler's filter accepts. The constructor
 * wires a ProjectSnapshotWriter to a custom object provider and to a snapshot manager that adds a
 * fixed suffix to the namespace and carries a per-object filter. save() collects resources and
 * maps each share point object to its handler's filter and each resource to its share point
 * objects. It then hands both maps to the filter and the provider and writes one snapshot per
 * qualifying resource.
 */
package com.quadalin.ci.persistence.local.internal.local;

import com.quadalin.ci.metamodel.local.project.LocalDataSection;
import com.quadalin.ci.metamodel.local.project.SharePoint;
import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.PersistenceRuntimeException;
import com.quadalin.ci.persistence.features.IProjectFeatureHandler;
import com.quadalin.ci.persistence.features.IProjectFeatureHandlerService;
import com.quadalin.ci.persistence.local.internal.local.privatedependency.ProjectSnapshotWriter;
import com.quadalin.ci.persistence.local.internal.proxies.SubsetUtil;
import com.quadalin.ci.persistence.local.internal.proxies.orphans.DefaultObjectSource;
import com.quadalin.ci.persistence.local.internal.proxies.orphans.LocalSnapshotManager;
import com.quadalin.ci.persistence.local.mounting.IMountingProjectFeatureHandler;
import com.quadalin.ci.persistence.local.proxy.PersistentObjectProvider;
import com.quadalin.ci.persistence.local.proxy.ValueFilter;
import com.quadalin.ci.persistence.local.spi.AbstractProject;
import com.quadalin.ci.persistence.local.spi.IDataSectionManager;
import com.quadalin.ci.persistence.local.spi.IResourceUriMapper;
import com.quadalin.ci.persistence.local.spi.resources.ResourceInfo;
import com.quadalin.ci.services.SingletonServiceDiscovery;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nonnull;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.emf.common.util.ECollections;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.resource.Resource;

/**
 * Saves the share points of mountable resources into separate snapshots.
 */
public class MountableSharePointSaver {

    /**
     * Suffix appended to the namespace of share point snapshots
     */
    private static final String SHARE_POINT_SUFFIX = "____sharepoints"; //$NON-NLS-1$

    /**
     * Shared by all save calls; it gets objects from objectProvider and filters values through the
     * snapshot manager set up in the constructor.
     */
    ProjectSnapshotWriter writer;

    AbstractProject project;

    /**
     * The same instance is registered on the snapshot manager, so setFilters in save changes what
     * that manager lets through.
     */
    SharePointFilter filter;

    /**
     * Registered on the writer; save replaces its resource-to-objects map before any snapshot is
     * written.
     */
    SharePointObjectProvider objectProvider;

    public MountableSharePointSaver(AbstractProject project) {
        this.project = project;
        writer = new ProjectSnapshotWriter(project, new DefaultObjectSource());
        objectProvider = new SharePointObjectProvider();
        SharePointSnapshot snapshot = new SharePointSnapshot(project);
        writer.setObjectProvider(objectProvider);
        filter = new SharePointFilter();
        snapshot.addValueFilter(filter);
        // The writer also gets this extension, while getSnapshotURI builds target URIs through
        // getSnapshotUri with the same suffix.
        snapshot.setSnapshotExtension(SHARE_POINT_SUFFIX);
        writer.setSnapshotManager(snapshot);
        writer.setIncremental(false);
    }

    /**
     * Progress totals 1000 units: a 100-unit sub-monitor for collection, 100 worked right after
     * it, 200 for the handler lookups and 500 for writing; a null monitor is replaced by a no-op
     * one.
     */
    public void save(IProgressMonitor monitor)
            throws IOException {
        if(monitor == null) {
            monitor = new NullProgressMonitor();
        }
        monitor.beginTask("Saving mountable share points", 1000);
        try{
            monitor.subTask("Collecting resources");
            writer.collectResources(new SubProgressMonitor(monitor, 100));
            // Handlers are looked up by the name of the feature a data section is featured by;
            // each name is resolved at most once per save and cached in filterProviders, with null
            // marking a handler that does not mount.
            IProjectFeatureHandlerService service =
                    (IProjectFeatureHandlerService)SingletonServiceDiscovery.INSTANCE.getService(IProjectFeatureHandlerService.class);
            Collection<org.eclipse.emf.ecore.resource.Resource> resources = project.getManagedResources();
            List<org.eclipse.emf.ecore.resource.Resource> validResources = new ArrayList<org.eclipse.emf.ecore.resource.Resource>();
            final Map<String, ValueFilter> filterProviders = new HashMap<String,ValueFilter>();
            final Map<org.eclipse.emf.ecore.resource.Resource, Set<EObject>> sharePointResources = new HashMap<org.eclipse.emf.ecore.resource.Resource, Set<EObject>>();
            final Map<EObject, ValueFilter> sharePointObjectFilter = new HashMap<EObject, ValueFilter>();
            monitor.worked(100);
            SubProgressMonitor filterProgress = new SubProgressMonitor(monitor, 200);
            // Each resource gets 100 units: 50 for the handler step, from the handler's
            // sub-monitor or worked(50), and 50 at the end of the loop body.
            filterProgress.beginTask("", resources.size() * 100);
            for (org.eclipse.emf.ecore.resource.Resource resource : resources) {
                LocalDataSection dataSection = getDataSection(resource);
                // Sections that are not shared or have no share points produce no snapshot.
                if(dataSection.isShared()
                        && dataSection.getSharePoints() != null
                        && !dataSection.getSharePoints().isEmpty()) {
                    String featuredBy = dataSection.getFeaturedBy().getName();
                    if(!filterProviders.containsKey(featuredBy)) {
                        IProjectFeatureHandler handler = service.getHandler(featuredBy);
                        if(handler instanceof IMountingProjectFeatureHandler) {
                            IMountingProjectFeatureHandler mountHandler = (IMountingProjectFeatureHandler)handler;
                            ValueFilter filter = mountHandler.getPersistentFeatureFilter(project, new SubProgressMonitor(filterProgress, 50));
                            // A mounting handler has to supply a filter; a null one aborts the
                            // whole save with PersistenceRuntimeException.
                            if(filter == null) {
                                throw new PersistenceRuntimeException("handler " + mountHandler + " did not provide PersistentFeatureFilter");
                            }
                            filterProviders.put(featuredBy, filter);
                        } else {
                            // Caching null lets later sections featured by the same non-mounting
                            // handler be skipped without asking the service again.
                            filterProviders.put(featuredBy, null);
                            filterProgress.worked(50);
                        }
                    } else {
                        filterProgress.worked(50);
                    }
                    // This local shadows the field: it is the handler's filter for this feature,
                    // not the SharePointFilter.
                    ValueFilter filter =  filterProviders.get(featuredBy);
                    if(filter != null) {
                        // this resource contains valid share points
                        validResources.add(resource);
                        Set<EObject> sharePointSet = new HashSet<EObject>();
                        sharePointResources.put(resource, sharePointSet);
                        // Loops over a copy of the share point list; an object listed in two
                        // sections keeps the filter put last.
                        for (SharePoint sharePoint : new ArrayList<SharePoint>(dataSection.getSharePoints())) {
                            sharePointObjectFilter.put(sharePoint.getObject(), filter);
                            sharePointSet.add(sharePoint.getObject());
                        }
                    }
                } else {
                    filterProgress.worked(50);
                }
                filterProgress.worked(50);
            }
            monitor.subTask("Saving resources");
            filterProgress = new SubProgressMonitor(monitor, 500);
            filterProgress.beginTask("", validResources.size()*100);
            // Both maps are handed over only after the loop, so the filter and provider hold the
            // complete set for this save before the first snapshot is written.
            filter.setFilters(sharePointObjectFilter);
            objectProvider.setObjects(sharePointResources);
            for (org.eclipse.emf.ecore.resource.Resource validResource : validResources) {
                // Only resources with at least one share point under a mounting handler reach this
                // point; each is written to the suffixed URI from SharePointSnapshot.
                writer.writeSnapshot(validResource);
                filterProgress.worked(100);
            }
        } finally {
            monitor.done();
        }
    }

    /**
     * Asks the project's data section manager for the resource's section and casts it to
     * LocalDataSection.
     */
    private LocalDataSection getDataSection(org.eclipse.emf.ecore.resource.Resource resource) {
        IDataSectionManager dataSectionManager = project.getService(IDataSectionManager.class);
        return (LocalDataSection)dataSectionManager.getSection(resource);
    }


    /**
     * Tells the writer what to persist: for a resource that has share points, the objects
     * reachable from them inside that resource that pass the value filter; for any other resource,
     * nothing.
     */
    private static class SharePointObjectProvider implements PersistentObjectProvider {

        /**
         * Stays empty until save calls setObjects, so the writer sees no objects before that.
         */
        Map<org.eclipse.emf.ecore.resource.Resource, Set<EObject>> sharePointsByResource =
            Collections.emptyMap();

        @Override
        @Nonnull
        public Collection<? extends EObject> getPersistentObjects(org.eclipse.emf.ecore.resource.Resource resource,
                Collection<?> forbiddenResources, ValueFilter filter) {
            if(sharePointsByResource.containsKey(resource)) {
                // Collection starts at the share point objects and is kept inside this resource by
                // ResourceFilter.
                return SubsetUtil.collectReachable(
                        sharePointsByResource.get(resource),
                        new SubsetUtil.ResourceFilter(resource),
                        filter);
            } else {
                return Collections.emptyList();
            }
        }

        @Override
        @Nonnull
        public EList<EObject> getContents(@Nonnull org.eclipse.emf.ecore.resource.Resource resource, ValueFilter filter) {
            if(sharePointsByResource.containsKey(resource)) {
                // Returns the resource's own contents list, unchanged, whenever the resource has
                // share points.
                return resource.getContents();
            } else {
                return ECollections.emptyEList();
            }
        }

        public void setObjects(Map<org.eclipse.emf.ecore.resource.Resource, Set<EObject>> sharePoints) {
            sharePointsByResource = sharePoints;
        }

    }

    /**
     * Passes each accept call to the filter registered for that exact object; an object with no
     * entry has every feature rejected.
     */
    private class SharePointFilter implements ValueFilter {

        Map<EObject, ValueFilter> filtersByObject;

        @Override
        public boolean accept(EObject object, EStructuralFeature feature) {

            ValueFilter filter = filtersByObject.get(object);
            if (filter != null) {
                return filter.accept(object, feature);
            }
            return false;
        }

        void setFilters(Map<EObject, ValueFilter> filters) {
            filtersByObject = filters;
        }

    }

    private class SharePointSnapshot extends LocalSnapshotManager {

        public SharePointSnapshot(IProject project) {
            super(project);
        }

        @Override
        public URI getSnapshotURI(org.eclipse.emf.common.util.URI originalUri) {
            // Uses the outer project's URI mapper, so the URIs match those of the static
            // getSnapshotUri.
            return MountableSharePointSaver.getSnapshotUri(MountableSharePointSaver.this.project.getUriMapper(), originalUri);
        }

        @Override
        public boolean isSnapshotRequired(org.eclipse.emf.ecore.resource.Resource resource) {
            // Every resource handed to the writer gets a snapshot; save alone decides which
            // resources are handed over.
            return true;
        }

    }

    /**
     * Resolves the resource's namespace and name through the mapper and rebuilds a URI with the
     * suffixed namespace; e.g. namespace "core" and name "a" give namespace "core____sharepoints"
     * and name "a".
     */
    public static URI getSnapshotUri(IResourceUriMapper mapper, URI resourceUri) {
        ResourceInfo info = mapper.getResourceInfo(resourceUri);
        return mapper.getResourceURI(info.getNamespace() + SHARE_POINT_SUFFIX, info.getResourceName());
    }

}
