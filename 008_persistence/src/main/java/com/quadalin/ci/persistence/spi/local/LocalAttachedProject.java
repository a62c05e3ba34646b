/*
 * Represents a project attached to a primary project, with its identity, location and on-disk
 * persistence held by a LocalProject and its EMF objects kept in the primary's resource set.
 * Construction creates the LocalProject and subscribes a listener that drops stale proxy-container
 * resources. initialize() then settles the project ID, rejects a duplicate ID and joins the
 * primary's resource set. Loading either reads native data through the base class or imports it
 * through an importer found by location, and shallow decomposition loading makes the same choice.
 * Proxy support is built from the primary's proxy service when it has one, and doDetaching()
 * unloads and releases everything again.
 */
package com.quadalin.ci.persistence.spi.local;

import com.quadalin.ci.metamodel.project.DataSection;
import com.quadalin.ci.metamodel.project.Project;
import com.quadalin.ci.metamodel.project.ProjectFeature;
import com.quadalin.ci.metamodel.project.ProjectUsage;
import com.quadalin.ci.metamodel.project.SharePoint;
import com.quadalin.ci.metamodel.project.util.DecompositionModelUtil;
import com.quadalin.ci.persistence.DecompositionDescriptor;
import com.quadalin.ci.persistence.DuplicateProjectIDException;
import com.quadalin.ci.persistence.IPrimaryProject;
import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.PersistenceException;
import com.quadalin.ci.persistence.PersistenceRuntimeException;
import com.quadalin.ci.persistence.ProjectAllocationException;
import com.quadalin.ci.persistence.ProjectState;
import com.quadalin.ci.persistence.instancemanager.PrivateDependencyListManager;
import com.quadalin.ci.persistence.instancemanager.DecompositionResourceService;
import com.quadalin.ci.persistence.instancemanager.ProjectSharingServiceImpl;
import com.quadalin.ci.persistence.instancemanager.ProxySnapshotPreprocessor;
import com.quadalin.ci.persistence.instancemanager.SnapshotPreprocessorSet;
import com.quadalin.ci.persistence.instancemanager.ImportedUsageService;
import com.quadalin.ci.persistence.internal.proxy.instance.manager.ProjectDependenciesCustomizer;
import com.quadalin.ci.persistence.internal.proxy.instance.manager.LocalDependenciesCustomizer;
import com.quadalin.ci.persistence.internal.proxysupport.SharePointsPersister;
import com.quadalin.ci.persistence.internal.proxy.ReferenceSnapshotPreprocessor;
import com.quadalin.ci.persistence.internal.proxy.ProxyCopyCleanResolver;
import com.quadalin.ci.persistence.internal.proxy.SharePointContainmentProxyInfo;
import com.quadalin.ci.persistence.internal.sharing.ProxyCopyCleanService;
import com.quadalin.ci.persistence.internal.sharing.resolve.SharePointObjectResolver;
import com.quadalin.ci.persistence.internal.sharing.SharePointContainmentService;
import com.quadalin.ci.persistence.proxy.internal.ProxyEventListener;
import com.quadalin.ci.persistence.proxy.internal.ProxyManagerServiceImpl;
import com.quadalin.ci.persistence.internal.proxy.ProxySaveHook;
import com.quadalin.ci.persistence.internal.proxy.ProxySnapshotConfigurer;
import com.quadalin.ci.persistence.internal.proxy.ProxyDataHolder;
import com.quadalin.ci.persistence.reachability.ProjectGraphs;
import com.quadalin.ci.persistence.events.ProjectServiceRegistry;
import com.quadalin.ci.persistence.features.IProjectFeatureDescriptor;
import com.quadalin.ci.persistence.importers.IProjectDataImporter;
import com.quadalin.ci.persistence.local.spi.resources.AttachedProjectDefaultObjectResolveBarrier;
import com.quadalin.ci.persistence.proxy.ProxyService;
import com.quadalin.ci.persistence.proxy.SnapshotManager;
import com.quadalin.ci.persistence.proxy.SnapshotPreprocessor;
import com.quadalin.ci.persistence.proxy.WorkspaceEventDispatcher;
import com.quadalin.ci.persistence.proxy.resource.ProxySupporterResource;
import com.quadalin.ci.persistence.proxy.resource.ResolvingResourceSet;
import com.quadalin.ci.persistence.spi.AbstractAttachedProject;
import com.quadalin.ci.persistence.spi.IDataSectionManager;
import com.quadalin.ci.persistence.spi.IDecompositionModel;
import com.quadalin.ci.persistence.spi.IPrimaryProjectInternal;
import com.quadalin.ci.persistence.spi.IResourcePersistence;
import com.quadalin.ci.persistence.spi.IResourceUriMapper;
import com.quadalin.ci.persistence.spi.IRollbackExecutor;
import com.quadalin.ci.persistence.spi.ISaveExecutor;
import com.quadalin.ci.persistence.spi.ProjectConfigurator;
import com.quadalin.ci.persistence.spi.ProjectFeatureResources;
import com.quadalin.ci.persistence.spi.ProjectUpdateContext;
import com.quadalin.ci.persistence.spi.ResourceInfo;
import com.quadalin.ci.persistence.spi.ServiceBusEvent;
import com.quadalin.ci.persistence.spi.ServiceEventListener;
import com.quadalin.ci.persistence.spi.features.FeatureInitializer;
import com.quadalin.ci.persistence.spi.proxy.InternalProxyService;
import com.quadalin.ci.persistence.util.ProjectUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.ecore.xmi.XMIResource;

