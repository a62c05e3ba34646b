/*
 * Manages a project stored on the local file system, with most per-project state (location, ID,
 * name, resources, load, save and close) held by a LocalProject delegate. The constructor picks a
 * resolving or non-resolving resource set from the options. It then registers project services in
 * a fixed order: relocation, URI remapping, proxy support when enabled, binary stream storage and
 * the decomposition ID provider. Only after that does it create the delegate and the query
 * service. Loading either reconciles the ID with the persisted one and loads, or imports legacy
 * data through an importer found by the repository. While an import runs, that importer is kept in
 * a map so attached projects can be filled by shallow imports.
 */
package com.quadalin.ci.persistence.spi.local;

import com.quadalin.ci.metamodel.project.ProjectUsage;
import com.quadalin.ci.metamodel.project.sharing.GlobalProxyCopyCleanEnabledRunner;
import com.quadalin.ci.persistence.DecompositionDescriptor;
import com.quadalin.ci.persistence.IAttachedProject;
import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.PersistenceException;
import com.quadalin.ci.persistence.ProjectConfigurationException;
import com.quadalin.ci.persistence.ProjectOptions;
import com.quadalin.ci.persistence.binary.BinaryStreamService;
import com.quadalin.ci.persistence.internal.ProxyResourceFactory;
import com.quadalin.ci.persistence.instancemanager.WorkspaceEventDispatcherImpl;
import com.quadalin.ci.persistence.instancemanager.InstanceManagerServiceImpl;
import com.quadalin.ci.persistence.instancemanager.ImportedUsageService;
import com.quadalin.ci.persistence.instancemanager.PrivateDependencyListManager;
import com.quadalin.ci.persistence.instancemanager.DecompositionResourceService;
import com.quadalin.ci.persistence.instancemanager.ProjectSharingServiceImpl;
import com.quadalin.ci.persistence.instancemanager.ProxySnapshotPreprocessor;
import com.quadalin.ci.persistence.instancemanager.SnapshotPreprocessorSet;
import com.quadalin.ci.persistence.internal.proxy.instance.manager.ProjectDependenciesCustomizer;
import com.quadalin.ci.persistence.internal.proxy.instance.manager.LocalDependenciesCustomizer;
import com.quadalin.ci.persistence.local.internal.local.ProxyCopyCleanRunner;
import com.quadalin.ci.persistence.internal.proxy.ProxyCopyCleanResolver;
import com.quadalin.ci.persistence.internal.proxy.ReferenceSnapshotPreprocessor;
import com.quadalin.ci.persistence.internal.proxy.SharePointContainmentProxyInfo;
import com.quadalin.ci.persistence.events.ProjectServiceRegistry;
import com.quadalin.ci.persistence.internal.sharing.ProxyCopyCleanService;
import com.quadalin.ci.persistence.internal.sharing.SharePointContainmentService;
import com.quadalin.ci.persistence.proxy.internal.ProxyManagerServiceImpl;
import com.quadalin.ci.persistence.proxy.internal.ProxyRegistryImpl;
import com.quadalin.ci.persistence.internal.proxyservice.impl.SnapshotPreprocessorRegistry;
import com.quadalin.ci.persistence.proxy.internal.ProxyEventListener;
import com.quadalin.ci.persistence.internal.proxy.ProxySnapshotConfigurer;
import com.quadalin.ci.persistence.relocation.RelocationService;
import com.quadalin.ci.persistence.internal.NonResolvingResourceSet;
import com.quadalin.ci.persistence.importers.IProjectDataImporter;
import com.quadalin.ci.persistence.proxy.InstanceManagerService;
import com.quadalin.ci.persistence.proxy.ProxyService;
import com.quadalin.ci.persistence.proxy.SnapshotPreprocessor;
import com.quadalin.ci.persistence.proxy.ValueFilter;
import com.quadalin.ci.persistence.proxy.WorkspaceEventDispatcher;
import com.quadalin.ci.persistence.proxy.resource.ResolvingResourceSet;
import com.quadalin.ci.persistence.proxy.resource.impl.ResolvingResourceSetImpl;
import com.quadalin.ci.persistence.relocate.IPartialRelocateService;
import com.quadalin.ci.persistence.spi.AbstractPrimaryProject;
import com.quadalin.ci.persistence.spi.AbstractProject;
import com.quadalin.ci.persistence.spi.IResourcePersistence;
import com.quadalin.ci.persistence.spi.IRollbackExecutor;
import com.quadalin.ci.persistence.spi.ISaveExecutor;
import com.quadalin.ci.persistence.spi.ManagedResourceSet;
import com.quadalin.ci.persistence.spi.ProjectConfigurator;
import com.quadalin.ci.persistence.spi.ProjectFeatureResources;
import com.quadalin.ci.persistence.spi.ProjectUpdateContext;
import com.quadalin.ci.persistence.spi.ResourceInfo;
import com.quadalin.ci.persistence.spi.URIRemapper;
import com.quadalin.ci.persistence.spi.binary.BinaryStreamAttic;
import com.quadalin.ci.persistence.spi.binary.ICentralStreamRepository;
import com.quadalin.ci.persistence.spi.binary.MultiBinaryStreamStorage;
import com.quadalin.ci.persistence.spi.decomposition.IDecompositionProjectIdProvider;
import com.quadalin.ci.persistence.spi.local.query.LocalQueryServiceImpl;
import com.quadalin.ci.persistence.spi.proxy.InternalProxyService;
import com.quadalin.ci.persistence.spi.proxy.PackageURIRemapper;
import com.quadalin.ci.persistence.spi.query.IQueryProjectService;
import com.quadalin.ci.persistence.util.FileUtil;
import com.quadalin.ci.services.SingletonServiceRegistry;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nonnull;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.ResourceSet;

