package com.quadalin.ci.persistence.instancemanager;

import com.quadalin.ci.persistence.IAttachedProject;
import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.PersistenceRuntimeException;
import com.quadalin.ci.persistence.ProjectState;
import com.quadalin.ci.persistence.features.dependency.DependencyFinderUtil;
import com.quadalin.ci.persistence.features.dependency.DependencyInfo;
import com.quadalin.ci.persistence.internal.proxy.ProxyDataHolder;
import com.quadalin.ci.persistence.internal.proxy.ProxySnapshotConfigurer;
import com.quadalin.ci.persistence.internal.proxy.SharePointContainmentProxyInfo;
import com.quadalin.ci.persistence.proxy.AbstractURIResolver;
import com.quadalin.ci.persistence.proxy.ProxyRegistry;
import com.quadalin.ci.persistence.proxy.ProxyService;
import com.quadalin.ci.persistence.proxy.SnapshotHandler;
import com.quadalin.ci.persistence.proxy.SnapshotManager;
import com.quadalin.ci.persistence.proxy.SnapshotPreprocessor;
import com.quadalin.ci.persistence.proxy.ValueFilter;
import com.quadalin.ci.persistence.proxy.internal.SnapshotManagerImpl;
import com.quadalin.ci.persistence.proxy.resource.ResolvingResourceSet;
import com.quadalin.ci.persistence.proxy.resource.SnapshotXMIResource;
import com.quadalin.ci.persistence.proxy.resource.impl.DependentPersistentObjectProviderImpl;
import com.quadalin.ci.persistence.proxy.resource.impl.UsageTypeProviderImpl;
import com.quadalin.ci.persistence.proxyinternal.ProxyResolveBarrier;
import com.quadalin.ci.persistence.proxyinternal.ToggleState;
import com.quadalin.ci.persistence.spi.AbstractProject;
import com.quadalin.ci.persistence.spi.ServiceEventType;
import com.quadalin.ci.persistence.spi.proxy.DependenciesCustomizer;
import com.quadalin.ci.persistence.spi.proxy.SnapshotSaveOrderProvider;
import com.quadalin.ci.persistence.util.ProjectUtil;
import com.quadalin.ci.persistence.util.ResourceUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;

/**
 * The snapshot data manager of one project, handed to its proxy service.
 * <p>
 * Saving: once a resource of the project is marked dirty (by a save, or all of them when a
 * project save starts), the references of all its tracked resources into resources of other
 * projects are collected; the dependency customizers may change them; then each referenced resource that is actually loaded
 * is written as a snapshot that holds the referenced objects, their containers and what they
 * reach inside the resource. The snapshot goes through the snapshot manager of the snapshot store,
 * which keeps it in the primary project, after the preprocessors have run on it.
 * <p>
 * Resolving: as a URI resolver of the resource set, it resolves URIs of resources of its project
 * while the project is not loaded. The resource is then filled from its snapshot and marked as a
 * proxy container, and the resolved objects are registered as proxies. When the project is
 * loaded, the proxy containers are unloaded first, so their objects become proxies with the
 * URIs of the real objects and resolve to them.
 */
public class SnapshotPreprocessorSet extends AbstractURIResolver implements ProxySnapshotConfigurer {

    private static final Logger LOGGER = Logger.getLogger(SnapshotPreprocessorSet.class);

    private final AbstractProject project;

    private final ProxyDataHolder snapshotStore;

    private SnapshotManager snapshotManager;

    private ProxyRegistry registry;

    private final List<SnapshotPreprocessor> preprocessors = new ArrayList<SnapshotPreprocessor>();

    private final List<DependenciesCustomizer> customizers = new ArrayList<DependenciesCustomizer>();

    private SnapshotSaveOrderProvider saveOrderProvider;

    /**
     * Resources of the project whose references are to be kept in snapshots at the next flush.
     */
    private final Set<Resource> dirty = new HashSet<Resource>();

    /**
     * Resources of the project whose references are not kept in snapshots.
     */
    private final Set<Resource> untracked = new HashSet<Resource>();

    /**
     * Resources of which no snapshot is written.
     */
    private final Set<Resource> readOnly = new HashSet<Resource>();

