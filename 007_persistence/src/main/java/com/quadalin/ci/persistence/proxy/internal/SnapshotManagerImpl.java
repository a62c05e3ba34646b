/*
 * Creates snapshot resources and computes where snapshots of resources live. getSnapshotURI picks
 * a location from, in order, a custom mapping, the project's proxy-service namespace, a configured
 * root URI, or the resource's own URI with the snapshot extension. createSnapshot wraps a resource
 * together with the shared value-filter chain and, when a project exists, its proxy service. Save
 * and load options are copied on set and handed out read-only.
 */
package com.quadalin.ci.persistence.proxy.internal;

import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.proxy.ProxyService;
import com.quadalin.ci.persistence.proxy.SnapshotHandler;
import com.quadalin.ci.persistence.proxy.SnapshotManager;
import com.quadalin.ci.persistence.proxy.ValueFilter;
import com.quadalin.ci.persistence.proxy.resource.ProxySupporterResource;
import com.quadalin.ci.persistence.proxy.resource.impl.SnapshotXMIResourceImpl;
import com.quadalin.ci.persistence.spi.AbstractProject;
import com.quadalin.ci.persistence.spi.proxy.InternalProxyService;
import com.quadalin.ci.persistence.util.ResourceUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.URIConverter;
import org.eclipse.emf.ecore.xmi.XMIResource;

public class SnapshotManagerImpl implements SnapshotManager {

    private static final String DEFAULT_EXTENSION = "snapshot";

    private String snapshotExtension = DEFAULT_EXTENSION;

    private URI snapshotRootURI;

    private Map<?, ?> loadOptions;

    private Map<?, ?> saveOptions;

    /**
     * One chain instance is handed to every snapshot resource created here, so filters added later
     * also reach resources created earlier.
     */
    private ValueFilterChain valueFilters = new ValueFilterChain();

    private List<SnapshotHandler> snapshotHandlers = new ArrayList<SnapshotHandler>();

    /**
     * Checked first in getSnapshotURI and overrides all other rules for its base URI.
     */
    private Map<URI, URI> customMappings = new HashMap<URI, URI>();

    /**
     * May be null; project-dependent steps then fall back to defaults.
     */
    private IProject project;

    public SnapshotManagerImpl(IProject project) {
        super();
        this.project = project;
    }

    @Override
    public boolean isSnapshotRequired(Resource resource) {
        return resource instanceof ProxySupporterResource;
    }

    @Override
    public boolean isSnapshotRequired(URI uri) {
        // Example: file:/data/model.xmi and local:/x need a snapshot; http URIs and null do not.
        return uri == null ? false : ("local".equals(uri.scheme()) || uri.isFile());
    }

    @Override
    public Resource createSnapshot(Resource orig, URI snapshotURI) {
        if (isSnapshotRequired(orig)) {
            InternalProxyService proxyService = null;
            if (project != null) {
                proxyService = (InternalProxyService) project.getService(ProxyService.class);
            }
            // The cast assumes every ProxySupporterResource is also an XMIResource; proxyService
            // stays null when there is no project.
            return new SnapshotXMIResourceImpl((XMIResource) orig, snapshotURI, valueFilters, proxyService);
        }

        return null;
    }

    @Override
    public URI getSnapshotRootURI() {
        return snapshotRootURI;
    }

    @Override
    public void setSnapshotRootURI(URI snapshotRootURI) {
        this.snapshotRootURI = snapshotRootURI;
    }

    @Override
    public String getSnapshotExtension() {
        return snapshotExtension;
    }

    @Override
    public void setSnapshotExtension(String snapshotExtension) {
        this.snapshotExtension = snapshotExtension;
    }

    @Override
    public URI getSnapshotURI(Resource resource) {
        return resource == null ? null : getSnapshotURI(resource.getURI());
    }