/**
 * Primary project whose location, ID and name getters and setters all forward to the LocalProject
 * delegate, so they only work once the constructor has created it.
 */
public class LocalPrimaryProject
    extends AbstractPrimaryProject
    implements ILocalProjectInternal
{
    private static final Logger LOGGER = Logger.getLogger(LocalPrimaryProject.class);

    /**
     * Created once, in the constructor, after the services are registered; it is given this
     * project's own resource set.
     */
    private LocalProject localProject;
    /**
     * Maps an old first URI segment to a new one; getNewResourceURI looks up by key and
     * getOldResourceURI searches by value. While it is empty, both remappings return null for
     * every URI.
     */
    private final Map<String, String> projectIDmap = new HashMap<String, String>();
    /**
     * Importers registered per project, used for shallow import on load.
     */
    private final Map<IProject, IProjectDataImporter> projectImporterMap = new HashMap<IProject, IProjectDataImporter>();
    /**
     * True only while doImport runs; its finally block resets it even when the import fails.
     */
    private boolean seamlessImport;

    /**
     * Temporary directory made by initBinarySupport and deleted by doClose when not null.
     */
    private File binaryAtticDir;

    /**
     * Same as the full constructor, but with a default ProjectConfigurator.
     */
    public LocalPrimaryProject(LocalProjectRepository repository,
        ProjectOptions options,
        IResourcePersistence persistence,
        IResourceInfoEncoder encoder,
        IResourceInfoDecoder decoder,
        boolean isNew)
        throws ProjectConfigurationException
    {
        this(repository, options, persistence, encoder, decoder, isNew, new ProjectConfigurator());
    }

    public LocalPrimaryProject(LocalProjectRepository repository,
            ProjectOptions options,
            IResourcePersistence persistence,
            IResourceInfoEncoder encoder,
            IResourceInfoDecoder decoder,
            boolean isNew,
            ProjectConfigurator projectConfigurator)
        throws ProjectConfigurationException
    {
        // With the proxy service enabled the resource set resolves references, otherwise it does
        // not; initResourceSet adds a resolve barrier only in the resolving case.
        super(repository, isNew,
            options.getEnableProxyService() ?
                (ResourceSet) new ResolvingResourceSetImpl(new ProxyResourceFactory()) :
                new NonResolvingResourceSet(new ProxyResourceFactory()),
            options, projectConfigurator);
        // Services are registered before the LocalProject exists; initResourceSet casts the set to
        // ManagedResourceSet, so either implementation chosen above must be one or a
        // ClassCastException follows.
        initPartitioningSupport(false);
        initPartialRelocateService();
        initResourceSet();
        initProxyService(options);
        initBinarySupport();
        initProjectDecompositionIdProvider();
        // The delegate shares this project's resource set. The query service comes last because it
        // is built from the delegate's project.
        localProject = new LocalProject(persistence, encoder, decoder, this, null);
        localProject.setResourceSet(getResourceSet());
        repository.initializeResourceSet(this);

        initializeQueryService();
    }

    /**
     * Registers a query service built on the project returned by the delegate, so it must run
     * after localProject is assigned.
     */
    private void initializeQueryService() {
        AbstractProject project = localProject.getProject();
        registerProjectService(IQueryProjectService.class, new LocalQueryServiceImpl(project));
    }

    private void initResourceSet()
    {
        // The cast throws ClassCastException if the resource set chosen in the constructor is not
        // a ManagedResourceSet.
        ManagedResourceSet rs = (ManagedResourceSet)getResourceSet();
        rs.setURIConverter(new MappedURIConverter());
        // Both remappings delegate to private lookups in projectIDmap and return null when no
        // entry matches the first segment.
        rs.setURIRemapper(new URIRemapper() {
			
			@Override
			public URI remap(URI resourceURI) {
				return getNewResourceURI(resourceURI);
			}
			
			@Override
			public URI remapBack(URI oldResourceURI) {
				return getOldResourceURI(oldResourceURI);
			}
		});
        // Only a resolving set can hold a resolve barrier; a non-resolving set skips this step.
        if (rs instanceof ResolvingResourceSet)
        {
            ResolvingResourceSet resolvingResourceSet = (ResolvingResourceSet)rs;
            resolvingResourceSet.addResolveBarrier(new LocalResolveBarrier(this,
                resolvingResourceSet));
        }
    }
    
    /**
     * Reverse lookup: a linear scan for an entry whose value equals the first segment. The first
     * entry found wins, and HashMap order decides which one that is when several share a value.
     * With {"a"->"b"}, a URI whose first segment is "b" becomes one whose only segment is "a",
     * with scheme, authority, device, query and fragment kept.
     */
    private URI getOldResourceURI(URI projectURI) {
    	if(projectURI.segmentCount()>0) {
    		String segment = projectURI.segment(0);
    		for (Map.Entry<String, String> e : getProjectIDMap().entrySet()) {
				if(e.getValue().equals(segment)) {
					String newSegment = e.getKey();
					return URI.createHierarchicalURI(projectURI.scheme(),
						     projectURI.authority(), projectURI.device(),
						     new String[]{newSegment},
						     projectURI.query(), projectURI.fragment());
				}
			}
    	}
    	return null;
    }
    
    /**
     * Forward lookup: with {"old"->"new"}, a URI whose first segment is "old" becomes a URI whose
     * single segment is "new", keeping scheme, authority, device, query and fragment. An unknown
     * segment or a URI with no segments gives null.
     */
    private URI getNewResourceURI(URI projectURI) {
    	Map<String, String> projectIDMap = getProjectIDMap();
    	if(projectURI.segmentCount()>0) {
    		String segment = projectURI.segment(0);
    		String newSegment = projectIDMap.get(segment);
    		if(newSegment == null) {
    			return null;
    		}
			return URI.createHierarchicalURI(projectURI.scheme(),
				     projectURI.authority(), projectURI.device(),
				     new String[]{newSegment},
				     projectURI.query(), projectURI.fragment());

		}
		return null;		
	}

	/**
	 * One relocate service instance is registered under two service types, so both lookups reach
	 * the same object and state.
	 */
	protected void initPartialRelocateService() {
        LocalRelocateService relocateService = new LocalRelocateService(this);
        registerProjectService(IPartialRelocateService.class, relocateService);
        registerProjectService(RelocationService.class, relocateService);
    }

    /**
     * Does nothing unless the options enable the proxy service; the services below are registered
     * only in that case.
     */
    private void initProxyService(ProjectOptions options)
    {
        if (!options.getEnableProxyService())
        {
            return;
        }
        // Boolean.getBoolean reads a system property, so the private dependency list manager is
        // skipped only when that property is set to "true", ignoring case.
        if (!Boolean.getBoolean("skip.save.private.dependency.list"))
        {
            registerProjectService(ImportedUsageService.class, new PrivateDependencyListManager(this));
        }
        SnapshotPreprocessorRegistry snapshotPreprocessingRegistry = new SnapshotPreprocessorRegistry();
        // This set is handed to the proxy manager below and then extended after it; both work on
        // the same object.
        ProxySnapshotConfigurer snapshotPreprocessingSet = new SnapshotPreprocessorSet(this, snapshotPreprocessingRegistry);
        // Caller-supplied preprocessors go in first, ahead of the built-in ones added after the
        // services are registered.
        Set<SnapshotPreprocessor> snapshotPreprocessors = options.getSnapshotPreprocessors();
        for (SnapshotPreprocessor snapshotPreprocessor : snapshotPreprocessors) {
            snapshotPreprocessingSet.addSnapshotPreprocessor(snapshotPreprocessor);
        }
        // The same registry is passed to the proxy manager and to the instance manager service, so
        // both see the same registered proxies.
        ProxyRegistryImpl registry = new ProxyRegistryImpl();
        InternalProxyService proxyService = new ProxyManagerServiceImpl(this, registry, getResourceAccessManager(), snapshotPreprocessingSet);
        for (ValueFilter valueFilter : options.getProxyValueFilters())
        {
            proxyService.addValueFilter(valueFilter);
        }
        for (PackageURIRemapper uriRemapper : options.getPackageURIRemappers())
        {
            proxyService.addPackageURIRemapper(uriRemapper);
        }
        registerProjectService(ProxyService.class, proxyService);
        registerProjectService(WorkspaceEventDispatcher.class, new WorkspaceEventDispatcherImpl(this));
        // Attaches a ProxyEventListener to the WorkspaceEventDispatcher service type through the
        // project's service registry, right after that type is registered.
        getService(ProjectServiceRegistry.class).addServiceListener(
        		WorkspaceEventDispatcher.class,
                new ProxyEventListener());
        InstanceManagerServiceImpl instanceManagerService = new InstanceManagerServiceImpl(this, registry);
        registerProjectService(InstanceManagerService.class, instanceManagerService);
        // These preprocessors and customizers are added after ProxyManagerServiceImpl has received
        // the same set, so the service sees the additions through that shared object.
        snapshotPreprocessingSet.addSnapshotPreprocessor(new ReferenceSnapshotPreprocessor());
        snapshotPreprocessingSet.addSnapshotPreprocessor(new ProxySnapshotPreprocessor());
        snapshotPreprocessingSet.addDependenciesCustomizer(new ProjectDependenciesCustomizer(this));
        snapshotPreprocessingSet.addDependenciesCustomizer(new LocalDependenciesCustomizer(this));
        // Also adds the containment info object to the preprocessor set.
        initSharePointContainmentProxyInfoManager(snapshotPreprocessingSet);
        // The sharing service is registered under the DecompositionResourceService type.
        registerProjectService(DecompositionResourceService.class, new ProjectSharingServiceImpl(this));
        // Last step, so the resolver is created after every other proxy service is registered.
        initResolveWithProxyCopyCleanSupport();
    }

    /**
     * Makes sure a process-wide runner exists, then registers a resolver owned by this project.
     */
    protected void initResolveWithProxyCopyCleanSupport() {
    	// The global runner is shared by all projects through SingletonServiceRegistry. Only the
    	// first project to get here registers one; later projects reuse it.
    	final GlobalProxyCopyCleanEnabledRunner globalRunner = SingletonServiceRegistry.INSTANCE.getService(GlobalProxyCopyCleanEnabledRunner.class);
    	if(null == globalRunner) {
    		SingletonServiceRegistry.INSTANCE.register(GlobalProxyCopyCleanEnabledRunner.class,
    				new ProxyCopyCleanRunner());
    	}    	
    	// Unlike the global runner, a new resolver is created for each project.
    	ProxyCopyCleanResolver proxyCopyCleanResolver = new ProxyCopyCleanResolver(this);
        registerProjectService(ProxyCopyCleanService.class, proxyCopyCleanResolver);
    }
    
    /**
     * The one containment info object serves both as a project service and as a snapshot
     * preprocessor, so both uses share its state.
     */
    protected void initSharePointContainmentProxyInfoManager(ProxySnapshotConfigurer snapshotPreprocessingSet) {
        SharePointContainmentProxyInfo sharePointContainmentProxyInfoManager = new SharePointContainmentProxyInfo(this);
        registerProjectService(SharePointContainmentService.class, sharePointContainmentProxyInfoManager);
        snapshotPreprocessingSet.addSnapshotPreprocessor(sharePointContainmentProxyInfoManager);
    }

    /**
     * Builds a name from TEMP_DIR, "BinaryData" and the current time in milliseconds; at time
     * 12345 the directory is TEMP_DIR/BinaryData12345.
     */
    protected File calcBinaryRuntimeFilesLocation()
    {
        String binaryTmpLocation = LocalProjectRepository.TEMP_DIR + File.separator + "BinaryData" + System.currentTimeMillis();
        return FileUtil.createTempDir(binaryTmpLocation);
    }

    /**
     * One MultiBinaryStreamStorage backed by the attic directory is registered under both stream
     * service types; doClose later deletes the directory.
     */
    protected void initBinarySupport()
    {
        binaryAtticDir = calcBinaryRuntimeFilesLocation();
        BinaryStreamAttic binaryStreamAttic = new BinaryStreamAttic(binaryAtticDir);
        MultiBinaryStreamStorage centralStreamRepository = new MultiBinaryStreamStorage(this, binaryStreamAttic);
        registerProjectService(ICentralStreamRepository.class, centralStreamRepository);
        registerProjectService(BinaryStreamService.class, centralStreamRepository);
    }

    /**
     * Registers the provider that supplies decomposition project IDs for this primary project.
     */
    protected void initProjectDecompositionIdProvider()
    {
        registerProjectService(IDecompositionProjectIdProvider.class, new PrimaryProjectDecompositionIdProvider(this));
    }
    
	/**
	 * Only for a project that cannot be loaded: it asks the importer for a descriptor and adopts
	 * its ID. With no importer, no descriptor or a null ID, the current ID stays.
	 */
	public void initialize()
	{			
		if (!canLoadProject()) {
			String projectId = importProjectID(findImporter());
			if(projectId != null) {
				setProjectID(projectId);
			}
		}
	}
    
    /**
     * A null importer or descriptor gives null; the descriptor is read at the project's location
     * with a null progress monitor.
     */
    protected String importProjectID(IProjectDataImporter importer) {
		if(importer != null) {
			DecompositionDescriptor descriptor = importProjectDescriptor(importer, getLocationURI(), null);
			if(descriptor != null) {
				return descriptor.getId();
			}
		}
		return null;
	}

    @Override
    public LocalProject getLocalProject()
    {
        return localProject;
    }

    @Override
    public LocalProjectRepository getProjectRepository()
    {
        return (LocalProjectRepository)super.getProjectRepository();
    }

    @Override
    public URI getLocationURI()
    {
        return localProject.getLocationURI();
    }

    public void setLocationURI(URI uri)
    {
        localProject.setLocationURI(uri);
    }

    @Override
    public String getProjectID()
    {
        return localProject.getProjectID();
    }

    public void setProjectID(String id)
    {
        localProject.setProjectID(id);
    }

    public void setName(String name)
    {
        localProject.setName(name);
    }

    public String getName()
    {
        return localProject.getName();
    }

    /**
     * Reconciles the ID with the persisted one before the base class loads, so the base load uses
     * the stored ID.
     */
    @Override
    public void loadProjectSupport(IProgressMonitor monitor)
            throws IOException
    {
        verifyProjectID();
        super.loadProjectSupport(monitor);
    }

    /**
     * Ignores the update context; the delegate does the whole update.
     */
    protected void updateProjectSupport(ProjectUpdateContext projectUpdateContext, IProgressMonitor monitor) throws PersistenceException {
        localProject.update(monitor);
    }

	/**
	 * The features collection and context are ignored; the delegate updates its own feature
	 * resources.
	 */
	protected void updateFeatures(Collection<ProjectFeatureResources> projectFeatures, ProjectUpdateContext context, IProgressMonitor monitor) throws PersistenceException 
	{
		localProject.updateFeatures(monitor);
	}
	
    protected void cleanBinaryRutimeFilesLocation(@Nonnull File binaryRutimeFiles) {
        FileUtil.deleteTree(binaryRutimeFiles);
    }

    /**
     * Work budget of 1000: 500 for the delegate's close, 400 for the base close and 100 for
     * removing the binary directory.
     */
    @Override
	public void doClose(@Nonnull IProgressMonitor monitor)
    {
        try
        {
            monitor.beginTask("do close...", 1000);
            try {
                localProject.close(new SubProgressMonitor(monitor, 500));
            }
            catch (IOException e) {
                // doClose declares no checked exceptions, so ProjectConfigurationException is
                // unchecked here. If the delegate's close fails, the base close and directory
                // cleanup are skipped, but monitor.done still runs.
                throw new ProjectConfigurationException(e.getMessage(), e);
            }
            super.doClose(new SubProgressMonitor(monitor, 400));
            if (binaryAtticDir != null) {
                cleanBinaryRutimeFilesLocation(binaryAtticDir);
            }
            monitor.worked(100);
        } finally {
            monitor.done();
        }
    }

    protected IRollbackExecutor createRollbackExecutor()
        throws PersistenceException
    {
        return new LocalProjectRollbackExecutor(this);
    }

    protected void doSaveFeatureResources(Map<String, Object> saveConfig, IProgressMonitor monitor)
            throws PersistenceException
    {
        localProject.saveFeatureResources(saveConfig, monitor);
    }

    /**
     * Only the monitor is passed on; saveConfig is not used for service resources.
     */
    protected void doSaveServiceResources(Map<String, Object> saveConfig, IProgressMonitor monitor)
        throws PersistenceException
    {
        localProject.saveServiceResources(monitor);
    }

    protected void doSaveDecomposition(Map<String, Object> saveConfig, IProgressMonitor monitor)
            throws PersistenceException
    {
        localProject.saveDecomposition(saveConfig, monitor);
    }

    /**
     * The save executor works on the delegate, not on this object.
     */
    protected ISaveExecutor createSaveExecutor(String updateDescription, Map<String, Object> saveConfig)
        throws PersistenceException
    {
        return new LocalSaveExecutor(localProject, updateDescription, saveConfig);
    }

    /**
     * Returns the live map, not a copy, so entries added through it change URI remapping at once.
     */
    public Map<String, String> getProjectIDMap()
    {
        return projectIDmap;
    }

    public Collection<ResourceInfo> getProjectResources()
    {
        return localProject.getProjectResources();
    }

    /**
     * The project and usage arguments are not used. If the location can be neither loaded nor
     * imported, the method returns without doing anything.
     */
    public void doLoadShallowAttachedProject(LocalAttachedProject project, ProjectUsage usage, IProgressMonitor monitor)
            throws PersistenceException
    {
        if (canLoadProject())
        {
            verifyProjectID();
            doLoad(monitor);
        }
        else if (canImportProject())
        {
           doImport(monitor);
        }
    }

    /**
     * Loads the project when it can be loaded, otherwise imports legacy data.
     */
    @Override
    public void doLoadInternal(IProgressMonitor monitor)
        throws PersistenceException
    {
        // Unlike the shallow variant, there is no canImportProject check here; doImport throws
        // PersistenceException when no importer is found.
        if (canLoadProject())
        {
            verifyProjectID();
            doLoad(monitor);
        }
        else
        {
            doImport(monitor);
        }
    }

    /**
     * The repository picks the importer from this project's location, so the location must be set
     * first.
     */
    protected IProjectDataImporter findImporter()
    {
        return getProjectRepository().findImporter(getLocationURI());
    }

    public boolean canLoadProject()
    {
        return getProjectRepository().canLoadProject(getLocationURI());
    }

    public boolean canImportProject()
    {
        return getProjectRepository().canImportProject(getLocationURI());
    }

    /**
     * Calls the base implementation directly; calling doLoadInternal here would dispatch back to
     * this class's override.
     */
    protected void doLoad(IProgressMonitor monitor)
        throws PersistenceException
    {
        super.doLoadInternal(monitor);
    }

    /**
     * With current ID "p1" and persisted ID "p2", the ID becomes "p2"; a null persisted ID leaves
     * the current one unchanged.
     */
    protected void verifyProjectID()
    {
        String originalId = getProjectID();
        // Use the persisted ID when it is known and differs from the current one.
        String actualProjectId = getActualProjectID();
        if (actualProjectId != null && !originalId.equals(actualProjectId))
        {
            setProjectID(actualProjectId);
        }
    }

    /**
     * Reads the ID stored with the project data through the delegate.
     */
    protected String getActualProjectID()
    {
        return localProject.getPersistedProjectID();
    }

    /**
     * Work budget of 1000: 100 for initialising with an empty set and 900 for the importer.
     */
    protected void doImport(IProgressMonitor monitor)
        throws PersistenceException
    {
        if (monitor == null)
        {
            monitor = new NullProgressMonitor();
        }
        monitor.beginTask("Loading legacy data...", 1000);
        try
        {
            // Set before the import and cleared in finally, so isSeamlessImport is true only
            // during this call.
            setSeamlessImport(true);
            IProjectDataImporter projectImporter = findImporter();
            if (projectImporter != null)
            {
                doInit(Collections.emptySet(), new SubProgressMonitor(monitor, 100));
                // Registered for the length of the import so shallow-import lookups made during it
                // can reach this importer.
                registerImporter(this, projectImporter);
                projectImporter.importToProject(this, new SubProgressMonitor(monitor, 900));
            }
            else
            {
                // No importer for the location: this throws, and the finally block still
                // unregisters and resets the flag.
                throw new PersistenceException("Can not load legacy project " + getName()
                        + " from " + getLocalProject());
            }
        }
        finally
        {
            unregisterImporter(this);
            setSeamlessImport(false);
            monitor.done();
        }
    }

    public boolean isSeamlessImport()
    {
        return seamlessImport;
    }

    public void setSeamlessImport(boolean seamlessImport)
    {
        this.seamlessImport = seamlessImport;
    }

    /**
     * Passes the monitor as given; importProjectID calls this with null.
     */
    protected DecompositionDescriptor importProjectDescriptor(IProjectDataImporter projectImporter, URI projectURI, IProgressMonitor monitor)
    {
        return projectImporter.getDecompositionDescriptor(projectURI, monitor);
    }

    /**
     * Registers the importer associated with the given project for later use.
     * 
     * @param project
     *            - project for which importer will be used
     * @param importer
     *            - importer that will be used later
     */
    public void registerImporter(IProject project, IProjectDataImporter importer)
    {
        projectImporterMap.put(project, importer);
    }

    /**
     * Removing a project that was never registered has no effect on a HashMap.
     */
    public void unregisterImporter(IProject project)
    {
        projectImporterMap.remove(project);
    }

    /**
     * Returns true at the first registered importer that accepts the attached project; with no
     * importers it returns false.
     */
    public boolean canImportShallowOnLoadFromAnyImporter(IAttachedProject project)
    {
        for (Map.Entry<IProject, IProjectDataImporter> entry : projectImporterMap.entrySet())
        {
            if (entry.getValue().canImportShallowOnLoad(entry.getKey(), project))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Works on a copy of the map, so changes made to projectImporterMap during the loop do not
     * affect the iteration.
     */
    public void importShallowOnLoadFromAllImporters(IAttachedProject project, IProgressMonitor monitor)
        throws PersistenceException
    {
        if (monitor == null)
        {
            monitor = new NullProgressMonitor();
        }
        Map<IProject, IProjectDataImporter> importers;
        if (projectImporterMap.isEmpty())
        {
            importers = Collections.emptyMap();
        }
        else
        {
            importers = new HashMap<IProject, IProjectDataImporter>(projectImporterMap);
        }
        // Each importer gets 100 work units; with three importers the total is 300, and those that
        // decline still report their 100 as done.
        monitor.beginTask("Looking for minimum data alternatively...", importers.size() * 100);
        try
        {
            for (Map.Entry<IProject, IProjectDataImporter> entry : importers.entrySet())
            {
                IProjectDataImporter importer = entry.getValue();
                IProject importingProject = entry.getKey();
                if (importer.canImportShallowOnLoad(importingProject, project))
                {
                    importer.importShallowOnLoad(importingProject, project, new SubProgressMonitor(monitor, 100));
                }
                else
                {
                    monitor.worked(100);
                }
            }
        }
        finally
        {
            monitor.done();
        }
    }

    /**
     * Runs only the importer registered for the given project, and only if it accepts the attached
     * project. If none is registered, it logs a warning instead of throwing.
     */
    public void importShallowOnLoad(IProject project, IAttachedProject attached, IProgressMonitor monitor)
        throws PersistenceException
    {
        if (monitor == null)
        {
            monitor = new NullProgressMonitor();
        }
        Map<IProject, IProjectDataImporter> importers;
        if (projectImporterMap.isEmpty())
        {
            importers = Collections.emptyMap();
        }
        else
        {
            importers = new HashMap<IProject, IProjectDataImporter>(projectImporterMap);
        }
        // The total counts every registered importer at 100 each, while at most one importer runs
        // here.
        monitor.beginTask("Looking for minimum data alternatively...", importers.size() * 100);
        try
        {
            IProjectDataImporter importer = importers.get(project);
            if (importer != null)
            {
                if (importer.canImportShallowOnLoad(project, attached))
                {
                    importer.importShallowOnLoad(project, attached, new SubProgressMonitor(monitor, 100));
                }
            }
            else
            {
                LOGGER.warn("Importer for imported project " + project + ", uri: " + project.getLocationURI() +
                    " not found");
            }
        }
        finally
        {
            monitor.done();
        }
    }
}