    private final UriBarrier resolveBarrier = new UriBarrier();

    /**
     * Creates the data manager of a project and registers it in the snapshot store. The first data
     * manager of a store, the one of the primary project, creates the store's snapshot manager.
     *
     * @param project the project whose data the manager handles
     * @param snapshotStore the snapshot store of the primary project
     */
    public SnapshotPreprocessorSet(AbstractProject project, ProxyDataHolder snapshotStore) {
        this.project = project;
        this.snapshotStore = snapshotStore;
        SnapshotManager shared = snapshotStore.getSnapshotManager();
        if (shared == null) {
            shared = new SnapshotManagerImpl(project);
            snapshotStore.setSnapshotManager(shared);
        }
        this.snapshotManager = shared;
        snapshotStore.register(project, this);
    }

    @Override
    public ProxyDataHolder getSnapshotStore() {
        return snapshotStore;
    }

    @Override
    public SnapshotManager getSnapshotManager() {
        return snapshotManager;
    }

    @Override
    public void setSnapshotManager(SnapshotManager snapshotManager) {
        this.snapshotManager = snapshotManager;
    }

    @Override
    public void setRegistry(ProxyRegistry registry) {
        this.registry = registry;
    }

    @Override
    public void addPreprocessor(SnapshotPreprocessor preprocessor) {
        preprocessors.add(preprocessor);
    }

    @Override
    public void addSnapshotPreprocessor(SnapshotPreprocessor preprocessor) {
        addPreprocessor(preprocessor);
    }

    @Override
    public void addContainmentProxyInfo(SharePointContainmentProxyInfo containmentProxyInfo) {
        addPreprocessor(containmentProxyInfo);
    }

    @Override
    public void removePreprocessor(SnapshotPreprocessor preprocessor) {
        preprocessors.remove(preprocessor);
    }

    @Override
    public void setSaveOrderProvider(SnapshotSaveOrderProvider provider) {
        this.saveOrderProvider = provider;
    }

    @Override
    public ToggleState getToggleState() {
        return snapshotStore.getToggleState();
    }

    /**
     * Snapshots are written synchronously, so there are none pending: the callback runs at once,
     * with copy clean switched on, and the switch is set back afterwards.
     */
    @Override
    public void addCallback(Runnable callback) {
        ToggleState toggleState = getToggleState();
        boolean previous = toggleState.setEnabled(true);
        try {
            callback.run();
        } finally {
            toggleState.setEnabled(previous);
        }
    }

    @Override
    public ProxyResolveBarrier getResolveBarrier() {
        return resolveBarrier;
    }

    // value filters are those of the snapshot manager, which passes them to every snapshot

    @Override
    public void addValueFilter(ValueFilter filter) {
        snapshotManager.addValueFilter(filter);
    }

    @Override
    public void removeValueFilter(ValueFilter filter) {
        snapshotManager.removeValueFilter(filter);
    }

    @Override
    public Collection<? extends ValueFilter> getValueFilters() {
        return snapshotManager.getValueFilters();
    }

    /**
     * The filters are copied first, since they may be the snapshot manager's own.
     */
    @Override
    public void addValueFilters(Collection<? extends ValueFilter> filters) {
        snapshotManager.addValueFilters(new ArrayList<ValueFilter>(filters));
    }

    @Override
    public void removeValueFilters(Collection<? extends ValueFilter> filters) {
        snapshotManager.removeValueFilters(filters);
    }

    @Override
    public void addDependenciesCustomizer(DependenciesCustomizer customizer) {
        customizers.add(customizer);
    }

    @Override
    public void removeDependenciesCustomizer(DependenciesCustomizer customizer) {
        customizers.remove(customizer);
    }

    // resource state

    @Override
    public void markDirty(Resource resource) {
        if (!untracked.contains(resource)) {
            dirty.add(resource);
        }
    }

    @Override
    public void markClean(Resource resource) {
        dirty.remove(resource);
    }

    /**
     * A detached resource is not resolved from its snapshot until it is attached again.
     */
    @Override
    public void detach(Resource resource) {
        resolveBarrier.blockUris(Collections.singleton(resource.getURI()));
    }