/**
 * Most identity, location and save calls go straight to localProject; the base class drives
 * loading, saving and the decomposition model, and this class decides between native load and
 * import.
 */
public class LocalAttachedProject extends AbstractAttachedProject implements ILocalProjectInternal {
    /**
     * Created in the constructor and never replaced; it holds the ID, name, location and resources
     * of this project.
     */
    private LocalProject localProject;
    /**
     * Assigned only by initProxyService when the primary offers a ProxyService, and otherwise left
     * null, which is why doDetaching checks it before disposing it.
     */
    private ProxySnapshotConfigurer proxyDataManager;
    /**
     * Set only when the primary's resource set is a ResolvingResourceSet, and disposed in
     * doDetaching.
     */
    private AttachedProjectDefaultObjectResolveBarrier defaultResolveBarrier = null;

    /**
     * Delegates to the full constructor with a default ProjectConfigurator.
     */
    public LocalAttachedProject(LocalProjectRepository repository, IPrimaryProjectInternal primaryProject,
            IResourcePersistence resourcePersistence, IResourceInfoEncoder resourceUriEncoder,
            IResourceInfoDecoder resourceUriDecoder, String projectID, boolean isNew) {
        this(repository, primaryProject, resourcePersistence, resourceUriEncoder,
                resourceUriDecoder, projectID, isNew, new ProjectConfigurator());
    }

    public LocalAttachedProject(LocalProjectRepository repository, IPrimaryProjectInternal primaryProject,
            IResourcePersistence resourcePersistence, IResourceInfoEncoder resourceUriEncoder,
            IResourceInfoDecoder resourceUriDecoder, String projectID, boolean isNew,
            ProjectConfigurator projectConfigurator) {
        super(repository, isNew, projectConfigurator);
        this.initPartitioningSupport(false);
        // The LocalProject gets this instance as its owner along with the constructor's projectID,
        // which initialize may replace later.
        this.localProject = new LocalProject(resourcePersistence, resourceUriEncoder, resourceUriDecoder, this,
                projectID);
        // The listener acts only on the before-missing-sections-created event of a data section
        // manager; see UnmatchedResourcesRemover.
        this.getProjectServiceEventBus().addListener(new LocalAttachedProject.UnmatchedResourcesRemover());
    }

    /**
     * Must run before the project is used with its primary. It settles the ID first, then checks
     * duplicates, and only after that attaches the resource set and primary. A duplicate therefore
     * throws before any of that state is touched.
     */
    public void initialize(IPrimaryProjectInternal parentProject) throws ProjectAllocationException {
        // When the location cannot be loaded natively, the ID comes from the importer's
        // decomposition descriptor. If there is no importer or no descriptor, the ID given at
        // construction stays.
        if (!this.canLoadProject()) {
            IProjectDataImporter importer = this.findImporter();
            String importedProjectID = this.importProjectID(importer);
            if (importedProjectID != null) {
                this.localProject.setProjectID(importedProjectID);
            }
        }
        // Every project that ProjectUtil reports for the parent is compared by ID, and the first
        // match throws DuplicateProjectIDException.
        String localProjectId = this.getProjectID();
        Iterator projects = ProjectUtil.getProjects(parentProject).iterator();
        while (projects.hasNext()) {
            IProject project = (IProject) projects.next();
            if (project.getProjectID().equals(localProjectId)) {
                throw new DuplicateProjectIDException(this.getName(), this.getLocationURI(), project);
            }
        }
        ResourceSet resourceSet = this.initResourceSet(parentProject);
        this.localProject.setResourceSet(resourceSet);
        this.setPrimary(parentProject);
    }

    /**
     * The attached project shares the primary's resource set and has none of its own. The barrier
     * is kept in a field so that doDetaching can dispose of it.
     */
    private ResourceSet initResourceSet(IPrimaryProjectInternal parentProject) {
        ResourceSet resourceSet = parentProject.getResourceSet();
        if (resourceSet instanceof ResolvingResourceSet) {
            ResolvingResourceSet ress = (ResolvingResourceSet) resourceSet;
            this.defaultResolveBarrier = new AttachedProjectDefaultObjectResolveBarrier(this, ress);
            ress.addDefaultObjectResolveBarrier(this.defaultResolveBarrier);
        }

        // Sets the set on the base class; initialize passes the same set on to localProject.
        this.setResourceSet(resourceSet);
        return resourceSet;
    }