    @Override
    public URI getSnapshotURI(URI uri) {
        if (customMappings.containsKey(uri)) {
            return customMappings.get(uri);
        }

        // with a project, the snapshot lives in the proxy service's namespace
        if (this.project != null) {
            // With a project, the project must be an AbstractProject and its proxy service an
            // InternalProxyService, or these casts throw ClassCastException.
            AbstractProject abstractProject = (AbstractProject) this.project;
            return abstractProject.getUriMapper().getResourceURI(
                    ((InternalProxyService) (abstractProject.getService(ProxyService.class))).getProjectServiceDescriptor()
                            .getNamespace(), toSnapshotFileName(uri));
        }
        if (snapshotRootURI != null) {
            // Only the last segment is kept, so resources with the same file name in different
            // folders share one snapshot URI; the URI must have at least one segment.
            URI url = URI.createURI(snapshotRootURI.toString()).appendSegment(uri.segments()[uri.segmentCount() - 1]);
            url = url.appendFileExtension(getSnapshotExtension());
            return url;
        }
        // Example without project or root: file:/data/model.xmi becomes
        // file:/data/model.xmi.snapshot.
        return uri.appendFileExtension(getSnapshotExtension());
    }

    private String toSnapshotFileName(URI uri) {
        return ResourceUtil.toID(uri) + "." + getSnapshotExtension();
    }

    @Override
    public boolean snapshotExistsFor(URI uri) {
        URI snapshotURI = getSnapshotURI(uri);
        // Without a project the default URI converter is used.
        return (project == null ? URIConverter.INSTANCE : project.getResourceSet().getURIConverter()).exists(snapshotURI, null);
    }

    @Override
    public String getSnapshotName(Resource resource) {
        return getSnapshotStreamId(resource.getURI());
    }

    @Override
    public String getSnapshotStreamId(URI uri) {
        // No dot is inserted: with the default extension, model.xmi gives model.xmisnapshot; a URI
        // without segments throws ArrayIndexOutOfBoundsException.
        return uri.segments()[uri.segmentCount() - 1] + getSnapshotExtension();
    }

    @Override
    public void addValueFilter(ValueFilter filter) {
        valueFilters.addFilter(filter);
    }

    @Override
    public void removeValueFilter(ValueFilter filter) {
        valueFilters.removeFilter(filter);
    }

    @Override
    public Collection<? extends ValueFilter> getValueFilters() {
        return valueFilters.getFilters();
    }

    @Override
    public void addValueFilters(Collection<? extends ValueFilter> filters) {
        valueFilters.addFilters(filters);
    }

    @Override
    public void removeValueFilters(Collection<? extends ValueFilter> filters) {
        valueFilters.removeFilters(filters);
    }

    @Override
    public Map<?, ?> getSnapshotSaveOptions() {
        // A null stays null, letting callers tell "no options" from an empty map.
        return saveOptions == null ? null : Collections.unmodifiableMap(saveOptions);
    }

    @Override
    public Map<?, ?> getSnapshotLoadOptions() {
        return loadOptions == null ? null : Collections.unmodifiableMap(loadOptions);
    }

    @Override
    public void setSnapshotSaveOptions(Map<?, ?> options) {
        if (options == null) {
            saveOptions = null;
        } else {
            // Copied so later changes to the caller's map do not reach this manager.
            saveOptions = new HashMap<Object, Object>(options);
        }
    }

    @Override
    public void setSnapshotLoadOptions(Map<?, ?> options) {
        if (options == null) {
            loadOptions = null;
        } else {
            loadOptions = new HashMap<Object, Object>(options);
        }
    }

    @Override
    public void addSnapshotHandler(SnapshotHandler handler) {
        // Duplicates are kept, and remove drops only the first matching entry.
        snapshotHandlers.add(handler);
    }

    @Override
    public void removeSnapshotHandler(SnapshotHandler handler) {
        snapshotHandlers.remove(handler);
    }

    @Override
    public List<SnapshotHandler> getSnapshotHandlers() {
        // Read-only view, not a copy: later add and remove calls show through it.
        return Collections.unmodifiableList(snapshotHandlers);
    }

    @Override
    public void addCustomMapping(URI baseURI, URI snapshotURI) {
        customMappings.put(baseURI, snapshotURI);
    }

    @Override
    public void removeCustomMappingFor(URI baseURI) {
        customMappings.remove(baseURI);
    }

    @Override
    public Map<URI, URI> getCustomMappings() {
        // Returns a copy, so changing it does not alter the mappings used by getSnapshotURI.
        return new HashMap<URI, URI>(customMappings);
    }

}