    @Override
    public void attach(Resource resource) {
        resolveBarrier.unblockUris(Collections.singleton(resource.getURI()));
    }

    @Override
    public void setTracked(Resource resource, boolean tracked) {
        if (tracked) {
            untracked.remove(resource);
        } else {
            untracked.add(resource);
            dirty.remove(resource);
        }
    }

    @Override
    public void setReadOnly(Resource resource, boolean isReadOnly) {
        if (isReadOnly) {
            readOnly.add(resource);
        } else {
            readOnly.remove(resource);
        }
    }

    /**
     * Forgets everything kept about the resource.
     */
    @Override
    public void release(Resource resource) {
        dirty.remove(resource);
        untracked.remove(resource);
        readOnly.remove(resource);
        resolveBarrier.unblockUris(Collections.singleton(resource.getURI()));
    }

    /**
     * The resource was unloaded: its objects are no longer proxies of this manager.
     */
    @Override
    public void evict(Resource resource) {
        unregisterProxies(resource);
        release(resource);
    }

    /**
     * Loads the actual content of the resource; a proxy container drops its snapshot content first.
     */
    @Override
    public void load(Resource resource) throws IOException {
        ResourceSet resourceSet = resource.getResourceSet();
        loadResource(resource, resourceSet == null ? null : resourceSet.getLoadOptions());
    }

    @Override
    public void unload(Resource resource) {
        unregisterProxies(resource);
        resource.unload();
    }

    @Override
    public void loadResource(IProgressMonitor monitor, Resource resource, Map<?, ?> options) throws IOException {
        monitor.beginTask("Loading " + resource.getURI(), 1);
        try {
            loadResource(resource, options);
            monitor.worked(1);
        } finally {
            monitor.done();
        }
    }

    private void loadResource(Resource resource, Map<?, ?> options) throws IOException {
        unregisterProxies(resource);
        ResourceUtil.safelyLoadResource(resource, options);
    }

    /**
     * Saves the resource and marks it dirty, so its references are kept in snapshots at the next
     * flush.
     */
    @Override
    public void saveResource(IProgressMonitor monitor, Resource resource, Map<?, ?> options) throws IOException {
        monitor.beginTask("Saving " + resource.getURI(), 1);
        try {
            resource.save(options);
            markDirty(resource);
            monitor.worked(1);
        } finally {
            monitor.done();
        }
    }

    // whole-project operations

    /**
     * A project save starts: every tracked resource of the project is marked dirty, so the
     * snapshots are written at the end of the save.
     */
    @Override
    public void loadAll(IProgressMonitor monitor) throws IOException {
        try {
            for (Resource resource : getTrackedResources()) {
                markDirty(resource);
            }
        } finally {
            monitor.done();
        }
    }

    /**
     * Writes the snapshots of all resources the project references.
     */
    @Override
    public void saveAll(IProgressMonitor monitor) throws IOException {
        saveOutgoingSnapshots(monitor);
    }

    /**
     * Writes the snapshots of all resources the project references and of all its resources the
     * other projects of the store reference.
     */
    @Override
    public void updateAll(IProgressMonitor monitor) throws IOException {
        monitor.beginTask("Updating snapshots...", 2);
        try {
            saveOutgoingSnapshots(new SubProgressMonitor(monitor, 1));
            saveIncomingSnapshots(new SubProgressMonitor(monitor, 1));
        } finally {
            monitor.done();
        }
    }

    /**
     * Unloads the proxy containers of the project, so their resources can be loaded with their
     * actual content.
     */
    @Override
    public void unloadAll(IProgressMonitor monitor) throws IOException {
        try {
            for (Resource container : getProxyContainers()) {
                unloadContainer(container);
            }
        } finally {
            monitor.done();
        }
    }

    /**
     * Fills every proxy container of the project again from its snapshot.
     */
    @Override
    public void reloadAll(IProgressMonitor monitor) throws IOException {
        ResourceSet resourceSet = project.getResourceSet();
        List<Resource> containers = getProxyContainers();
        monitor.beginTask("Reloading snapshots...", containers.size());
        try {
            for (Resource container : containers) {
                URI uri = container.getURI();
                unloadContainer(container);
                getProxyContainer(uri, resourceSet);
                monitor.worked(1);
            }
        } finally {
            monitor.done();
        }
    }