    /**
     * Does anything only when the primary has a ProxyService. In that case the primary's service
     * object must also be a ProxySaveHook and an InternalProxyService, because it is cast to both.
     * Without one, no proxy services are registered and proxyDataManager stays null.
     */
    protected void initProxyService() {
        IPrimaryProject primary = this.getPrimaryProject();
        ProxySaveHook primaryHook = (ProxySaveHook) primary.getService(ProxyService.class);
        if (primaryHook != null) {
            // A private ImportedUsageService is registered for this project only if the primary
            // has one.
            if (primary.getService(ImportedUsageService.class) != null) {
                this.registerProjectService(ImportedUsageService.class, new PrivateDependencyListManager(this));
            }

            // The new data manager shares the primary's snapshot store, so snapshots from this
            // project go into the same store the primary uses.
            ProxyDataHolder snapshotStore = ((ProxySnapshotConfigurer) ((InternalProxyService) primaryHook).getProxyDataManager()).getSnapshotStore();
            // proxyDataManager must be assigned before ProxyManagerServiceImpl is built, since the
            // service receives it.
            ProxySnapshotConfigurer dataManager = this.proxyDataManager = new SnapshotPreprocessorSet(this, snapshotStore);
            // The primary's configured preprocessors are added here, before the service exists.
            // The reference and proxy preprocessors are added after the service is registered.
            Set<SnapshotPreprocessor> preprocessors = ((IPrimaryProjectInternal) primary).getOptions().getSnapshotPreprocessors();
            Iterator preprocessorIterator = preprocessors.iterator();

            while (preprocessorIterator.hasNext()) {
                SnapshotPreprocessor snapshotPreprocessor = (SnapshotPreprocessor) preprocessorIterator.next();
                dataManager.addPreprocessor(snapshotPreprocessor);
            }

            // The service uses the primary hook's resource support, and below it copies the hook's
            // value filters and package URI remappers. This makes it filter and remap values the
            // same way the primary does.
            InternalProxyService proxyService = new ProxyManagerServiceImpl(this, primaryHook.getResourceSupport(), this.getResourceAccessManager(), this.proxyDataManager);
            proxyService.addValueFilters(primaryHook.getValueFilters());
            proxyService.addPackageURIRemappers(((InternalProxyService) primaryHook).getPackageURIRemappers());
            this.registerProjectService(ProxyService.class, proxyService);
            // Registers a ProxyEventListener for WorkspaceEventDispatcher on this project's
            // service registry.
            this.getService(ProjectServiceRegistry.class).addServiceListener(WorkspaceEventDispatcher.class, new ProxyEventListener());
            this.proxyDataManager.addPreprocessor(new ReferenceSnapshotPreprocessor());
            this.proxyDataManager.addPreprocessor(new ProxySnapshotPreprocessor());
            this.proxyDataManager.addDependenciesCustomizer(new ProjectDependenciesCustomizer(this));
            this.proxyDataManager.addDependenciesCustomizer(new LocalDependenciesCustomizer(this));
            // One SharePointContainmentProxyInfo serves both as a project service and as
            // containment info on the data manager.
            this.initSharePointContainmentProxyInfoManager(this.proxyDataManager);
            this.registerProjectService(DecompositionResourceService.class, new ProjectSharingServiceImpl(this));
            this.initResolveWithProxyCopyCleanSupport();
        }
    }

    /**
     * Registers a ProxyCopyCleanResolver as this project's ProxyCopyCleanService. It is protected
     * so that subclasses can replace it.
     */
    protected void initResolveWithProxyCopyCleanSupport() {
        ProxyCopyCleanResolver cleanResolver = new ProxyCopyCleanResolver(this);
        this.registerProjectService(ProxyCopyCleanService.class, cleanResolver);
    }

    /**
     * Registers a single instance in two places, as the SharePointContainmentService and as
     * containment proxy info on the given configurer, so that both see the same state.
     */
    protected void initSharePointContainmentProxyInfoManager(ProxySnapshotConfigurer proxySnapshotConfigurer) {
        SharePointContainmentProxyInfo sharePointContainmentProxyInfoManager = new SharePointContainmentProxyInfo(this);
        this.registerProjectService(SharePointContainmentService.class, sharePointContainmentProxyInfoManager);
        proxySnapshotConfigurer.addContainmentProxyInfo(sharePointContainmentProxyInfoManager);
    }

