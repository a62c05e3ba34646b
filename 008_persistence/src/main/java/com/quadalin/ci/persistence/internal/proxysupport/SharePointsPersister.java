package com.quadalin.ci.persistence.internal.proxysupport;

import com.quadalin.ci.metamodel.project.DataSection;
import com.quadalin.ci.metamodel.project.SharePoint;
import com.quadalin.ci.persistence.PersistenceRuntimeException;
import com.quadalin.ci.persistence.features.IProjectFeatureHandler;
import com.quadalin.ci.persistence.features.IProjectFeatureHandlerService;
import com.quadalin.ci.persistence.mounting.IMountingProjectFeatureHandler;
import com.quadalin.ci.persistence.proxy.PersistentObjectProvider;
import com.quadalin.ci.persistence.proxy.ValueFilter;
import com.quadalin.ci.persistence.proxy.resource.impl.SnapshotXMIResourceImpl;
import com.quadalin.ci.persistence.proxyinternal.ProxyObjectUtil;
import com.quadalin.ci.persistence.spi.AbstractProject;
import com.quadalin.ci.persistence.spi.IDataSectionManager;
import com.quadalin.ci.persistence.spi.IResourceUriMapper;
import com.quadalin.ci.persistence.spi.ResourceInfo;
import com.quadalin.ci.services.SingletonServiceDiscovery;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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
import org.eclipse.emf.ecore.xmi.XMIResource;

/**
 * Saves the share points of the mountable resources of a project into share point snapshots. A
 * resource gets one when its section is shared, has share points and belongs to a feature whose
 * handler mounts; the snapshot holds the share points and what they reach in the same resource, with
 * the values the handler's persistent feature filter accepts.
 */
public class SharePointsPersister {

    /**
     * Suffix appended to the namespace of share point snapshots
     */
    private static final String SHARE_POINT_SUFFIX = "____sharepoints"; //$NON-NLS-1$

    private final AbstractProject project;

    public SharePointsPersister(AbstractProject project) {
        this.project = project;
    }

    /**
     * Each managed resource gets 100 units: 50 for the handler's filter, 50 for the snapshot.
     */
    public void save(IProgressMonitor monitor) throws IOException {
        if (monitor == null) {
            monitor = new NullProgressMonitor();
        }
        Collection<Resource> resources = new ArrayList<Resource>(project.getManagedResources());
        monitor.beginTask("Saving mountable share points", resources.size() * 100);
        try {
            IProjectFeatureHandlerService service = SingletonServiceDiscovery.INSTANCE.getService(IProjectFeatureHandlerService.class);
            // The filter is asked once per feature; a feature whose handler does not mount maps to
            // null and its resources are skipped.
            Map<String, ValueFilter> filterProviders = new HashMap<String, ValueFilter>();
            for (Resource resource : resources) {
                DataSection dataSection = project.getService(IDataSectionManager.class).getSection(resource);
                if (dataSection != null && dataSection.isShared() && !dataSection.getSharePoints().isEmpty()
                        && resource instanceof XMIResource) {
                    String featuredBy = dataSection.getFeaturedBy().getName();
                    if (!filterProviders.containsKey(featuredBy)) {
                        IProjectFeatureHandler handler = service.getHandler(featuredBy);
                        ValueFilter filter = null;
                        if (handler instanceof IMountingProjectFeatureHandler) {
                            filter = ((IMountingProjectFeatureHandler) handler).getPersistentFeatureFilter(project,
                                    new SubProgressMonitor(monitor, 50));
                            if (filter == null) {
                                // A mounting handler must provide a filter; a null filter aborts
                                // the whole save.
                                throw new PersistenceRuntimeException("handler " + handler + " did not provide PersistentFeatureFilter");
                            }
                        } else {
                            monitor.worked(50);
                        }
                        filterProviders.put(featuredBy, filter);
                    } else {
                        monitor.worked(50);
                    }
                    ValueFilter filter = filterProviders.get(featuredBy);
                    if (filter != null) {
                        List<EObject> sharedObjects = new ArrayList<EObject>();
                        for (SharePoint sharePoint : dataSection.getSharePoints()) {
                            sharedObjects.add(sharePoint.getObject());
                        }
                        writeSnapshot((XMIResource) resource, sharedObjects, filter);
                    }
                    monitor.worked(50);
                } else {
                    monitor.worked(100);
                }
            }
        } finally {
            monitor.done();
        }
    }

    private void writeSnapshot(XMIResource resource, final Collection<EObject> sharedObjects, final ValueFilter filter)
            throws IOException {
        // Only the values of the share points themselves pass; the objects they reach keep their
        // IDs alone.
        ValueFilter sharePointFilter = new ValueFilter() {
            @Override
            public boolean accept(EObject object, EStructuralFeature feature) {
                return sharedObjects.contains(object) && filter.accept(object, feature);
            }
        };
        SnapshotXMIResourceImpl snapshot = new SnapshotXMIResourceImpl(resource,
                resolveUri(project.getUriMapper(), resource.getURI()), sharePointFilter);
        snapshot.setPersistentObjectProvider(new SharePointObjectProvider(resource, sharedObjects));
        snapshot.save(Collections.emptyMap());
    }

    /**
     * The URI of the share point snapshot of a resource: the namespace gets the suffix and the
     * resource name stays, e.g. namespace "ns" becomes "ns____sharepoints". The mapper must know
     * resourceUri.
     */
    public static URI resolveUri(IResourceUriMapper mapper, URI resourceUri) {
        ResourceInfo info = mapper.getResourceInfo(resourceUri);
        return mapper.getResourceURI(info.getNamespace() + SHARE_POINT_SUFFIX, info.getResourceName());
    }

    /**
     * Gives the share points of one resource, and what they reach inside it, as its persistent
     * objects.
     */
    private static class SharePointObjectProvider implements PersistentObjectProvider {

        private final Resource resource;

        private final Collection<EObject> sharedObjects;

        SharePointObjectProvider(Resource resource, Collection<EObject> sharedObjects) {
            this.resource = resource;
            this.sharedObjects = sharedObjects;
        }

        @Override
        @Nonnull
        public Collection<? extends EObject> getPersistentObjects(Resource resource, Collection<?> forbiddenResources,
                ValueFilter filter) {
            if (resource == this.resource) {
                return ProxyObjectUtil.collectReachable(sharedObjects, new ProxyObjectUtil.ResourceMatcher(resource), filter);
            }
            return Collections.emptyList();
        }

        @Override
        @Nonnull
        public EList<EObject> getContents(@Nonnull Resource resource, ValueFilter filter) {
            return resource == this.resource ? resource.getContents() : ECollections.<EObject>emptyEList();
        }
    }
}