    /**
     * Writes the pending snapshots, then drops the registered proxies that are gone.
     */
    @Override
    public void refresh(IProgressMonitor monitor) throws IOException {
        monitor.beginTask("", 2);
        try {
            flush(new SubProgressMonitor(monitor, 1));
            compact(new SubProgressMonitor(monitor, 1));
        } finally {
            monitor.done();
        }
    }

    /**
     * Writes the snapshots of the resources the project references when a resource of the project
     * is dirty.
     */
    @Override
    public void flush(IProgressMonitor monitor) throws IOException {
        if (dirty.isEmpty()) {
            monitor.done();
            return;
        }
        saveOutgoingSnapshots(monitor);
    }

    /**
     * Drops the registered proxies that are proxies again or belong to no resource any more.
     */
    @Override
    public void compact(IProgressMonitor monitor) throws IOException {
        try {
            if (registry != null) {
                for (EObject proxy : registry.getProxies()) {
                    if (proxy.eIsProxy() || proxy.eResource() == null) {
                        registry.unregister(proxy);
                    }
                }
            }
        } finally {
            monitor.done();
        }
    }

    /**
     * The project is about to be unloaded: the other projects of the store keep what they
     * reference in its resources in snapshots.
     */
    @Override
    public void commit(IProgressMonitor monitor) {
        try {
            saveIncomingSnapshots(monitor);
        } catch (IOException e) {
            throw new PersistenceRuntimeException(e);
        }
    }

    /**
     * Drops the pending snapshot work.
     */
    @Override
    public void rollback(IProgressMonitor monitor) {
        dirty.clear();
        monitor.done();
    }

    /**
     * Resets the kept resource state.
     */
    @Override
    public void initialize() {
        dirty.clear();
        untracked.clear();
        readOnly.clear();
        resolveBarrier.clear();
    }

    /**
     * Leaves the snapshot store and the resource set and forgets the kept state.
     */
    @Override
    public void dispose() {
        snapshotStore.unregister(project);
        ResourceSet resourceSet = project.getResourceSet();
        if (resourceSet instanceof ResolvingResourceSet) {
            ((ResolvingResourceSet) resourceSet).removeURIResolver(this);
        }
        initialize();
        preprocessors.clear();
        customizers.clear();
    }

    @Override
    public void saveSnapshots(IProgressMonitor monitor, IProject targetProject) throws IOException {
        monitor.beginTask("Saving snapshots...", 2);
        try {
            Map<Resource, Set<DependencyInfo<?>>> dependencies =
                collectDependencies(new SubProgressMonitor(monitor, 1), getTrackedResources(), targetProject);
            writeSnapshots(new SubProgressMonitor(monitor, 1), dependencies);
        } finally {
            monitor.done();
        }
    }

    // URI resolution

    /**
     * Resolves URIs of resources of the project while it is not loaded, when the resource is a
     * proxy container or is not in the resource set with content and a snapshot of it exists.
     */
    @Override
    public boolean canResolve(URI uri) {
        URI resourceUri = uri.trimFragment();
        if (isProjectLoaded() || !isProjectResource(resourceUri) || resolveBarrier.isForbidden(resourceUri, true)) {
            return false;
        }
        Resource resource = project.getResourceSet().getResource(resourceUri, false);
        if (resource != null) {
            if (ResourceUtil.isProxyContainer(resource)) {
                return true;
            }
            if (resource.isLoaded()) {
                return false;
            }
        }
        return snapshotManager.snapshotExistsFor(resourceUri);
    }