    /**
     * Returns null when the importer is null or yields no descriptor. The descriptor is read for
     * the current location with no progress monitor.
     */
    protected String importProjectID(IProjectDataImporter importer) {
        if (importer != null) {
            DecompositionDescriptor descriptor = this.importProjectDescriptor(importer, this.getLocationURI(), (IProgressMonitor) null);
            if (descriptor != null) {
                return descriptor.getId();
            }
        }

        return null;
    }

    @Override
    public LocalProject getLocalProject() {
        return this.localProject;
    }

    @Override
    public LocalProjectRepository getProjectRepository() {
        return (LocalProjectRepository) super.getProjectRepository();
    }

    /**
     * Location, ID and name are not stored in this class; each getter and setter reads or writes
     * localProject.
     */
    @Override
    public URI getLocationURI() {
        return this.localProject.getLocationURI();
    }

    public void setLocationURI(URI uri) {
        this.localProject.setLocationURI(uri);
    }

    @Override
    public String getProjectID() {
        return this.localProject.getProjectID();
    }

    public void setProjectID(String id) {
        this.localProject.setProjectID(id);
    }

    public void setName(String name) {
        this.localProject.setName(name);
    }

    public String getName() {
        return this.localProject.getName();
    }

    /**
     * The update context is ignored; localProject updates itself from the monitor alone.
     */
    protected void updateProjectSupport(ProjectUpdateContext context, IProgressMonitor monitor) throws PersistenceException {
        this.localProject.update(monitor);
    }

    /**
     * The given feature collection and context are ignored; localProject updates all of its
     * features.
     */
    protected void updateFeatures(Collection<ProjectFeatureResources> features, ProjectUpdateContext context, IProgressMonitor monitor) throws PersistenceException {
        this.localProject.updateFeatures(monitor);
    }

    /**
     * Options are passed on for feature and decomposition saves, but service resources are saved
     * with the monitor only.
     */
    protected void doSaveFeatureResources(Map<String, Object> options, IProgressMonitor monitor) throws PersistenceException {
        this.localProject.saveFeatureResources(options, monitor);
    }

    protected void doSaveServiceResources(Map<String, Object> options, IProgressMonitor monitor) throws PersistenceException {
        this.localProject.saveServiceResources(monitor);
    }

    protected void doSaveDecomposition(Map<String, Object> options, IProgressMonitor monitor) throws PersistenceException {
        this.localProject.saveDecomposition(options, monitor);
    }

    /**
     * Save and rollback executors work on localProject and this project respectively.
     */
    protected ISaveExecutor createSaveExecutor(String type, Map<String, Object> options) throws PersistenceException {
        return new LocalSaveExecutor(this.localProject, type, options);
    }

    protected IRollbackExecutor createRollbackExecutor() throws PersistenceException {
        return new LocalProjectRollbackExecutor(this);
    }

    /**
     * Releases everything in order: the resolve barrier first, then managed resources, then
     * localProject's resources, each unloaded and removed from the shared set. After that
     * localProject is closed on half of the 1000 ticks and the proxy data manager is disposed. An
     * IOException is rethrown unchecked as PersistenceRuntimeException, and the monitor is always
     * marked done.
     */
    public void doDetaching(IProgressMonitor monitor) {
        if (monitor == null) {
            monitor = new NullProgressMonitor();
        }

        try {
            monitor.beginTask("", 1000);
            // Disposing the barrier first stops it from taking part in resolution while resources
            // are unloaded.
            if (this.defaultResolveBarrier != null) {
                this.defaultResolveBarrier.dispose();
            }

            Iterator resourceIterator = this.getManagedResources().iterator();

            while (resourceIterator.hasNext()) {
                Resource resource = (Resource) resourceIterator.next();
                // Unloading before removal releases the resource's contents before it leaves the
                // set; the shared set still belongs to the primary.
                resource.unload();
                this.getResourceSet().getResources().remove(resource);
            }

            resourceIterator = this.localProject.getAllResources().iterator();

            while (resourceIterator.hasNext()) {
                Resource resource = (Resource) resourceIterator.next();
                resource.unload();
                this.getResourceSet().getResources().remove(resource);
            }

            this.localProject.close(new SubProgressMonitor(monitor, 500));
            if (this.proxyDataManager != null) {
                this.proxyDataManager.dispose();
            }
        } catch (IOException e) {
            throw new PersistenceRuntimeException(e);
        } finally {
            monitor.done();
        }

    }

    public Collection<ResourceInfo> getProjectResources() {
        return this.localProject.getProjectResources();
    }

    /**
     * Native data goes through the base load path; otherwise the data is imported.
     */
    @Override
    public void doLoadInternal(IProgressMonitor monitor) throws PersistenceException {
        if (this.canLoadProject()) {
            this.doLoad(monitor);
        } else {
            this.doImport(monitor);
        }

    }