    @Override
    public EObject resolve(URI uri, boolean resolveFeatures, ResolvingResourceSet resourceSet, ProxyRegistry proxyRegistry) {
        beforeResolve(uri, resolveFeatures, resourceSet, proxyRegistry);
        EObject result = null;
        try {
            Resource container = getProxyContainer(uri.trimFragment(), resourceSet);
            if (container != null && uri.hasFragment()) {
                result = container.getEObject(uri.fragment());
                ProxyRegistry proxies = registry != null ? registry : proxyRegistry;
                if (result != null && proxies.getProxyType(result) == null) {
                    proxies.register(result, ProxyRegistry.ProxyType.PROXY, uri);
                }
            }
        } catch (IOException e) {
            LOGGER.error("Failed to load the snapshot of " + uri.trimFragment(), e);
        }
        afterResolve(uri, result);
        return result;
    }

    /**
     * Returns the proxy container of the resource, filling the resource from its snapshot first if
     * it is not in the resource set with content yet. Returns null for a resource with other
     * content.
     */
    private Resource getProxyContainer(URI resourceUri, ResourceSet resourceSet) throws IOException {
        Resource resource = resourceSet.getResource(resourceUri, false);
        if (resource != null && ResourceUtil.isProxyContainer(resource)) {
            return resource;
        }
        if (resource != null && resource.isLoaded()) {
            return null;
        }
        boolean created = resource == null;
        if (created) {
            resource = resourceSet.createResource(resourceUri);
        }
        if (!ResourceUtil.isProxySupportEnabled(resource)) {
            resourceSet.getResources().remove(resource);
            return null;
        }
        URI snapshotUri = snapshotManager.getSnapshotURI(resourceUri);
        boolean loaded = false;
        for (SnapshotHandler handler : snapshotManager.getSnapshotHandlers()) {
            handler.beforeLoad(resource);
        }
        InputStream input = resourceSet.getURIConverter().createInputStream(snapshotUri, null);
        try {
            resource.load(input, snapshotManager.getSnapshotLoadOptions());
            loaded = true;
        } finally {
            input.close();
            if (!loaded) {
                resource.unload();
                resourceSet.getResources().remove(resource);
            }
        }
        // Set after loading, since a resource that changes to unloaded drops the flag again.
        ResourceUtil.setProxyContainer(resource, true);
        for (SnapshotHandler handler : snapshotManager.getSnapshotHandlers()) {
            handler.afterLoad(resource);
        }
        fire(project, ProxyService.OBJECTS_FROM_SNAPSHOT_ADDED_EVENT_TYPE, resource);
        if (created) {
            // The primary project follows the resources created in its attached projects.
            fire(ProjectUtil.getPrimaryProject(project), ProxyService.POST_RESOURCE_CREATE_EVENT_TYPE, resourceUri);
        }
        return resource;
    }

    private List<Resource> getProxyContainers() {
        List<Resource> containers = new ArrayList<Resource>();
        for (Resource resource : project.getResourceSet().getResources()) {
            if (ResourceUtil.isProxyContainer(resource) && isProjectResource(resource.getURI())) {
                containers.add(resource);
            }
        }
        return containers;
    }

    /**
     * Unloads the container, which turns its objects into proxies with the URIs of the real
     * objects, and takes it out of the resource set.
     */
    private void unloadContainer(Resource container) {
        boolean success = false;
        for (SnapshotHandler handler : snapshotManager.getSnapshotHandlers()) {
            handler.beforeUnload(container);
        }
        try {
            unregisterProxies(container);
            container.unload();
            container.getResourceSet().getResources().remove(container);
            success = true;
        } finally {
            for (SnapshotHandler handler : snapshotManager.getSnapshotHandlers()) {
                handler.afterUnload(container, success);
            }
        }
    }

    /**
     * Unregisters the proxies resolved from or held in the resource.
     */
    private void unregisterProxies(Resource resource) {
        if (registry == null) {
            return;
        }
        URI uri = resource.getURI();
        for (EObject proxy : registry.getProxies()) {
            URI resolvedFrom = registry.getResolvedFromURI(proxy);
            if (proxy.eResource() == resource || (resolvedFrom != null && resolvedFrom.trimFragment().equals(uri))) {
                registry.unregister(proxy);
            }
        }
    }

    // snapshot writing