    /**
     * The repository picks an importer from the location and may return null, which callers check.
     */
    protected IProjectDataImporter findImporter() {
        return this.getProjectRepository().findImporter(this.getLocationURI());
    }

    /**
     * Short-circuits: the base class must allow loading, then native load or import must be
     * possible, and only then is the access controller asked whether the primary may read this
     * location.
     */
    @Override
    public boolean canLoad() {
        return !super.canLoad() ? false : (this.canLoadProject() || this.canImportProject()) && this.getProjectRepository().getProjectAccessController().canRead((IPrimaryProject) this.getPrimaryProject(), this.getLocationURI());
    }

    /**
     * Collects the other projects of the primary with the same ID, excluding this instance by
     * identity. The result stays the immutable empty list until the first match and only then
     * becomes an ArrayList. With no primary it is always empty. Example: projects A with ID x,
     * this project with ID x, and B with ID y give [A].
     */
    public Collection<IProject> getDuplicates() {
        Collection<IProject> duplicates = Collections.emptyList();
        String projectID = this.getProjectID();
        IPrimaryProject primary = this.getPrimaryProject();
        if (primary != null) {
            Iterator projects = ProjectUtil.getProjects(primary).iterator();

            while (projects.hasNext()) {
                IProject project = (IProject) projects.next();
                if (project != this && project.getProjectID().equals(projectID)) {
                    if (duplicates.isEmpty()) {
                        duplicates = new ArrayList();
                    }

                    ((Collection) duplicates).add(project);
                }
            }

            return (Collection) duplicates;
        } else {
            return (Collection) duplicates;
        }
    }

    /**
     * Both checks delegate to the repository and depend only on the location URI.
     */
    public boolean canLoadProject() {
        return this.getProjectRepository().canLoadProject(this.getLocationURI());
    }

    public boolean canImportProject() {
        return this.getProjectRepository().canImportProject(this.getLocationURI());
    }

    /**
     * Calls the base doLoadInternal directly, because this class's own override would dispatch
     * back here.
     */
    protected void doLoad(IProgressMonitor monitor) throws PersistenceException {
        super.doLoadInternal(monitor);
    }

    /**
     * Corrects the project ID from persisted data before the base class loads, spending 900 of
     * 1000 ticks on the base load and the last 100 afterwards.
     */
    @Override
    public void loadProjectSupport(IProgressMonitor monitor) throws IOException {
        if (monitor == null) {
            monitor = new NullProgressMonitor();
        }

        monitor.beginTask("", 1000);

        try {
            this.verifyProjectID();
            super.loadProjectSupport(new SubProgressMonitor(monitor, 900));
            monitor.worked(100);
        } finally {
            monitor.done();
        }

    }

    /**
     * When persisted data has an ID that differs from the configured one, the persisted ID wins
     * and usages of this project are updated to match. A null persisted ID keeps the configured
     * one.
     */
    protected void verifyProjectID() {
        String configuredProjectID = this.getProjectID();
        String actualID = this.getActualProjectID();
        if (actualID != null && !configuredProjectID.equals(actualID)) {
            this.localProject.setProjectID(actualID);
            this.localProject.updateUsagesOfThisProject();
        }

    }

    protected String getActualProjectID() {
        return this.localProject.getPersistedProjectID();
    }

    /**
     * Imports non-native data with seamless import switched on at the primary. The flag is reset
     * in finally only if this call turned it on, so an enclosing import keeps it set. Without an
     * importer it throws. A fresh decomposition is initialised with an empty set on 100 ticks;
     * otherwise existing shallow usages are turned into proxies and cleared. The importer is
     * registered with the primary for the 800-tick import and unregistered afterwards.
     */
    protected void doImport(IProgressMonitor monitor) throws PersistenceException {
        if (monitor == null) {
            monitor = new NullProgressMonitor();
        }

        monitor.beginTask("Loading legacy data...", 1000);
        boolean seamlessImport = this.isSeamlessImport();

        try {
            if (!seamlessImport) {
                this.setSeamlessImport(true);
            }

            IProjectDataImporter importer = this.findImporter();
            if (importer == null) {
                throw new PersistenceException("Can not load legacy project " + this.getName() + " from " + this.getLocalProject());
            }

            IDecompositionModel decompositionModel = this.getService(IDecompositionModel.class);
            // An unavailable decomposition model means there is nothing to clean, so it is created
            // first for the importer to fill.
            if (!decompositionModel.isAvailable()) {
                this.doInit(Collections.emptySet(), new SubProgressMonitor(monitor, 100));
            } else {
                this.cleanShallowProjectUsages(decompositionModel);
            }

            this.registerImporter(importer);
            importer.importToProject(this, new SubProgressMonitor(monitor, 800));
        } finally {
            this.unregisterImporter();
            if (!seamlessImport) {
                this.setSeamlessImport(false);
            }

            monitor.done();
        }

    }

    /**
     * A project in the Created state, or one that can load natively, is cleaned by the base class.
     * An import-based project only has its shallow project usages cleared, and only when the
     * decomposition model is available.
     */
    @Override
    protected void cleanDecomposition(IProgressMonitor monitor) {
        if (monitor == null) {
            monitor = new NullProgressMonitor();
        }

        try {
            monitor.beginTask("", 1000);
            if (this.getProjectState() != ProjectState.Created) {
                if (this.canLoadProject()) {
                    super.cleanDecomposition(new SubProgressMonitor(monitor, 1000));
                } else {
                    IDecompositionModel decompositionModel = this.getService(IDecompositionModel.class);
                    if (decompositionModel.isAvailable()) {
                        this.cleanShallowProjectUsages(decompositionModel);
                    }
                }
            } else {
                super.cleanDecomposition(monitor);
            }
        } finally {
            monitor.done();
        }

    }

    /**
     * Each usage is turned into a proxy while it is still contained, because its URI depends on
     * that containment. Only then is the list cleared, so objects still referenced elsewhere
     * become proxies that point to where they were.
     */
    protected void cleanShallowProjectUsages(IDecompositionModel decompositionModel) {
        Iterator usageIterator = decompositionModel.getDecompositionProject().getProjectUsages().iterator();

        while (usageIterator.hasNext()) {
            ProjectUsage projectUsage = (ProjectUsage) usageIterator.next();
            this.makeProxy(projectUsage);
        }

        decompositionModel.getDecompositionProject().getProjectUsages().clear();
    }

    /**
     * EcoreUtil.getURI gives the resource URI plus the object's fragment, and the object keeps it
     * as its proxy URI.
     */
    private void makeProxy(EObject object) {
        URI uri = EcoreUtil.getURI(object);
        ((InternalEObject) object).eSetProxyURI(uri);
    }

    /**
     * The seamless-import flag lives on the primary, which must be a LocalPrimaryProject, so all
     * projects attached to it share the flag.
     */
    private void setSeamlessImport(boolean seamlessImport) {
        LocalPrimaryProject primary = (LocalPrimaryProject) this.getPrimaryProject();
        primary.setSeamlessImport(seamlessImport);
    }

    /**
     * Returns false when there is no primary.
     */
    private boolean isSeamlessImport() {
        LocalPrimaryProject primary = (LocalPrimaryProject) this.getPrimaryProject();
        return primary != null && primary.isSeamlessImport();
    }

    /**
     * Importer registration with the primary is keyed by this project; doImport and
     * doImportShallow pair it with unregisterImporter in finally.
     */
    private void registerImporter(IProjectDataImporter importer) {
        ((LocalPrimaryProject) this.getPrimaryProject()).registerImporter(this, importer);
    }

    private void unregisterImporter() {
        ((LocalPrimaryProject) this.getPrimaryProject()).unregisterImporter(this);
    }

    /**
     * Both shallow-on-load helpers ask the primary, which consults all of its importers for this
     * project.
     */
    private boolean canImportShallowOnLoad() {
        return ((LocalPrimaryProject) this.getPrimaryProject()).canImportShallowOnLoadFromAnyImporter(this);
    }

    private void importShallowOnLoad(IProgressMonitor monitor) throws PersistenceException {
        ((LocalPrimaryProject) this.getPrimaryProject()).importShallowOnLoadFromAllImporters(this, monitor);
    }

    /**
     * Protected hook around importer.getDecompositionDescriptor, so that subclasses can change how
     * the descriptor is obtained.
     */
    protected DecompositionDescriptor importProjectDescriptor(IProjectDataImporter importer, URI projectLocation, IProgressMonitor monitor) {
        return importer.getDecompositionDescriptor(projectLocation, monitor);
    }

    /**
     * Runs the base resolution on 500 ticks and then takes the decomposition project if the model
     * is available. If any importer can import shallow on load, a missing decomposition is
     * installed on 100 ticks and all importers run on 400. Otherwise the remaining 500 ticks are
     * marked done. The result is null when the model is unavailable and no shallow import applies.
     */
    @Override
    protected Project resolveShallowDecomposition(IProject source, ProjectUsage visitedUsage, IProgressMonitor monitor) throws PersistenceException {
        if (monitor == null) {
            monitor = new NullProgressMonitor();
        }

        Project result;
        try {
            monitor.beginTask("", 1000);
            super.resolveShallowDecomposition(source, visitedUsage, new SubProgressMonitor(monitor, 500));
            IDecompositionModel decompositionModel = this.getService(IDecompositionModel.class);
            Project decompositionProject = null;
            if (decompositionModel.isAvailable()) {
                decompositionProject = decompositionModel.getDecompositionProject();
            }

            if (this.canImportShallowOnLoad()) {
                if (decompositionProject == null) {
                    this.installDecomposition(new SubProgressMonitor(monitor, 100));
                    decompositionProject = decompositionModel.getDecompositionProject();
                }

                this.importShallowOnLoad(new SubProgressMonitor(monitor, 400));
            } else {
                monitor.worked(500);
            }

            result = decompositionProject;
        } finally {
            monitor.done();
        }

        return result;
    }