    private void saveOutgoingSnapshots(IProgressMonitor monitor) throws IOException {
        monitor.beginTask("Saving snapshots...", 2);
        try {
            Map<Resource, Set<DependencyInfo<?>>> dependencies =
                collectDependencies(new SubProgressMonitor(monitor, 1), getTrackedResources(), null);
            dirty.clear();
            writeSnapshots(new SubProgressMonitor(monitor, 1), dependencies);
        } finally {
            monitor.done();
        }
    }

    private void saveIncomingSnapshots(IProgressMonitor monitor) throws IOException {
        Collection<ProxySnapshotConfigurer> dataManagers = snapshotStore.getDataManagers();
        dataManagers.remove(this);
        monitor.beginTask("Saving snapshots...", dataManagers.size());
        try {
            for (ProxySnapshotConfigurer dataManager : dataManagers) {
                dataManager.saveSnapshots(new SubProgressMonitor(monitor, 1), project);
            }
        } finally {
            monitor.done();
        }
    }

    /**
     * The managed resources of the project that hold content of their own (new or loaded, not
     * filled from a snapshot) and are tracked.
     */
    private List<Resource> getTrackedResources() {
        List<Resource> resources = new ArrayList<Resource>();
        for (Resource resource : project.getManagedResources()) {
            if (!untracked.contains(resource) && resource.isLoaded() && !ResourceUtil.isProxyContainer(resource)) {
                resources.add(resource);
            }
        }
        return resources;
    }

    /**
     * Collects the dependencies of the sources on resources of other projects, or of the given
     * target project only, grouped by the resource of their target.
     */
    private Map<Resource, Set<DependencyInfo<?>>> collectDependencies(IProgressMonitor monitor, Collection<Resource> sources,
            IProject targetProject) {
        Map<Resource, Set<DependencyInfo<?>>> result = new LinkedHashMap<Resource, Set<DependencyInfo<?>>>();
        monitor.beginTask("Collecting snapshot dependencies...", sources.size());
        try {
            for (Resource source : sources) {
                for (DependencyInfo<?> dependency : DependencyFinderUtil.findDependencies(new SubProgressMonitor(monitor, 1), source)) {
                    EObject target = dependency.getTarget();
                    Resource targetResource = target == null ? null : target.eResource();
                    if (targetResource == null || targetResource == source || !isSnapshotTarget(targetResource, targetProject)) {
                        continue;
                    }
                    Set<DependencyInfo<?>> dependencies = result.get(targetResource);
                    if (dependencies == null) {
                        dependencies = new LinkedHashSet<DependencyInfo<?>>();
                        result.put(targetResource, dependencies);
                    }
                    dependencies.add(dependency);
                }
            }
        } finally {
            monitor.done();
        }
        return result;
    }

    private boolean isSnapshotTarget(Resource resource, IProject targetProject) {
        IProject owner = ProjectUtil.getProject(ProjectUtil.getPrimaryProject(project), resource.getURI());
        return owner != null && owner != project && (targetProject == null || owner == targetProject);
    }

    /**
     * Writes a snapshot of every actually loaded, writable target resource that still has
     * dependencies after the customizers ran.
     */
    private void writeSnapshots(IProgressMonitor monitor, Map<Resource, Set<DependencyInfo<?>>> dependencies) throws IOException {
        List<Resource> targets = new ArrayList<Resource>(dependencies.keySet());
        if (saveOrderProvider != null) {
            targets = saveOrderProvider.sortResources(targets);
        }
        monitor.beginTask("Saving snapshots...", targets.size());
        try {
            List<Resource> saved = new ArrayList<Resource>();
            for (Resource target : targets) {
                Set<DependencyInfo<?>> targetDependencies = dependencies.get(target);
                for (DependenciesCustomizer customizer : customizers) {
                    customizer.customize(target, targetDependencies);
                }
                if (!targetDependencies.isEmpty() && ResourceUtil.isLoaded(target) && !readOnly.contains(target)
                        && writeSnapshot(target, targetDependencies)) {
                    saved.add(target);
                }
                monitor.worked(1);
            }
            if (!saved.isEmpty()) {
                fire(project, ProxyService.POST_SNAPSHOTS_SAVE_EVENT_TYPE, saved);
            }
        } finally {
            monitor.done();
        }
    }