    /**
     * Native data is loaded shallow on all 1000 ticks and returned early; finally still closes the
     * monitor. Otherwise a decomposition is installed on 100 ticks and filled by a shallow import
     * on 900 when import is possible. If neither path applies, the new, empty decomposition
     * project is returned.
     */
    @Override
    protected Project loadShallowDecomposition(IProject source, ProjectUsage visitedUsage, IProgressMonitor monitor) throws PersistenceException {
        if (monitor == null) {
            monitor = new NullProgressMonitor();
        }

        monitor.beginTask("", 1000);

        Project result;
        try {
            Project descriptor;
            if (this.canLoadProject()) {
                descriptor = this.loadDecomositionShallow(source, visitedUsage, new SubProgressMonitor(monitor, 1000));
                return descriptor;
            }

            this.installDecomposition(new SubProgressMonitor(monitor, 100));
            descriptor = this.getService(IDecompositionModel.class).getDecompositionProject();
            if (this.canImportProject()) {
                this.doImportShallow(source, descriptor, new SubProgressMonitor(monitor, 900));
            }

            result = descriptor;
        } finally {
            monitor.done();
        }

        return result;
    }

    /**
     * After the base shallow load, it resolves the share points of every accessible data section
     * of every feature. This happens only when a project was loaded and a ProxyService exists;
     * otherwise the base result is returned as is.
     */
    protected Project loadDecomositionShallow(IProject source, ProjectUsage visitedUsage, IProgressMonitor monitor) throws PersistenceException {
        Project decompositionProject = super.loadShallowDecomposition(source, visitedUsage, monitor);
        ProxyService proxyService = this.getService(ProxyService.class);
        if (decompositionProject == null || proxyService == null) {
            return decompositionProject;
        } else {
            if (monitor == null) {
                monitor = new NullProgressMonitor();
            }

            monitor.beginTask("Loading share points", 1000);

            try {
                SnapshotManager snapshotManager = proxyService.getSnapshotManager();
                ResourceSet resourceSet = this.getResourceSet();
                Iterator projectFeatureIterator = decompositionProject.getFeatures().iterator();

                while (projectFeatureIterator.hasNext()) {
                    ProjectFeature projectFeature = (ProjectFeature) projectFeatureIterator.next();
                    IProjectFeatureDescriptor descriptor = FeatureInitializer.getDescriptor(projectFeature);

                    Iterator accessibleSectionsIterator = projectFeature.getAccessibleSections().iterator();

                    while (accessibleSectionsIterator.hasNext()) {
                        DataSection accessibleSection = (DataSection) accessibleSectionsIterator.next();
                        // The section URI is built from this project, the feature's namespace and
                        // the section. It is mapped to its resolved location only while that
                        // section is resolved, and the finally below removes the mapping even if
                        // resolving fails.
                        URI sectionUri = ProjectGraphs.resourceUri(this, descriptor.getNamespace(), accessibleSection);
                        snapshotManager.addCustomMapping(sectionUri, SharePointsPersister.resolveUri(this.getUriMapper(), sectionUri));

                        try {
                            DataSection resolvedSection = (DataSection) EcoreUtil.resolve(accessibleSection, resourceSet);
                            // Only named, shared sections with a share point list are walked. Each
                            // share point is resolved first, and then the object it refers to.
                            if (resolvedSection.getName() != null && resolvedSection.isShared() && resolvedSection.getSharePoints() != null) {
                                // The loop runs over a copy, so that changes to the share point
                                // list during resolution cannot disturb the iteration.
                                Iterator itSharePoints = (new ArrayList(resolvedSection.getSharePoints())).iterator();

                                while (itSharePoints.hasNext()) {
                                    SharePoint sharePoint = (SharePoint) itSharePoints.next();
                                    sharePoint = (SharePoint) EcoreUtil.resolve(sharePoint, resourceSet);
                                    SharePointObjectResolver.resolve(this, resourceSet, sharePoint.getObject());
                                }
                            }
                        } finally {
                            snapshotManager.removeCustomMappingFor(sectionUri);
                        }
                    }
                }
            } finally {
                monitor.done();
            }

            return decompositionProject;
        }
    }

    /**
     * Fills the given project description from the importer's decomposition descriptor and then
     * runs the importer's shallow import. Seamless import and importer registration are handled as
     * in doImport. It throws if there is no importer or no descriptor. The descriptor is read
     * without the caller's monitor, so that monitor tracks only importShallow.
     */
    protected void doImportShallow(IProject source, Project projectDescription, IProgressMonitor monitor) throws PersistenceException {
        IProjectDataImporter importer = this.findImporter();
        if (importer == null) {
            throw new PersistenceException("Can not load non-native project " + this.getName() + " from " + this.getLocationURI());
        } else {
            boolean seamlessImport = this.isSeamlessImport();

            try {
                if (!seamlessImport) {
                    this.setSeamlessImport(true);
                }

                DecompositionDescriptor descriptor = this.importProjectDescriptor(importer, this.getLocationURI(), new NullProgressMonitor());
                if (descriptor == null) {
                    throw new PersistenceException("Failed to load project decomposition information");
                } else {
                    // The description takes its id and text from the imported descriptor.
                    projectDescription.setId(descriptor.getId());
                    projectDescription.setDescription(descriptor.getProjectDescriptor().getDescription());
                    IDecompositionModel decompositionModel = this.getService(IDecompositionModel.class);
                    // The shallow decomposition resource must be an XMIResource. Its XMI ID for
                    // the description element is set to the project ID held before the import, and
                    // is left unchanged when that ID is null.
                    XMIResource decompositionResource = (XMIResource) this.getShallowResource(decompositionModel.getResourceURI());
                    String preImportPID = this.localProject.getProjectID();
                    if (preImportPID != null) {
                        decompositionResource.setID(projectDescription, preImportPID);
                    }

                    this.registerImporter(importer);
                    importer.importShallow(source, this, monitor);
                }
            } finally {
                this.unregisterImporter();
                if (!seamlessImport) {
                    this.setSeamlessImport(false);
                }

            }

        }
    }

    /**
     * Runs just before a data section manager creates missing sections, and removes resources of
     * this project that no longer match any section.
     */
    private class UnmatchedResourcesRemover implements ServiceEventListener {
        public void notify(ServiceBusEvent event) {
            if (event.getSource() instanceof IDataSectionManager && ((Object) event.getEventType()).equals(IDataSectionManager.BEFORE_MISSING_SECTIONS_CREATED_EVENT_TYPE)) {
                this.removeUnmatchedResources();
            }

        }

        /**
         * Scans the shared resource set for proxy-container resources that are not imported and
         * are not the decomposition resource. One that the URI mapper can describe is kept only if
         * the decomposition has a feature for its namespace, with a personal section for its user
         * or a plain section of that name. Resources the mapper cannot describe are kept. Example:
         * namespace n, name s, no user, feature n present without section s means the resource is
         * removed.
         */
        private void removeUnmatchedResources() {
            IResourceUriMapper uriMap = LocalAttachedProject.this.getUriMapper();
            IDecompositionModel decompositionModel = LocalAttachedProject.this.getService(IDecompositionModel.class);
            Project decompositionProject = decompositionModel.getDecompositionProject();
            URI decompositionUri = decompositionModel.getResourceURI();
            Set<Resource> toRemove = new HashSet();
            Iterator resourceIterator = LocalAttachedProject.this.getResourceSet().getResources().iterator();

            while (resourceIterator.hasNext()) {
                Resource resource = (Resource) resourceIterator.next();
                if (resource instanceof ProxySupporterResource) {
                    ProxySupporterResource proxySupportResource = (ProxySupporterResource) resource;
                    if (proxySupportResource.isProxyContainer() && !proxySupportResource.isImportedProxyContainer() && !resource.getURI().equals(decompositionUri)) {
                        ResourceInfo resourceInfo = uriMap.getResourceInfo(resource.getURI());
                        if (resourceInfo != null) {
                            boolean matches = false;
                            ProjectFeature featureFound = DecompositionModelUtil.findProjectFeature(decompositionProject, resourceInfo.getNamespace());
                            if (featureFound != null) {
                                // A non-null user ID selects a personal section for that user; a
                                // null one selects a shared data section by name.
                                DataSection dataSection = resourceInfo.getUserId() != null ? DecompositionModelUtil.findPersonalSection(featureFound, resourceInfo.getUserId(), resourceInfo.getResourceName()) : DecompositionModelUtil.findDataSection(featureFound, resourceInfo.getResourceName());
                                if (dataSection != null) {
                                    matches = true;
                                }
                            }

                            if (!matches) {
                                toRemove.add(resource);
                            }
                        }
                    }
                }
            }

            // Removal happens after the scan, so the resource list is not changed while it is
            // being iterated; each resource is unloaded before it is removed.
            resourceIterator = toRemove.iterator();

            while (resourceIterator.hasNext()) {
                Resource resource = (Resource) resourceIterator.next();
                resource.unload();
                LocalAttachedProject.this.getResourceSet().getResources().remove(resource);
            }
        }
    }
}