    /**
     * Writes the snapshot of the target that holds the targets of the dependencies. Returns false
     * when the snapshot manager makes no snapshot of the resource.
     */
    private boolean writeSnapshot(Resource target, Set<DependencyInfo<?>> dependencies) throws IOException {
        Resource created = snapshotManager.createSnapshot(target, snapshotManager.getSnapshotURI(target));
        if (!(created instanceof SnapshotXMIResource)) {
            return false;
        }
        SnapshotXMIResource snapshot = (SnapshotXMIResource) created;
        // Listeners get the original resource, before anything of the snapshot is computed.
        fire(project, ProxyService.PRE_SNAPSHOT_SAVE_EVENT_TYPE, target);
        Collection<EObject> dependsOn = new LinkedHashSet<EObject>();
        for (DependencyInfo<?> dependency : dependencies) {
            if (dependency.getTarget() != null) {
                dependsOn.add(dependency.getTarget());
            }
        }
        // Every other resource of the set counts as directly used, so only objects of the target go
        // into its snapshot.
        Collection<Resource> usedResources = new ArrayList<Resource>(target.getResourceSet().getResources());
        usedResources.remove(target);
        snapshot.setPersistentObjectProvider(new DependentPersistentObjectProviderImpl(dependsOn, new UsageTypeProviderImpl(usedResources)));
        for (SnapshotPreprocessor preprocessor : preprocessors) {
            preprocessor.preprocess(snapshot);
        }
        boolean success = false;
        for (SnapshotHandler handler : snapshotManager.getSnapshotHandlers()) {
            handler.beforeSave(snapshot);
        }
        try {
            snapshot.save(snapshotManager.getSnapshotSaveOptions());
            success = true;
        } finally {
            for (SnapshotHandler handler : snapshotManager.getSnapshotHandlers()) {
                handler.afterSave(snapshot, success);
            }
        }
        recordSnapshot(target, snapshot, dependencies);
        return true;
    }

    /**
     * Keeps the roots of the snapshot in its descriptor and the referenced objects in the private
     * dependency list, where the project has these services.
     */
    private void recordSnapshot(Resource target, SnapshotXMIResource snapshot, Set<DependencyInfo<?>> dependencies) {
        DecompositionResourceService descriptors = project.getService(DecompositionResourceService.class);
        if (descriptors != null) {
            Collection<String> roots = descriptors.getOrCreateDescriptor(target.getURI()).getRoots();
            roots.clear();
            if (snapshot.getRootObjects() != null) {
                roots.addAll(snapshot.getRootObjects());
            }
        }
        ImportedUsageService importedUsages = project.getService(ImportedUsageService.class);
        if (importedUsages != null) {
            importedUsages.storeDependencies(target, dependencies);
        }
    }

    // helpers

    private boolean isProjectResource(URI resourceUri) {
        return project.getUriMapper() != null && project.getUriMapper().getResourceInfo(resourceUri) != null;
    }

    /**
     * A primary project counts as loaded; an attached one when it is in the loaded state.
     */
    private boolean isProjectLoaded() {
        if (project instanceof IAttachedProject) {
            return ((IAttachedProject) project).getProjectState() == ProjectState.Loaded;
        }
        return true;
    }

    /**
     * Fires the event on the service bus of the project, with the project's proxy service as its
     * source.
     */
    private void fire(IProject target, ServiceEventType eventType, Object data) {
        if (target instanceof AbstractProject) {
            ProxyService proxyService = target.getService(ProxyService.class);
            ((AbstractProject) target).getServiceBusSupport().fire(proxyService != null ? proxyService : this, eventType, data);
        }
    }

    /**
     * Blocks snapshot resolution of single resources.
     */
    private static class UriBarrier implements ProxyResolveBarrier {

        private final Set<URI> blocked = new HashSet<URI>();

        @Override
        public boolean isForbidden(URI uri, boolean loadOnDemand) {
            return blocked.contains(uri.trimFragment());
        }

        @Override
        public void blockUris(Set<URI> uris) {
            blocked.addAll(uris);
        }

        @Override
        public void unblockUris(Set<URI> uris) {
            blocked.removeAll(uris);
        }

        void clear() {
            blocked.clear();
        }
    }
}
