/*
 * Serves as the shared base of a project: the constructor fills a per-project service registry
 * (projectServices) from built-in classes and from the IProjectConfigurator factories, and
 * announces each registration on the service bus. The lifecycle operations (init, load, import,
 * install and uninstall of features, save, update, rollback, unload) follow one pattern. Each
 * sizes a progress budget from the listener count, fires a PRE project event and does its work.
 * Most then save mounts through MountHelper in a finally block, and each fires POST on success or
 * FAILED otherwise. The projectAvailable flag, set by setState, gates this lifecycle: init
 * requires it false, while save and update require it true. The decomposition model must be
 * available before name, description or ID can be read.
 */
package com.quadalin.ci.persistence.spi;

import com.quadalin.ci.metamodel.project.DataSection;
import com.quadalin.ci.persistence.CallbackEventType;
import com.quadalin.ci.persistence.IAttachedProject;
import com.quadalin.ci.persistence.IPrimaryProject;
import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.IProjectRepository;
import com.quadalin.ci.persistence.IProjectResourceManager;
import com.quadalin.ci.persistence.IResourceDescriptor;
import com.quadalin.ci.persistence.IUpdateAdvisor;
import com.quadalin.ci.persistence.PersistenceException;
import com.quadalin.ci.persistence.PersistenceRuntimeException;
import com.quadalin.ci.persistence.ProjectAllocationException;
import com.quadalin.ci.persistence.ProjectConfigurationException;
import com.quadalin.ci.persistence.ProjectDescriptor;
import com.quadalin.ci.persistence.ProjectEvent;
import com.quadalin.ci.persistence.ProjectEventType;
import com.quadalin.ci.persistence.ProjectListener;
import com.quadalin.ci.persistence.ProjectState;
import com.quadalin.ci.persistence.resources.reshare.ProjectReshareManager;
import com.quadalin.ci.persistence.internal.SharePointTracker;
import com.quadalin.ci.persistence.extraction.ReachabilityService;
import com.quadalin.ci.persistence.importers.ImportProjectAttachmentConfiguration;
import com.quadalin.ci.persistence.events.ProjectServiceDispatcher;
import com.quadalin.ci.persistence.internal.FeatureListenerDispatcher;
import com.quadalin.ci.persistence.internal.UsageProjectMap;
import com.quadalin.ci.persistence.handlers.dependency.DependencyPublisherImpl;
import com.quadalin.ci.persistence.internal.ResourceDescriptor;
import com.quadalin.ci.persistence.internal.ProjectUsageRegistry;
import com.quadalin.ci.persistence.access.load.FeatureOperation.FeatureOperationType;
import com.quadalin.ci.persistence.access.load.ProjectMountManager;
import com.quadalin.ci.persistence.internal.TypedRegistry;
import com.quadalin.ci.persistence.internal.ResourceAccessManager;
import com.quadalin.ci.persistence.personaldata.CurrentUserUtil;
import com.quadalin.ci.persistence.internal.ProjectFeatureRegistryImpl;
import com.quadalin.ci.persistence.internal.ProjectAccessModeControllerImpl;
import com.quadalin.ci.persistence.options.SharingService;
import com.quadalin.ci.persistence.options.DataSectionResourceListener;
import com.quadalin.ci.persistence.options.CachingProxySharePointManagerProvider;
import com.quadalin.ci.persistence.internal.ProjectEventImpl;
import com.quadalin.ci.persistence.internal.ImportFeaturesEventImpl;
import com.quadalin.ci.persistence.internal.InstallOrUninstallFeaturesEventImpl;
import com.quadalin.ci.persistence.internal.MultiProjectEventImpl;
import com.quadalin.ci.persistence.internal.ProjectAttachOrDettachEventImpl;
import com.quadalin.ci.persistence.internal.DataSectionManager;
import com.quadalin.ci.persistence.mountpoints.util.MountHelper;
import com.quadalin.ci.persistence.detach.task.ProjectUpdateService;
import com.quadalin.ci.persistence.extraction.ProjectExtractor;
import com.quadalin.ci.persistence.handlers.dependency.DependencyPublisher;
import com.quadalin.ci.persistence.personaldata.PersonalDependencyValidator;
import com.quadalin.ci.persistence.proxyinternal.ProxyManager;
import com.quadalin.ci.persistence.reachability.ProjectGraphs;
import com.quadalin.ci.persistence.options.SharePointCleanupListener;
import com.quadalin.ci.persistence.access.load.MountingCoordinator;
import com.quadalin.ci.persistence.access.load.ProjectMountingServiceImpl;
import com.quadalin.ci.persistence.decomposition.IProjectExtractionService;
import com.quadalin.ci.persistence.decomposition.IProjectJoiningService;
import com.quadalin.ci.persistence.features.FeatureDependencyException;
import com.quadalin.ci.persistence.features.IProjectFeature;
import com.quadalin.ci.persistence.features.IProjectFeatureDescriptor;
import com.quadalin.ci.persistence.features.IProjectFeatureHandler;
import com.quadalin.ci.persistence.features.IProjectFeatureHandlerService;
import com.quadalin.ci.persistence.importers.IProjectDataProvider;
import com.quadalin.ci.persistence.mounting.IProjectMountingService;
import com.quadalin.ci.persistence.proxy.ProxyService;
import com.quadalin.ci.persistence.services.IProjectService;
import com.quadalin.ci.persistence.sharing.IObjectLevelSharingManagerFactory;
import com.quadalin.ci.persistence.sharing.IProjectSharingManager;
import com.quadalin.ci.persistence.spi.binary.IBinarySynchronizationService;
import com.quadalin.ci.persistence.spi.decomposition.IProjectUsageManager;
import com.quadalin.ci.persistence.spi.decomposition.IReverseProjectUsageManager;
import com.quadalin.ci.persistence.spi.decompositionversion.DecompositionVersionUtility;
import com.quadalin.ci.persistence.spi.events.ComplexOperationEventType;
import com.quadalin.ci.persistence.spi.events.IComplexOperationEvent;
import com.quadalin.ci.persistence.spi.events.IComplexOperationEventService;
import com.quadalin.ci.persistence.spi.features.FeatureInitializer;
import com.quadalin.ci.persistence.spi.features.IProjectFeatureRegistry;
import com.quadalin.ci.persistence.spi.features.dependency.IProjectDependenciesPublisher;
import com.quadalin.ci.persistence.spi.features.dependency.SubscriptionType;
import com.quadalin.ci.persistence.spi.importers.IProjectStructureProvider;
import com.quadalin.ci.persistence.spi.importers.IProjectStructureProvider.IProjectAttachment;
import com.quadalin.ci.persistence.spi.interceptor.IProjectInterceptor;
import com.quadalin.ci.persistence.spi.interceptor.IProjectInterceptor.ProjectInterceptorType;
import com.quadalin.ci.persistence.spi.mounting.IMountingEventsDispatcher;
import com.quadalin.ci.persistence.spi.mounting.MountPointDependenciesProvider;
import com.quadalin.ci.persistence.spi.sharing.IProjectSharePointsTracker;
import com.quadalin.ci.persistence.util.ProjectUtil;
import com.quadalin.ci.persistence.versioning.Versioning;
import com.quadalin.ci.services.SingletonServiceDiscovery;
import com.quadalin.ci.services.ServicesRegistry;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.CheckForNull;
import javax.annotation.Nonnull;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.emf.cdo.eresource.CDOResource;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;

/**
 * Subclasses supply the save and rollback executors, the per-project saving of feature and service
 * resources, and getProjectResources. They may override the empty hooks
 * initEPackageEObjectService, updateProjectSupport, updateFeatures and doSaveDecomposition. The
 * constructor calls the overridable init methods, so an override runs before the subclass's own
 * fields are initialized.
 */
public abstract class AbstractProject implements IProjectInternal {

    private static final Logger LOGGER = Logger.getLogger(AbstractProject.class);
	/**
	 * Interceptors are grouped by ProjectInterceptorType; intercept runs the group for one type.
	 * This class runs PRE_SAVE interceptors in executePreSaveRoutines and POST_UPDATE interceptors
	 * in internalBasicUpdate.
	 */
	private InterceptorController<IProject, ProjectInterceptorType> projectInterceptorController = new InterceptorController<IProject, ProjectInterceptorType>();

    /**
     * Service bus event types whose payload is a ServiceNewAndOldValue: SERVICE_REGISTERED is
     * fired by registerProjectService, RESOURCE_SET by setResourceSet and URI_MAPPER by
     * setUriMapper.
     */
    public static final ServiceEventType SERVICE_REGISTERED_EVENT_TYPE = new ServiceEventTypeImpl("SERVICE_REGISTERED",
			AbstractProject.class);
	public static final ServiceEventType RESOURCE_SET_EVENT_TYPE = new ServiceEventTypeImpl("RESOURCE_SET",
			AbstractProject.class);
	public static final ServiceEventType URI_MAPPER_EVENT_TYPE = new ServiceEventTypeImpl("URI_MAPPER",
			AbstractProject.class);
	/**
	 * Fired with a null payload: FEATURE_RESOURCES_LOADED after features are read in
	 * doLoadInternal, and FEATURE_RESOURCES_UPDATED after features are updated in doUpdate.
	 */
	public static final ServiceEventType FEATURE_RESOURCES_LOADED_EVENT_TYPE = new ServiceEventTypeImpl(
			"FEATURE_RESOURCES_LOADED", AbstractProject.class);
    public static final ServiceEventType FEATURE_RESOURCES_UPDATED_EVENT_TYPE = new ServiceEventTypeImpl(
            "FEATURE_RESOURCES_UPDATED", AbstractProject.class);
	/**
	 * Fired by publishProjectSaveDependencies during each project's doSave, whether or not a
	 * dependency publisher is registered.
	 */
	public static final ServiceEventType PROJECT_SAVE_DEPENDENCIES_PUBLISHED_EVENT_TYPE = new ServiceEventTypeImpl(
			"PROJECT_SAVE_DEPENDENCIES_PUBLISHED", AbstractProject.class);

    public static final ServiceEventType PROJECT_ID_EVENT_TYPE = new ServiceEventTypeImpl("PROJECT_ID",
            AbstractProject.class);

    /**
     * Holds the ProjectListener list. Its listener count also sets the progress budgets of the
     * lifecycle methods through getListenerTicks and getListenerCount. The constructor appends a
     * FeatureListenerDispatcher to it.
     */
    protected ProjectEventSupport projectEventSupport = new ProjectEventSupport();

    /**
     * Holds the installed feature instances. It is handed to the FeatureInitializer at
     * construction, and dropFeatures empties it on unload.
     */
    protected final IProjectFeatureRegistry featureRegistry = new ProjectFeatureRegistryImpl();

	/**
	 * Maps a service type to its instance. registerProjectService writes to it and fires an event,
	 * and getService reads it. The FeatureInitializer is stored here directly with putService, so
	 * its registration fires no event.
	 */
	protected final ProjectServiceRegistry projectServices = new ProjectServiceRegistry();

	/**
	 * Global services
	 */
	protected final TypedRegistry<Object> globalServices = new TypedRegistry<Object>();

    /**
     * Required and set once in the constructor; personal resource URIs and getProjectDescriptor
     * read from it.
     */
    private IProjectRepository projectRepository;

    /**
     * Null until setUriMapper is called. The registered IResourceUriMapperService throws
     * IllegalStateException while it is null. The direct URI methods of this class and
     * getFeatureResources dereference it without a check.
     */
    private IResourceUriMapper uriMapper;

	/**
	 * Created by the configurator in the constructor. Name, description and project ID are read
	 * from its decomposition project, and install, load and unload of project support delegate to
	 * it.
	 */
	private DecompositionModelService decompositionModel;

    /**
     * Not set by the constructor; it must be provided with setProjectManager before attaching,
     * importing structure, or loading, updating or unloading attached projects, since those calls
     * dereference it.
     */
    private ProjectDecompositionManager projectManager;

    /**
     * Stays null until setResourceSet is called; unloadProjectSupport and unloadFeatureResources
     * read its resource list and need it set.
     */
    private ResourceSet resourceSet = null;

	/** Is project installed after calling #init in the resource set */
	private boolean projectAvailable;

    /**
     * Cleared for every project whose save commit succeeds in internalSaveProjects. While it is
     * true, getLoadedFrom returns null and canUpdate returns false.
     */
    private boolean isNew;

	/** The configurations is set only once. */
	private IProjectConfigurator configurator;

    /**
     * True only while internalBasicUpdate runs. It is set before PRE_UPDATE is fired and reset in
     * the finally block, so it is false again even when the update throws.
     */
    private boolean updating = false;

    /**
     * Receives callback events; pre-save fires SAVE_LATEST_VERSION through it for every project
     * being saved.
     */
    private CallbackProjectSupport callbackSupport = new CallbackProjectSupport();

    /**
     * Declared before accessController because that field's initializer passes this bus in. Java
     * runs field initializers in textual order, so moving this field below it would hand over
     * null.
     */
    protected ServiceBusSupportImpl serviceBusSupport = new ServiceBusSupportImpl();

    protected final IProjectAccessModeController accessController = new ProjectAccessModeControllerImpl(this, serviceBusSupport);

    /**
	 * Init configurator and project repository for this project.
	 * 
	 * @param repository
	 * @param isNew
	 */
	protected AbstractProject(IProjectRepository repository, boolean isNew, IProjectConfigurator configurator) {

		//if project repository is null then fail
		if (repository == null) {
			// A null repository is rejected before anything is stored, so no half-built project
			// registers services.
			throw new NullPointerException("Project repository can not be null");
		}

		// The repository and configurator are stored before the init steps because
		// initSharingSupport, initDecompositionModelSupport, initFeatureDecompositionManagement
		// and initPartitioningSupport call configurator factories. A null configurator fails there
		// with a NullPointerException.
		this.projectRepository = repository;
		this.configurator = configurator;
        setNew(isNew);

        // Each registerProjectService call fires SERVICE_REGISTERED on the bus at once. Bus
        // listeners added by later steps, such as the DataSectionResourceListener in
        // initResourceAccessTracker, do not see the registrations made before them, so the order
        // of these steps decides who observes what.
        registerProjectService(IProjectAccessModeController.class, accessController);

        initProjectEventDispatcher();

        initProjectUsageManager();

        initUriMapperService();

        initDecompositionModelSupport();

        initFeatureDecompositionManagement();

        initSharingSupport();

        //register the basic mounting support since it does not need installation
        initMountingSupport();

        initFeatureNotificationSupport();

        //register the proxy share points dispatcher since it does not need installation
        initProxySharePointsSupport();

        // resource access tracker
        initResourceAccessTracker();

        initProjectDependenciesPublisher();

        initReferencedProjectsResharer();

        //register the EPackage EObject URI tracker
        initEPackageEObjectService();
	}

	/**
	 * @return the resourceSet
	 */
	@Override
	public final ResourceSet getResourceSet() {
		// Returns null until setResourceSet has been called.
		return resourceSet;
	}

    /**
     * @param resourceSet the resourceSet to set
     */
    public final void setResourceSet(ResourceSet resourceSet) {

        // The previous set is kept so the RESOURCE_SET event carries both values. Setting the same
        // set again still fires an event, because no equality check is made.
        ResourceSet oldResourceSet = this.resourceSet;
        this.resourceSet = resourceSet;

        ServiceNewAndOldValue value = new ServiceNewAndOldValue(resourceSet, oldResourceSet);
        ServiceBusEventImpl event = new ServiceBusEventImpl(this, RESOURCE_SET_EVENT_TYPE, value);
        getProjectServiceEventBus().fireEvent(event);
    }

	/**
	 * Get configurator.
	 * 
	 * @return the configurator
	 */
	protected final IProjectConfigurator getConfigurator() {
		return configurator;
	}

	/**
	 * @param uriMapper
	 */
	public final void setUriMapper(IResourceUriMapper uriMapper) {

		// Same pattern as setResourceSet. getServiceBusSupport and getProjectServiceEventBus
		// return the same bus object, so both events reach the same listeners.
		IResourceUriMapper oldUriMapper = this.uriMapper;
		this.uriMapper = uriMapper;

		ServiceNewAndOldValue value = new ServiceNewAndOldValue(uriMapper, oldUriMapper);
		ServiceBusEventImpl event = new ServiceBusEventImpl(this, URI_MAPPER_EVENT_TYPE, value);

		getServiceBusSupport().fireEvent(event);
	}

	/**
	 * @return the uriMapper
	 */
	public final IResourceUriMapper getUriMapper() {
		return uriMapper;
	}

	/**
	 * Register publisher of the dependencies between features.
	 */
    protected void initProjectDependenciesPublisher() {
		// DependencyPublisherImpl is registered under the interface, and
		// publishProjectSaveDependencies casts the lookup result back to DependencyPublisher.
		// Replacing this registration with another implementation would break that cast.
		registerProjectService(IProjectDependenciesPublisher.class, new DependencyPublisherImpl(this));
    }

	protected void initReferencedProjectsResharer() {
		// The resharer is started with this project while construction is still in progress, so it
		// sees only the services registered so far.
		ProjectReshareManager.start(this);
    }

    protected void initResourceAccessTracker() {
        // The listener watches the service bus. It is added after the access, dispatcher, usage,
        // URI, decomposition, feature, sharing, mounting and proxy registrations, so it only
        // receives events fired from here on.
        getProjectServiceEventBus().addListener(new DataSectionResourceListener(this));
    }

    /**
	 * Initialize project event dispatcher.
	 */
	protected void initProjectEventDispatcher() {
		ProjectServiceDispatcher dispatcher = new ProjectServiceDispatcher(this);
		// The type key is the events-package ProjectServiceRegistry, which is a different class
		// from the ProjectServiceRegistry type of the projectServices field; hence the fully
		// qualified name.
		registerProjectService(com.quadalin.ci.persistence.events.ProjectServiceRegistry.class, dispatcher);
	}

    /**
	 * Initialize sharing support for proxy resources.
	 */
	protected void initProxySharePointsSupport() {
		// The caching provider is registered as the SharingService for proxy share points.
		CachingProxySharePointManagerProvider provider = new CachingProxySharePointManagerProvider(this);
		registerProjectService(SharingService.class, provider);
	}

	/**
	 * Initialize project usage manager.
	 */
	protected void initProjectUsageManager() {
		// One UsageProjectMap instance is registered under all three types, so the forward and
		// reverse usage views share the same state. updateMountedSharePoints reads getUsedBy
		// through the reverse interface.
		UsageProjectMap usageManager = new UsageProjectMap(this, getServiceBusSupport());
		registerProjectService(IProjectUsageManager.class, usageManager);
		registerProjectService(IReverseProjectUsageManager.class, usageManager);
		registerProjectService(ProjectUsageRegistry.class, usageManager);
	}

	/**
	 * Register resource URI mapper service.
	 */
	protected void initUriMapperService() {
		// The anonymous service reads the uriMapper field on every call rather than capturing it,
		// so a mapper set later by setUriMapper is used at once. Each method copies the field into
		// a local before checking, so the null test and the call use the same mapper.
		IResourceUriMapperService uriMapperService = new IResourceUriMapperService() {
			@Override
			public IProject getProject() {
                return AbstractProject.this;
			}

			@Override
			public URI getResourceURI(String namespace, String resourceName) {

				IResourceUriMapper mapper = uriMapper;

				// Until setUriMapper has run, every lookup through this service throws
				// IllegalStateException rather than a NullPointerException.
				if (mapper == null) {
					throw new IllegalStateException();
				}

				return mapper.getResourceURI(namespace, resourceName);
			}

			@Override
			public URI getPersonalResourceURI(String userID, String namespace, String resourceName) {

				IResourceUriMapper mapper = uriMapper;

				if (mapper == null) {
					throw new IllegalStateException();
				}

				return mapper.getPersonalResourceURI(userID, namespace, resourceName);
			}

			@Override
			public ResourceInfo getResourceInfo(URI resourceURI) {

				IResourceUriMapper mapper = uriMapper;

				if (mapper == null) {
					throw new IllegalStateException();
				}

				return mapper.getResourceInfo(resourceURI);
			}
		};

		registerProjectService(IResourceUriMapperService.class, uriMapperService);
	}

	/**
	 * Install sharing support.
	 */
	protected void initSharingSupport() {

		// The share point tracker is registered first. The configurator-made sharing manager and
		// object-level sharing factory receive the bus, and the cleanup listener is installed
		// last, after those three services exist.
		SharePointTracker sharePointTracker = new SharePointTracker(this);
		registerProjectService(IProjectSharePointsTracker.class, sharePointTracker);

		registerProjectService(IProjectSharingManager.class, configurator.createProjectSharingManager(this,
				serviceBusSupport));
		registerProjectService(IObjectLevelSharingManagerFactory.class,
				configurator.createObjectLevelSharingManagerFactory(this, serviceBusSupport));
		SharePointCleanupListener.install(this);
	}

    protected void initMountingSupport() {

        // The mounting service is its own object. One ProjectMountManager is registered under
        // MountingCoordinator, IMountingEventsDispatcher and MountPointDependenciesProvider.
        // getProjectMountingManger casts the MountingCoordinator lookup back to
        // ProjectMountManager, which depends on this registration.
        ProjectMountingServiceImpl mountingService = new ProjectMountingServiceImpl(this);
		registerProjectService(
				IProjectMountingService.class, mountingService
		);
        ProjectMountManager mountManager = new ProjectMountManager(this);
		registerProjectService(
				MountingCoordinator.class, mountManager
        );
        registerProjectService(IMountingEventsDispatcher.class, mountManager);
		registerProjectService(MountPointDependenciesProvider.class, mountManager);
	}

    /**
	 * Install project partitioning support.
	 * 
	 * @param isPrimary
	 */
	protected void initPartitioningSupport(boolean isPrimary) {
		// The constructor does not call this, so the extraction and joining services exist only
		// once a subclass calls it with the primary flag. The joiner comes from the configurator
		// and gets the bus.
		ProjectExtractor extractor = new ProjectExtractor(this, isPrimary);

		registerProjectService(
				IProjectExtractionService.class, extractor);

		IProjectJoiningService joiner = configurator.createProjectJoiningService(this, serviceBusSupport);

		registerProjectService(
				IProjectJoiningService.class, joiner);
	}

	/**
	 * Register feature events listener.
	 */
	protected void initFeatureNotificationSupport() {

		FeatureListenerDispatcher featureListener = new FeatureListenerDispatcher(this, getServiceBusSupport());

		// The feature dispatcher is added with addListenerInEnd, whereas project listeners added
		// later through addProjectListener go through addListener.
		projectEventSupport.addListenerInEnd(featureListener);
	}

    /**
     * Empty by default.
     */
    protected void initEPackageEObjectService() {
    }

    protected void initDecompositionModelSupport() {

		// The model service is kept in a field and also registered under IDecompositionModel,
		// which updateCIVersionInDecomposition looks up during save.
		decompositionModel = configurator.createDecompositionModelService(this, serviceBusSupport);
		registerProjectService(IDecompositionModel.class, decompositionModel);

		// The data section manager registered here is what getManagedResources and
		// getResourceDescriptor depend on; without it, getManagedResources throws
		// IllegalStateException.
		DataSectionManager resourceManager = configurator.createDataSectionManager(this, serviceBusSupport);
		registerProjectService(IDataSectionManager.class, resourceManager);
	}

	protected void initFeatureDecompositionManagement() {

		// The initializer receives the featureRegistry field and the bus. It is stored with
		// putService instead of registerProjectService, so no SERVICE_REGISTERED event is fired
		// for it.
		FeatureInitializer manager = configurator.createFeatureInitializer(this, featureRegistry, serviceBusSupport);

		projectServices.putService(FeatureInitializer.class, manager);
	}

	/**
	 * Reliable because feature decomposition support is always installed <br>
	 */
	protected FeatureInitializer getFeatureInitializer() {
		// The cast holds because the constructor always stores a FeatureInitializer under this key
		// before any lifecycle method can run.
		return (FeatureInitializer) projectServices.getService(FeatureInitializer.class);
	}

    public void setProjectManager(ProjectDecompositionManager projectManager) {
        this.projectManager = projectManager;
    }

    public ProjectDecompositionManager getProjectManager() {
        return projectManager;
    }

	/**
	 * Installs engines which do not require loading data, just created resources.
	 */
	public void installProjectSupport(IProgressMonitor monitor) {
		// Only the decomposition engine is installed at this stage; features are installed
		// afterwards by doInit.
		installDecomposition(monitor);
	}

	/**
	 * If exist resource access manager then this operation register project in the resource access manager services.
	 */
    public void registerProjectInResourceAccessManager() {
        // The manager comes from the primary project, so a project with no primary project is not
        // registered anywhere.
        ResourceAccessManager resourceAccessManager = getResourceAccessManager();
		if (resourceAccessManager != null) {
			resourceAccessManager.registerProject(this);
		}
	}

	public void loadProjectSupport(IProgressMonitor monitor) throws IOException {
		// The decomposition is loaded first, with a null monitor rather than the given one. The
		// project is registered with the resource access manager only after that load succeeds.
		loadDecomposition(null);
        registerProjectInResourceAccessManager();
	}

	public void unloadProjectSupport(IProgressMonitor monitor) {
		unloadDecomposition(null);

        // After the decomposition is unloaded, service resources that are not CDO resources and
        // are no longer loaded are removed from the resource set. Loaded resources and every CDO
        // resource stay in it. The resource set must already be set.
        EList<Resource> resources = getResourceSet().getResources();
        for (Resource resource : getServiceResources()) {
			if (resource instanceof CDOResource) {
				continue;
			}

            if (!resource.isLoaded()) {
				resources.remove(resource);
			}
		}
	}

	/**
	 * Installs decomposition engine.
	 * 
	 * @param monitor
	 */
	public void installDecomposition(IProgressMonitor monitor) {
		// Install, load and unload are passed straight to the decomposition model service created
		// in the constructor.
		decompositionModel.install(monitor);
	}

    /**
	 * Loads decomposition engine.
	 * 
	 * @param monitor
	 * @throws IOException
	 */
	public void loadDecomposition(IProgressMonitor monitor) throws IOException {
		decompositionModel.load(monitor);
	}

	public void unloadDecomposition(IProgressMonitor monitor) {
		decompositionModel.unload(monitor);
	}

	/**
	 * Initializes a project from scratch, creating a new one.
	 */
	public final void init(Set<String> features, IProgressMonitor monitor) throws PersistenceException {

		// init runs only on a project that is not yet available; calling it on an available
		// project throws IllegalStateException before any event is fired.
		checkState(false);

		if (monitor == null) {
			monitor = new NullProgressMonitor();
		}

		// The budget reserves pre for PRE_INIT, 8*pre for doInit, pre for saving mounts, post for
		// POST_INIT and failed for FAILED_INIT, plus a second failed share that is never consumed.
		// With 2 listeners, pre = post = 200 and failed = 2, so the total is 2+200+1600+200+200+2
		// = 2204.
		int preTicks = getListenerTicks();
		int postTicks = preTicks;
		int failedTicks = getListenerCount();

		monitor.beginTask("Initializing project...", failedTicks + preTicks + 8 * preTicks + preTicks + postTicks
				+ failedTicks);

		boolean success = false;

		try {
			boolean initialized = false;
			try {
				// PRE_INIT is fired while the project is still unavailable, so listeners see it
				// before its global services are published.
				fireEvent(ProjectEventType.PRE_INIT, new SubProgressMonitor(monitor, preTicks));

				//load/install tasks
				setState(true);

				//load/install tasks are separated
				if (this instanceof IAttachedProject) {
					((AbstractAttachedProject) this).setProjectState(ProjectState.Loaded);
				}

				// doInit installs project support and then the requested features.
				doInit(features, new SubProgressMonitor(monitor, 8 * preTicks));

				initialized = true;
			} finally {
				// Only primary projects save their mounts here. This happens even if doInit threw,
				// and initialized tells MountHelper which case applies.
				if (this instanceof IPrimaryProject) {
					MountHelper.saveMounts(this, initialized, new SubProgressMonitor(monitor, preTicks));
				}
			}

			// POST_INIT is fired only after the mounts are saved; if it throws, success stays
			// false and the failure path below runs.
			fireEvent(ProjectEventType.POST_INIT, new SubProgressMonitor(monitor, postTicks));

			//installation has ended with success
			success = true;

		} finally {

			// On failure, FAILED_INIT is fired first, the monitor is closed, and then the state is
			// rolled back: setState(false) unregisters the global services and an attached project
			// returns to NotLoaded.
			if (!success) {
				fireEvent(ProjectEventType.FAILED_INIT, new SubProgressMonitor(monitor, failedTicks));
			}

			monitor.done();

			if (!success) {
				setState(false);

				// load/install tasks are separated
				if (this instanceof IAttachedProject) {
					((AbstractAttachedProject) this).setProjectState(ProjectState.NotLoaded);
				}
			}
		}
	}

	public void doInit(Set<String> enabledFeatures, IProgressMonitor monitor) throws PersistenceException {

		// The 1000 ticks are split evenly between installing project support and installing
		// features.
		monitor.beginTask("", 1000);

		try {
			installProjectSupport(new SubProgressMonitor(monitor, 500));

			// installFeatures fires its own PRE, POST and FAILED install events and saves mounts
			// itself, so a feature failure shows up both there and as FAILED_INIT.
			installFeatures(enabledFeatures, new SubProgressMonitor(monitor, 500));
		} finally {
			monitor.done();
		}
	}

	/**
	 * Loads a project.
	 * @param monitor
	 */
	public void doLoadInternal(IProgressMonitor monitor) throws PersistenceException {

		if (monitor == null) {
			monitor = new NullProgressMonitor();
		}

		// 24 * 100 = 2400 ticks: 200 proxy flush, 700 project support, 200 features, 100
		// reachability, 1000 attached projects and 200 proxy compaction add up to 2400.
		int count = 24;
		monitor.beginTask("Loading project...", count * 100);

		try {
			// Proxies are flushed before anything is loaded and compacted only after the attached
			// projects are loaded.
			beforeLoadForProxyService(new SubProgressMonitor(monitor, 200));
			loadProjectSupport(new SubProgressMonitor(monitor, 700));

			loadFeatures(new SubProgressMonitor(monitor, 200));

			// Bus listeners learn that feature resources are loaded before reachability is updated
			// and before attached projects are loaded.
			ServiceBusEventImpl event = new ServiceBusEventImpl(this, FEATURE_RESOURCES_LOADED_EVENT_TYPE, null);
			serviceBusSupport.fireEvent(event);

			updateManualReachabilytyAfterLoad(new SubProgressMonitor(monitor, 100));

			loadAttachedProjects(new SubProgressMonitor(monitor, 1000));

			afterLoadForProxyService(new SubProgressMonitor(monitor, 200));
		} catch (IOException e) {
			// IOException from the load steps is wrapped, so callers only ever see
			// PersistenceException.
			throw new PersistenceException(e);
		} finally {
			monitor.done();
		}
	}

	protected void updateManualReachabilytyAfterLoad(IProgressMonitor monitor) {
		try {
			monitor.beginTask("", 100);

			if (this instanceof IAttachedProject) {
				// Only attached projects update reachability, and they are expected to have a
				// ReachabilityService registered, since the result is used without a null check.
				ReachabilityService reachabilityService = getService(ReachabilityService.class);
				reachabilityService.addReachability();
			}
		} finally {
			monitor.done();
		}
	}

	protected final void beforeLoadForProxyService(IProgressMonitor monitor) throws IOException {
		// The ProxyService lookup is cast to ProxyManager. When no proxy service is registered,
		// the monitor is just closed so its ticks still count as done.
		ProxyManager proxies = (ProxyManager) getService(ProxyService.class);

		if (proxies != null) {
			proxies.flush(monitor);
		} else {
			monitor.done();
		}
	}

	protected final void afterLoadForProxyService(IProgressMonitor monitor) throws IOException {
		ProxyManager proxies = (ProxyManager) getService(ProxyService.class);

		if (proxies != null) {
			proxies.compact(monitor);
		} else {
			monitor.done();
		}
	}

	@CheckForNull
    protected ResourceAccessManager getResourceAccessManager() {
        // The primary project found for this project is cast to the internal interface to reach
        // its resource access manager; null is returned when there is no primary project.
        IPrimaryProjectInternal primaryProject = (IPrimaryProjectInternal) ProjectUtil.getPrimaryProject(this);
		if (primaryProject != null) {
			return primaryProject.getResourceAccessManager();
		}

		return null;
	}

	public void doUnload(IProgressMonitor monitor) {

		if (monitor == null) {
			monitor = new NullProgressMonitor();
		}

		// The 900 ticks go in equal thirds. Features are removed from the registry first, then the
		// managed resources are unloaded, then project support is unloaded.
		monitor.beginTask("", 900);

		try {
			dropFeatures(new SubProgressMonitor(monitor, 300));

			unloadFeatureResources(new SubProgressMonitor(monitor, 300));

			unloadProjectSupport(new SubProgressMonitor(monitor, 300));
		} finally {
			monitor.done();
		}
	}

	/**
	 * On rollback the proxy manager's changes are rolled back; without a proxy service only the
	 * monitor is closed.
	 */
	protected void afterUnloadForProxyService(IProgressMonitor monitor) throws IOException {
		ProxyManager proxies = (ProxyManager) getService(ProxyService.class);

		if (proxies != null) {
			proxies.rollback(monitor);
		} else {
			monitor.done();
		}
	}

	/**
	 * Proxies are saved before an update; doUpdate calls this first, and the matching
	 * afterUpdateForProxyService unloads them in its finally block.
	 */
	protected void beforeUpdateForProxyService(IProgressMonitor monitor) {
		ProxyManager proxies = (ProxyManager) getService(ProxyService.class);

		if (proxies != null) {
			proxies.saveAll(monitor);
		} else {
			monitor.done();
		}
	}

	protected void afterUpdateForProxyService(IProgressMonitor monitor) {
		ProxyManager proxies = (ProxyManager) getService(ProxyService.class);

		if (proxies != null) {
			proxies.unloadAll(monitor);
		} else {
			monitor.done();
		}
	}

	/**
	 * Proxies are committed before an unload; as with the other hooks, a missing proxy service
	 * just closes the monitor.
	 */
	protected void beforeUnloadForProxyService(IProgressMonitor monitor) throws IOException {
		ProxyManager proxies = (ProxyManager) getService(ProxyService.class);

		if (proxies != null) {
			proxies.commit(monitor);
		} else {
			monitor.done();
		}
	}

	/**
	 * Unloads all managed resources.
	 * 
	 * @param monitor
	 */
	public void unloadFeatureResources(IProgressMonitor monitor) {
        // Every managed resource is unloaded, but only non-CDO resources are also removed from the
        // resource set. This differs from unloadProjectSupport, which removes only resources that
        // are not loaded.
        Collection<Resource> resourcesToDrop = getManagedResources();

		EList<Resource> resources = getResourceSet().getResources();

        for (Resource resource : resourcesToDrop) {
			// unload all resources
			resource.unload();

			if (resource instanceof CDOResource) {
				continue;
			}

            //only non-cdo resources are removed from the resource set
			resources.remove(resource);
		}
	}

	/**
	 * Closes project.
	 */
	public void doClose(@Nonnull IProgressMonitor monitor) {

		try {
			monitor.beginTask("", 100);

			// The three fixed 30-tick steps report 90 of the 100 ticks. The only real work is
			// setState(false), which unregisters the global services.
			int beforeCloseTicks = 30;
			monitor.worked(beforeCloseTicks);

			setState(false);

			int afterCloseTicks = 30;
			monitor.worked(afterCloseTicks);

			int afterCloseForStructureTicks = 30;
			monitor.worked(afterCloseForStructureTicks);
		} finally {
			monitor.done();
		}
	}

    protected void checkDataProvider(IProjectDataProvider dataProvider) throws PersistenceException {
        // A null provider fails with NullPointerException before any event is fired. The method is
        // protected and declares PersistenceException, so subclasses can add their own checks.
        if (dataProvider == null) {
			throw new NullPointerException();
		}
	}

	/**
	 * Imports feature data and attached projects into this project.
	 * 
	 * @param dataProvider
	 * @param monitor
	 * @throws PersistenceException
	 */
	@Override
	public final void importFeatures(IProjectDataProvider dataProvider, IProgressMonitor monitor)
			throws PersistenceException {

		// The provider is checked before the monitor is created, so a null provider fires no PRE
		// or FAILED event.
		checkDataProvider(dataProvider);

		if (monitor == null) {
			monitor = new NullProgressMonitor();
		}

        // Budget is 1100 + 2 * listenerTicks + failedTicks: 500 import, 500 attach, 100 mounts. With
        // 1 listener that is 1100 + 200 + 1 = 1301.
        int failedTicks = getListenerCount();
        int listenerTicks = getListenerTicks();

		boolean success = false;

		try {
			boolean imported = false;
			Set<String> importedFeatures;
			try {
				monitor.beginTask("Importing data into project...", 1100 + listenerTicks * 2 + failedTicks);

				fireEvent(ImportFeaturesEventImpl.preImportFeatures(this), new SubProgressMonitor(monitor, listenerTicks));

				// The feature names are copied before the import runs, so the POST event reports
				// the set the provider returned at the start, whatever the import does to the
				// provider afterwards.
				importedFeatures = new HashSet<String>(dataProvider.getFeatures(this));

				//import data through handlers
				importData(dataProvider, new SubProgressMonitor(monitor, 500));

				//attach projects if any are there
				List<ImportProjectAttachmentConfiguration> projectsToAttach = dataProvider.getAttachedProjects(this);

                // A null or empty attachment list skips attaching and marks its 500 ticks as
                // worked, keeping the total budget consistent.
                if (projectsToAttach != null && !projectsToAttach.isEmpty()) {
					projectManager.attach(projectsToAttach, new SubProgressMonitor(monitor, 500));
				} else {
					monitor.worked(500);
				}

				imported = true;
			} finally {
                // Mounts are saved with the IMPORT_FEATURES option even when the import or the
                // attach step threw; imported tells MountHelper which case applies.
                MountHelper.saveMountsWithOptions(this, FeatureOperationType.IMPORT_FEATURES, imported,
                        new SubProgressMonitor(monitor, 100));
			}

			fireEvent(ImportFeaturesEventImpl.postImportFeatures(this, importedFeatures), new SubProgressMonitor(
					monitor, listenerTicks));

			//installation has ended with success
			success = true;

		} finally {

			// The nested try makes sure monitor.done runs even when a FAILED_IMPORT listener
			// throws.
			try {
				if (!success) {
					fireEvent(ImportFeaturesEventImpl.failedImportFeatures(this), new SubProgressMonitor(monitor,
							failedTicks));
				}
			} finally {
				monitor.done();
			}
		}
	}

    @Override
    public void installFeatures(Set<String> enabledFeatures, IProgressMonitor monitor) throws PersistenceException {

        if (monitor == null) {
			monitor = new NullProgressMonitor();
		}

        int failedTicks = getListenerCount();
        int listenerTicks = getListenerTicks();
		int postTicks = listenerTicks;

		boolean success = false;

		try {
			boolean installed = false;
			try {
		        // The budget is 1000 for installation, 100 for saving mounts and one listener
		        // share each for PRE and POST, plus the failed share. With no listeners that is
		        // 1100 + 200 + 0 = 1300.
		        monitor.beginTask("Installing features into project...", 1100 + listenerTicks * 2 + failedTicks);

				//NB ALWAYS COPY INSTALLED FEATURES BEFORE FIRING EVENT (this operation cannot be cached).
                Set<String> featureNames = new HashSet<String>(enabledFeatures);
                enabledFeatures = featureNames;
                fireEvent(new InstallOrUninstallFeaturesEventImpl(ProjectEventType.PRE_INSTALL_FEATURES, this,
                        enabledFeatures), new SubProgressMonitor(monitor, postTicks));

                // The feature initializer gets the copied set, the same object the PRE and POST
                // events carry.
                getFeatureInitializer().install(enabledFeatures, new SubProgressMonitor(monitor, 1000));
                installed = true;

            } finally {
                // Mounts are saved with the INSTALL_FEATURES option even if installation threw,
                // and installed tells MountHelper whether it completed.
                MountHelper.saveMountsWithOptions(this, FeatureOperationType.INSTALL_FEATURES, installed,
                        new SubProgressMonitor(monitor, 100));
            }

            fireEvent(new InstallOrUninstallFeaturesEventImpl(ProjectEventType.POST_INSTALL_FEATURES, this,
                    enabledFeatures), new SubProgressMonitor(monitor, postTicks));

            success = true;
        } finally {

            try {
                if (!success) {
                    // The FAILED event gets the copied set if the copy was made; if the copy
                    // itself failed, it gets the caller's original argument.
                    fireEvent(new InstallOrUninstallFeaturesEventImpl(ProjectEventType.FAILED_INSTALL_FEATURES, this,
                            enabledFeatures), new SubProgressMonitor(monitor, failedTicks));
                }
            } finally {
                monitor.done();
            }
        }
    }

    @Override
    public void uninstallFeatures(Set<String> enabledFeatures, IProgressMonitor monitor) throws PersistenceException {

        if (monitor == null) {
			monitor = new NullProgressMonitor();
		}

		int failedTicks = getListenerCount();
		int listenerTicks = getListenerTicks();
		int postTicks = listenerTicks;

		boolean success = false;

		try {
			boolean uninstalled = false;
			try {
				// Uninstall mirrors installFeatures tick for tick: 1000 uninstall, 100 mounts, and
				// a listener share each for PRE and POST.
				monitor.beginTask("Uninstalling features into project...", 1100 + listenerTicks * 2 + failedTicks);

				//NB ALWAYS COPY INSTALLED FEATURES BEFORE FIRING EVENT (this operation cannot be cached).
                Set<String> featureNames = new HashSet<String>(enabledFeatures);
                enabledFeatures = featureNames;
                fireEvent(new InstallOrUninstallFeaturesEventImpl(ProjectEventType.PRE_UNINSTALL_FEATURES, this,
                        enabledFeatures), new SubProgressMonitor(monitor, postTicks));

                // Uninstall goes through the same feature initializer, with the same copied set
                // shared by the events.
                getFeatureInitializer().uninstall(enabledFeatures, new SubProgressMonitor(monitor, 1000));
                uninstalled = true;

            } finally {
                // Mounts are saved with the UNINSTALL_FEATURES option whether or not the uninstall
                // completed.
                MountHelper.saveMountsWithOptions(this, FeatureOperationType.UNINSTALL_FEATURES, uninstalled,
                        new SubProgressMonitor(monitor, 100));
            }

            fireEvent(new InstallOrUninstallFeaturesEventImpl(ProjectEventType.POST_UNINSTALL_FEATURES, this,
                    enabledFeatures), new SubProgressMonitor(monitor, postTicks));

            success = true;
        } finally {

            try {
                if (!success) {
                    fireEvent(new InstallOrUninstallFeaturesEventImpl(ProjectEventType.FAILED_UNINSTALL_FEATURES,
                            this, enabledFeatures), new SubProgressMonitor(monitor, failedTicks));
                }
            } finally {
                monitor.done();
            }
        }
    }

	/**
	 * Saves the project.
	 * 
	 * @throws PersistenceException
	 */
    @Override
	public final void save(@CheckForNull String reason, @Nonnull Map<String, Object> options,
			@Nonnull IProgressMonitor monitor) throws PersistenceException {
		// checkCanSave runs before anything else, so an unavailable, read-only or historical
		// project fails with IllegalStateException and no save event is fired.
		checkCanSave();

		internalSave(reason, options, monitor);
	}

    @Override
	public final void save(@CheckForNull String reason, @Nonnull IProgressMonitor monitor) throws PersistenceException {
		// The two-argument save passes an empty, immutable options map and otherwise behaves the
		// same.
		Map<String, Object> options = Collections.emptyMap();
		save(reason, options, monitor);
	}

	public final void internalSave(String reason, Map<String, Object> options, IProgressMonitor monitor)
			throws PersistenceException {

		if (monitor == null) {
			monitor = new NullProgressMonitor();
		}

		int postTicks = getListenerTicks();

		boolean success = false;

		// The set starts with this project and keeps insertion order. Pre-save routines add to
		// this same object any other projects the executor brings in, so the POST and FAILED
		// events see the grown set, while PRE saw only this project.
		Set<IProject> savedProjects = new LinkedHashSet<IProject>(Collections.singleton((IProject) this));

		try {
			boolean saved = false;
			try {
				// The budget is 1000 for saving the projects, 100 for saving mounts, and one
				// listener share each for PRE_SAVE_PROJECTS and POST_SAVE_PROJECTS.
				monitor.beginTask("", 1100 + postTicks * 2);

				fireEvent(new MultiProjectEventImpl(ProjectEventType.PRE_SAVE_PROJECTS, this, savedProjects),
						new SubProgressMonitor(monitor, postTicks));

				internalSaveProjects(reason, options, savedProjects, new SubProgressMonitor(monitor, 1000));

				saved = true;
			} finally {
				// Mounts are saved whether or not the project saves completed, with saved telling
				// MountHelper which.
				MountHelper.saveMounts(this, saved, new SubProgressMonitor(monitor, 100));
			}

			fireEvent(new MultiProjectEventImpl(ProjectEventType.POST_SAVE_PROJECTS, this, savedProjects),
					new SubProgressMonitor(monitor, postTicks));

			success = true;
		} finally {

			try {
				if (!success) {
					// FAILED_SAVE_PROJECTS reuses the postTicks share, and the nested finally
					// still closes the monitor if that event throws.
					fireEvent(new MultiProjectEventImpl(ProjectEventType.FAILED_SAVE_PROJECTS, this, savedProjects),
							new SubProgressMonitor(monitor, postTicks));
				}
			} finally {
				monitor.done();
			}
		}
	}

	private void internalSaveProjects(String reason, Map<String, Object> options, Set<IProject> savedProjects,
			IProgressMonitor monitor) throws PersistenceException {
		boolean success = false;

		try {
			// Of the 1000 ticks, 100 go to the pre-save routines, 800 to the executor commit and
			// 100 to the post-save events.
			monitor.beginTask("Saving project..." + getName(), 1000);

			ISaveExecutor executor = createSaveExecutor(reason, options);
			if (executor == null) {
				// A null executor is reported as IllegalArgumentException. Since success is still
				// false, the finally block fires FAILED_SAVE for the projects collected so far.
				throw new IllegalArgumentException("null ISaveExecutor");
			}

			executePreSaveRoutines(executor, savedProjects, reason, options, new SubProgressMonitor(monitor, 100));

			// Every collected project is committed in one call, and the executor gets a read-only
			// view of the set.
			executor.commitResources(Collections.unmodifiableSet(savedProjects), new SubProgressMonitor(monitor, 800));

			// A project counts as not new only after a successful commit; if the commit throws,
			// the new flag of every project stays as it was.
			for (IProject project : savedProjects) {
				((AbstractProject) project).setNew(false);
			}

			success = true;

		} finally {

			try {
				// Post-save routines always run; the success flag chooses between POST_SAVE and
				// FAILED_SAVE events.
				executePostSaveRoutines(savedProjects, success, new SubProgressMonitor(monitor, 100));
			} finally {
				monitor.done();
			}
		}
	}

	private void executePreSaveRoutines(ISaveExecutor executor, Set<IProject> savedProjects, String reason,
			Map<String, Object> options, IProgressMonitor monitor) throws PersistenceException {

		try {
			IPrimaryProject primaryProject = ProjectUtil.getPrimaryProject(this);

			//saving each project of the attached tree
			int unitTicks = 50;
			// Each project uses 11 units of 50 ticks: 1 interceptors, 1 PRE_SAVE, 1 tree update, 1
			// proxy load, 2 callback and 4 doSave, plus 1 for the executor query. The budget is
			// sized by every project under the primary project. With 3 projects it is 11 * 50 * 3
			// = 1650 ticks.
			int treeTicks = 11 * unitTicks * ProjectUtil.getProjects(primaryProject).size();

			monitor.beginTask("", treeTicks);

			// Each round processes only the newest batch: the first round saves the initial set,
			// and later rounds save only the projects the executor has just added. This prevents a
			// project from being saved twice.
			Set<IProject> projectsToProcess = savedProjects;
			do {
				for (IProject project : projectsToProcess) {

					AbstractProject absProject = (AbstractProject) project;

					//throws IllegalStateException if the project is not available
					absProject.checkState(true);

					//execute interceptors
					absProject.intercept(this, ProjectInterceptorType.PRE_SAVE, new SubProgressMonitor(monitor,
							unitTicks));

					//execute before-save engine daemons
					absProject.fireEvent(ProjectEventType.PRE_SAVE, new SubProgressMonitor(monitor, unitTicks));

					// The mount manager is prepared after PRE_SAVE listeners have run and before
					// the tree is updated and resources are written.
					absProject.getProjectMountingManger().prepareForSave();

					absProject.updateTreeBeforeSave(new SubProgressMonitor(monitor, unitTicks));

					try {
						absProject.beforeSaveForProxyService(new SubProgressMonitor(monitor, unitTicks));
					} catch (IOException e) {
						throw new PersistenceException(e);
					}

					// The SAVE_LATEST_VERSION callback runs just before doSave, after the proxies
					// are loaded.
					absProject.fireCallBackEvent(new SubProgressMonitor(monitor, 2 * unitTicks),
							CallbackEventType.SAVE_LATEST_VERSION);

					absProject.doSave(reason, options, new SubProgressMonitor(monitor, 4 * unitTicks));
				}

				//project can have other projects to be saved along
				projectsToProcess = executor.getOtherSavedProjects(Collections.unmodifiableSet(savedProjects),
						new SubProgressMonitor(monitor, unitTicks));

				// A null or empty answer from the executor ends the loop; otherwise the new
				// projects go through the same routine in the next round.
				if (projectsToProcess == null || projectsToProcess.isEmpty()) {
					break;
				}

				//if so, ensure these projects are disjoint with already saved
				boolean disjoint = Collections.disjoint(projectsToProcess, savedProjects);
				// An overlap with projects already saved is rejected as IllegalArgumentException,
				// which also stops the loop from cycling between two batches.
				if (!disjoint) {
					throw new IllegalArgumentException(
							"ISaveExecutor#getOtherSavedProjects returned set that contains projects from provided set of currently being saved projects");
				}

				//include these projects into set of projects saved at this update procedure
				savedProjects.addAll(projectsToProcess);

			} while (true);

		} finally {
			monitor.done();
		}
	}

	public ProjectMountManager getProjectMountingManger() {
		// The cast relies on initMountingSupport having registered a ProjectMountManager under
		// MountingCoordinator.
		return (ProjectMountManager) getService(MountingCoordinator.class);
	}

	private void executePostSaveRoutines(Set<IProject> savedProjects, boolean success, IProgressMonitor monitor)
			throws PersistenceException {

		boolean executed = false;

		try {
			int unitTicks = 100;
			// The budget is 100 per project plus 10. With 2 projects that is 210, of which
			// POST_SAVE or FAILED_SAVE uses 200.
			monitor.beginTask("", savedProjects.size() * unitTicks + 10);

			// POST_SAVE is fired for each project in set order. If one of those listeners throws,
			// executed stays false and the finally block then fires FAILED_SAVE for every project,
			// including those that already received POST_SAVE.
			if (success) {
				for (IProject project : savedProjects) {
					AbstractProject absProject = (AbstractProject) project;

					absProject.fireEvent(ProjectEventType.POST_SAVE, new SubProgressMonitor(monitor, unitTicks));
				}
				executed = true;
			}

		} finally {
			if (!executed) {
				for (IProject project : savedProjects) {
					AbstractProject absProject = (AbstractProject) project;

					absProject.fireEvent(ProjectEventType.FAILED_SAVE, new SubProgressMonitor(monitor, 100));
				}
			}
			monitor.done();
		}
	}

	/**
	 * The tree update is skipped unless the primary project's options enable it. Otherwise the
	 * updatable dependencies are collected, plus this project if canUpdate allows it. Projects
	 * that are already up to date are dropped, and the callback handler must approve updating the
	 * rest.
	 */
	protected void updateTreeBeforeSave(IProgressMonitor monitor) throws PersistenceException {

		try {
			monitor.beginTask("Updating required projects...", 1000);

            IPrimaryProjectInternal primaryProject = (IPrimaryProjectInternal) ProjectUtil.getPrimaryProject(this);

			// The primary project is cast to the internal interface and used without a null check,
			// so this step needs a primary project.
			if (!primaryProject.getOptions().isTreeUpdatedBeforeSave()) {
				return;
			}

			//calculate set of all attached projects unsaved projects
			Set<IProject> projects = new LinkedHashSet<IProject>(ProjectGraphs.updatableDependencies(Collections
					.singleton((IProject) this)));

			if (canUpdate()) {
				projects.add(this);
			}

			if (projects.isEmpty()) {
				return;
			}

			//remove projects which are up-to-date
			Iterator<IProject> iterator = projects.iterator();
			while (iterator.hasNext()) {
				IProject project = iterator.next();
				AbstractProject absProject = (AbstractProject) project;
				// isUpToDate is false when no IUpdateAdvisor is registered, so such projects are
				// always kept for an update.
				if (absProject.isUpToDate()) {
					iterator.remove();
				}
			}

			if (projects.isEmpty()) {
				return;
			}

			//calculate projects to update
			Set<IProject> projectsToUpdate = ProjectGraphs.projectsToUpdate(projects, false);

            boolean update = primaryProject.getProjectCallbackHandler().projectSaveRequireUpdateOfProjects(this,
                    projectsToUpdate);

			// If the handler refuses, the save is cancelled with OperationCanceledException and
			// the failed-save path runs.
			if (!update) {
				throw new OperationCanceledException();
			}

			//update the set
			ProjectGraphs.updateProjects(projectsToUpdate, new NullProgressMonitor());
		} finally {
			monitor.done();
		}
	}

	/**
	 * Creates save executor.
	 * 
	 * @param reason
	 * @param options
	 * @return
	 * @throws PersistenceException
	 */
    protected abstract ISaveExecutor createSaveExecutor(String reason, Map<String, Object> options)
            throws PersistenceException;

	private void beforeSaveForProxyService(IProgressMonitor monitor) throws IOException {
		ProxyManager proxies = (ProxyManager) getService(ProxyService.class);

		if (proxies != null) {
			// Before save, all proxies are loaded. Unlike the other proxy hooks, a missing proxy
			// service leaves the monitor untouched.
			proxies.loadAll(monitor);
		}
	};

	private void afterSaveForProxyService(IProgressMonitor monitor) throws IOException {
		ProxyManager proxies = (ProxyManager) getService(ProxyService.class);

		if (proxies != null) {
			// After the resources are saved, the proxies are refreshed.
			proxies.refresh(monitor);
		} else {
			monitor.done();
		}

	};

	private void afterSaveForBinaryService(IProgressMonitor monitor) {
		// After the proxy refresh, the binary synchronization service's beforeCommit runs, since
		// the executor commit comes later in internalSaveProjects.
		IBinarySynchronizationService binary = getService(IBinarySynchronizationService.class);

		if (binary != null) {
			binary.beforeCommit(monitor);
		} else {
			monitor.done();
		}

	}

	private void beforeUpdateForBinaryService(IProgressMonitor monitor) {
		// Called at the start of each internalBasicUpdate, after PRE_UPDATE, to let the binary
		// service prepare before doUpdate.
		IBinarySynchronizationService binary = getService(IBinarySynchronizationService.class);

		if (binary != null) {
			binary.beforeUpdate(monitor);
		} else {
			monitor.done();
		}

	}

	private void publishProjectSaveDependencies(IProgressMonitor monitor) {
		// Dependencies with the PROJECT_SAVE subscription are published. The event below is fired
		// even when no publisher is registered, so bus listeners always see this save step.
		DependencyPublisher dependencyManager = (DependencyPublisher) getService(IProjectDependenciesPublisher.class);

		if (dependencyManager != null) {
			dependencyManager.publish(SubscriptionType.PROJECT_SAVE, monitor);
		}

		ServiceBusEventImpl event = new ServiceBusEventImpl(this, PROJECT_SAVE_DEPENDENCIES_PUBLISHED_EVENT_TYPE, null);
		serviceBusSupport.fireEvent(event);
	}

    private void checkPersonalReferences(IProgressMonitor monitor) {
        // Personal dependencies are checked after the save dependencies are published and before
        // the service resources are saved.
        PersonalDependencyValidator.checkPersonalDependencies(this, monitor);
    }

	/**
	 * @param options
	 * @param monitor
	 * @throws PersistenceException
	 */
	protected void doSave(String reason, Map<String, Object> options, IProgressMonitor monitor)
			throws PersistenceException {

		if (monitor == null) {
			monitor = new NullProgressMonitor();
		}

		int countStages = 5;
		// 5 * 300 + 200 = 1700 ticks: five stages of 300 (feature resources, dependencies,
		// personal check, service resources, proxy refresh) plus 100 for the binary service and
		// 100 for the decomposition.
		monitor.beginTask("Saving project...", countStages * 300 + 200);

		try {

			// Feature resources are written first; service resources, binary preparation and the
			// decomposition follow in that order.
			doSaveFeatureResources(options, new SubProgressMonitor(monitor, 300));

			//register save
			publishProjectSaveDependencies(new SubProgressMonitor(monitor, 300));

			//check for personal references
			checkPersonalReferences(new SubProgressMonitor(monitor, 300));

			doSaveServiceResources(options, new SubProgressMonitor(monitor, 300));

			afterSaveForProxyService(new SubProgressMonitor(monitor, 300));

			afterSaveForBinaryService(new SubProgressMonitor(monitor, 100));

            // update decomposition with current version of CI file
            updateCIVersionInDecomposition();

            // save decomposition contents
			doSaveDecomposition(options, new SubProgressMonitor(monitor, 100));

		} catch (IOException e) {
			// IOException from the proxy refresh is wrapped, so callers see only
			// PersistenceException.
			throw new PersistenceException(e);
		} finally {
			monitor.done();
		}
	}

    private void updateCIVersionInDecomposition() {
        IDecompositionModel decompositionModel = getService(IDecompositionModel.class);
        if (decompositionModel != null) {

            DecompositionVersionUtility.saveCurrentVersionToProjectProperties(decompositionModel.getDecompositionProject());
        }
    }

	/**
	 * This method is called per each project.
     * @param options
     * @param monitor
     * @throws PersistenceException
     */
    protected abstract void doSaveFeatureResources(Map<String, Object> options, IProgressMonitor monitor)
			throws PersistenceException;

	protected abstract void doSaveServiceResources(Map<String, Object> options, IProgressMonitor monitor)
			throws PersistenceException;

	protected void doSaveDecomposition(Map<String, Object> options, IProgressMonitor monitor)
			throws PersistenceException {
		// default implementation is empty
    }

	/**
	 * Updates the project with latest changes.
	 * 
	 * @param monitor
	 * @throws PersistenceException
	 */
    @Override
	public final void update(IProgressMonitor monitor) throws PersistenceException {
		// The one-argument update is a non-forced update.
		update(false, monitor);
	}

	public final void update(boolean force, IProgressMonitor monitor) throws PersistenceException {

		// The project must be available and updatable (available, not new, not historical);
		// otherwise the method throws before any progress is reported.
		checkState(true);

		if (!canUpdate()) {
			throw new PersistenceException("This project can not be updated");
		}

		if (monitor == null) {
			monitor = new NullProgressMonitor();
		}

		int listenerTicks = getListenerTicks();
		// Ten listener shares: one reported at once, one after computing the set and eight for the
		// update itself.
		monitor.beginTask("Updating projects...", listenerTicks * 10);

		try {
			monitor.worked(listenerTicks);

			monitor.subTask("Calculating updated projects");

			Set<IProject> projectsToUpdate = ProjectGraphs.projectsToUpdate(Collections.singleton(this), force);
			monitor.worked(listenerTicks);

			if (!projectsToUpdate.isEmpty()) {
				// Other projects are involved when the set has more than one member or lacks this
				// project. For {this} it is false; for {this, A} or {A} it is true, and the
				// callback handler must then approve.
				boolean involvesUpdateOfOtherProjects = projectsToUpdate.size() > 1
						|| !projectsToUpdate.contains(this);

                if (involvesUpdateOfOtherProjects
                        && !((IPrimaryProjectInternal) ProjectUtil.getPrimaryProject(this)).getProjectCallbackHandler()
                                .projectUpdateInvolvesUpdateOfOtherProjects(this, projectsToUpdate)) {
					throw new OperationCanceledException();
				}

				// An empty set skips the update entirely, which happens when nothing needs
				// updating and force is false.
				ProjectGraphs.updateProjects(projectsToUpdate, new SubProgressMonitor(monitor, 8 * listenerTicks));
			}

			monitor.subTask("Updating project flags");
		} finally {
			monitor.done();
		}
	}

    /**
	 * Updates this project in independent context.
	 * 
	 * @param context
	 * @param monitor
	 * @throws PersistenceException
	 */
	public void internalBasicUpdate(ProjectUpdateContext context, IProgressMonitor monitor) throws PersistenceException {

		// A null context is rejected with IllegalArgumentException, and a project that cannot be
		// updated throws IllegalStateException, both before any event.
		if (context == null) {
			throw new IllegalArgumentException("update context can not be null");
		}

        if (!canUpdate()) {
			throw new IllegalStateException("This project can not be updated");
		}

        // The method returns quietly when the context does not require this project, or when the
        // context already records it as updated. This keeps repeated calls within one context from
        // updating a project twice.
        if (!context.projectHasToBeUpdated(this)) {
			return;
		}

        if (context.isProjectUpdated(this)) {
            return;
        }

		if (monitor == null) {
			monitor = new NullProgressMonitor();
		}

		int preTicks = 100;
		int postTicks = preTicks;
		int failedTicks = 10;

		// The budget is 100 + 900 + 10 = 1010. It covers pre 100, binary 50, doUpdate 500, feature
		// update 50, interceptors 100, mounts 100, POST 100 and failure 10.
		monitor.beginTask("Updating project " + getName() + "...", preTicks + 9 * postTicks + failedTicks);

		boolean success = false;

		try {
			boolean succeeded = false;
            try {

                updating = true;

				fireEvent(ProjectEventType.PRE_UPDATE, new SubProgressMonitor(monitor, preTicks));

				// The project is recorded in the context before doUpdate, so nested updates
				// reached through attached projects see it as done and return early.
				context.addUpdatedProject(this);

				beforeUpdateForBinaryService(new SubProgressMonitor(monitor, 50));

				doUpdate(context, new SubProgressMonitor(monitor, 5 * postTicks));

				// Feature resources are updated after doUpdate, and the POST_UPDATE interceptors
				// then run on the result.
				getFeatureInitializer().update(new SubProgressMonitor(monitor, 50));

				intercept(this, ProjectInterceptorType.POST_UPDATE, new SubProgressMonitor(monitor, 1 * postTicks));

				succeeded = true;
			} finally {
				// Mounts are saved even when the update steps threw; succeeded tells MountHelper
				// which case applies.
				MountHelper.saveMounts(this, succeeded, new SubProgressMonitor(monitor, postTicks));
			}

			fireEvent(ProjectEventType.POST_UPDATE, new SubProgressMonitor(monitor, postTicks));

			//updated successfully
			success = true;
		} finally {
			if (!success) {
				// On failure, FAILED_UPDATE is fired before updating is reset, so its listeners
				// still see isUpdating() as true.
				fireEvent(ProjectEventType.FAILED_UPDATE, new SubProgressMonitor(monitor, failedTicks));
			}
            updating = false;
			monitor.done();
		}
	}

	public boolean isUpdating() {
		return updating;
    }

	/**
	 * Is project preparing for save or update.
     */
    public boolean isPreparing() {
        // Preparing is treated the same as updating.
        return isUpdating();
    }

    protected void doUpdate(ProjectUpdateContext context, IProgressMonitor monitor) throws PersistenceException {

		try {
			PreUpdateProjectState preUpdateProjectState = context.getPreUpdateProjectState(this);

			// doUpdate needs a pre-update state recorded in the context; without one it throws
			// PersistenceRuntimeException.
			if (preUpdateProjectState == null) {
                throw new PersistenceRuntimeException("The project " + getName()
						+ " was not scheduled for an update.");
			}

			int lastCount = 17;
            // The steps request 100 proxy save, 700 project support, 200 features, 500 attached
            // projects and 100 proxy unload ticks.
            monitor.beginTask("Updating project " + getName() + "...", lastCount * 100);

			// Proxies are saved first, and afterUpdateForProxyService in the finally block unloads
			// them even if a step throws.
			beforeUpdateForProxyService(new SubProgressMonitor(monitor, 100));

			List<ProjectFeatureResources> featureResources = preUpdateProjectState.getFeatureResources();

			//update project support
			updateProjectSupport(context, new SubProgressMonitor(monitor, 7 * 100));

			// The project is registered with the resource access manager again after the project
			// support update, as on load.
			registerProjectInResourceAccessManager();

			//update features
			updateFeatures(featureResources, context, new SubProgressMonitor(monitor, 2 * 100));

			//fire feature resources updated event

			ServiceBusEventImpl event = new ServiceBusEventImpl(this, FEATURE_RESOURCES_UPDATED_EVENT_TYPE, null);
			// The bus is told feature resources are updated before the attached projects are
			// updated.
			serviceBusSupport.fireEvent(event);

			//update sub-projects
			updateAttachedProjects(context, new SubProgressMonitor(monitor, 5 * 100));
		} finally {
			afterUpdateForProxyService(new SubProgressMonitor(monitor, 100));

			monitor.done();
		}
	}

	/**
	 * Updates project support. Empty by default.
	 * 
	 * @param context
	 * @param monitor
	 * @throws PersistenceException
	 */
	protected void updateProjectSupport(ProjectUpdateContext context, IProgressMonitor monitor)
			throws PersistenceException {

		// this method should be overridden in specific implementation
	}

	/**
	 * Loads project resources from feature resources. Empty by default.
	 * 
	 * @param featureResources
	 * @param monitor
	 * @throws PersistenceException
	 */
	protected void updateFeatures(Collection<ProjectFeatureResources> featureResources, ProjectUpdateContext context,
			IProgressMonitor monitor) throws PersistenceException {
    }

	protected void updateAttachedProjects(ProjectUpdateContext context, IProgressMonitor monitor)
			throws PersistenceException {

		try {
			// 200 ticks go to updating attached projects and 800 to the scheduled update or its
			// deferral.
			monitor.beginTask("", 100 * 10);

			projectManager.updateAttachedProjects(context, new SubProgressMonitor(monitor, 2 * 100));

			IPrimaryProject primary = ProjectUtil.getPrimaryProject(this);

			// The primary project's last PRE complex operation event must exist; an update outside
			// a complex operation throws IllegalStateException.
			IComplexOperationEvent lastEvent = primary.getService(IComplexOperationEventService.class).getLastPreEvent();

            if (lastEvent == null) {
				throw new IllegalStateException("Update outside a complex operation");
			}

            // Only the outermost open, load or update schedules the post-update work, so nested
            // operations do not schedule it a second time.
            if (isNonNestedLoadOrUpdate(lastEvent)) {

                primary.getService(ProjectUpdateService.class).scheduleUpdate(this, context,
                        new SubProgressMonitor(monitor, 8 * 100));
            } else {
				//post-load task is delayed for nested contexts
				monitor.worked(8 * 100);
			}
		} finally {
			monitor.done();
		}
	}

	private boolean isNonNestedLoadOrUpdate(IComplexOperationEvent lastEvent) {

        // The result is true when the event is OPEN, LOAD or UPDATE and none of its ancestors is.
        // A LOAD with no parent gives true, a LOAD whose parent is an UPDATE gives false, and any
        // other event type gives false.
        if (isLoadOrUpdate(lastEvent)) {
            if (lastEvent.getParent() == null) {
                return true;
            }

            IComplexOperationEvent parent = lastEvent.getParent();
            while (parent != null) {
                if (isLoadOrUpdate(parent)) {
                    return false;
                }

                parent = parent.getParent();
            }

            //no enclosing open/load/update operation
            return true;

		} else {
            return false;
		}
	}

	private boolean isLoadOrUpdate(IComplexOperationEvent event) {
		ComplexOperationEventType type = event.getEventType();

		// Only the OPEN, LOAD and UPDATE complex operation types count; every other type returns
		// false.
		if (type == ComplexOperationEventType.OPEN) {
			return true;
		}

		if (type == ComplexOperationEventType.LOAD) {
			return true;
		}

		if (type == ComplexOperationEventType.UPDATE) {
			return true;
		}

		return false;
	}

	public void importData(IProjectDataProvider dataProvider, IProgressMonitor monitor)
			throws FeatureDependencyException, ProjectConfigurationException {
		// Imports through the feature initializer, passing false as its flag.
		getFeatureInitializer().importFeatures(dataProvider, false, monitor);
	}

	public void loadFeatures(IProgressMonitor monitor) throws IOException {
		// Features are read through the feature initializer with false as its flag.
		getFeatureInitializer().read(false, monitor);
	}

	/**
	 * Imports new set of data and attached projects into the current project.
	 * 
	 * @param importer
	 * @throws PersistenceException
	 */
	public void imporFeaturesWithStructure(IProjectStructureProvider importer, IProgressMonitor monitor)
			throws PersistenceException {

		if (monitor == null) {
			monitor = new NullProgressMonitor();
		}

		// 1000 ticks: 100 to get the provider, 400 to import data, 100 to get the attachments and
		// 400 to import them. A null provider or null attachment list skips its step without
		// reporting those ticks.
		monitor.beginTask("Importing data and attached projects...", 1000);

		try {

			IProjectDataProvider dataProvider = importer.getDataProvider(this, new SubProgressMonitor(monitor, 100));

			if (dataProvider != null) {
				importFeatures(dataProvider, new SubProgressMonitor(monitor, 400));
			}

			List<IProjectAttachment> projectsToImport = importer.getNewProjectsToAttach(this,
					new SubProgressMonitor(monitor, 100));

			if (projectsToImport != null) {
				importProjectStructure(projectsToImport, new SubProgressMonitor(monitor, 400));
			}

		} finally {
			monitor.done();
		}
	}

	private void importProjectStructure(List<IProjectAttachment> projectsToImport, IProgressMonitor monitor)
			throws PersistenceException {

		if (monitor == null) {
			monitor = new NullProgressMonitor();
		}

		// Each attachment gets 100 ticks. An empty list begins a zero-tick task and attaches
		// nothing.
		monitor.beginTask("Importing attached projects...", 100 * projectsToImport.size());

		try {

			for (IProjectAttachment attachInfo : projectsToImport) {

				IProject alreadyAttachedProject = attachInfo.getAlreadyAttachedProject();

				// A project already in the tree is attached directly, and the importer is not used
				// for it.
				if (alreadyAttachedProject != null) {
					//if target project is already in the tree then attach it directly
					projectManager.attachProject(alreadyAttachedProject, new SubProgressMonitor(monitor, 100));
					continue;
				}

				IProjectStructureProvider nextImporter = attachInfo.getImporter();

				URI locationURI = nextImporter.getLocationURI();

				// The repository found here is only checked for existence; attachNew receives just
				// the location URI and an empty feature set.
				IProjectRepository repository = projectManager.findResourceSupportingRepository(locationURI);

				if (repository == null) {
					throw new ProjectAllocationException("Can not find project repository capable of loading project at: "
							+ locationURI);
				}

				AbstractAttachedProject attachedProject = (AbstractAttachedProject) projectManager.attachNew(
						Collections.<String> emptySet(), locationURI, new SubProgressMonitor(monitor,
								10));

				// The new attached project imports its own data and attachments with the next
				// importer, so the method recurses down the importer's tree.
				attachedProject.imporFeaturesWithStructure(nextImporter, new SubProgressMonitor(monitor, 90));
			}
		} finally {
			monitor.done();
		}
	}

    public void loadAttachedProjects(IProgressMonitor monitor) throws PersistenceException {

		try {
			// As in updateAttachedProjects: 200 ticks for loading the attached projects, then the
			// remaining 800 for scheduled tasks or their deferral.
			monitor.beginTask("", 1000);

			projectManager.loadAttachedProjects(new SubProgressMonitor(monitor, 2 * 100));

			IPrimaryProject primary = ProjectUtil.getPrimaryProject(this);

			IComplexOperationEvent lastEvent = primary.getService(IComplexOperationEventService.class).getLastPreEvent();

            // A load outside a complex operation throws IllegalStateException after the attached
            // projects have already been loaded.
            if (lastEvent == null) {
				throw new IllegalStateException("Load outside a complex operation");
			}

            if (isNonNestedLoadOrUpdate(lastEvent)) {

                // Post-load tasks are scheduled only by the outermost open, load or update; nested
                // loads just report their ticks.
                primary.getService(ProjectUpdateService.class).scheduleTasks(this,
                        new SubProgressMonitor(monitor, 8 * 100));
            } else {
				//post-load task is delayed for nested contexts
				monitor.worked(8 * 100);
			}
		} finally {
			monitor.done();
		}
	}

	/**
     * @param monitor
     * @throws PersistenceException
     */
	public void unloadAttachedProjects(IProgressMonitor monitor) throws PersistenceException {
		// Unloading attached projects is left entirely to the project manager.
		projectManager.unloadAttachedProjects(monitor);
	}

	/**
	 * Drops all features of this project.
	 * 
	 * @param monitor
	 */
	public void dropFeatures(IProgressMonitor monitor) {
		// The features are copied into a list first, so removing them does not change the
		// collection being iterated.
		for (IProjectFeature feature : new ArrayList<IProjectFeature>(featureRegistry.getFeatures())) {
			featureRegistry.removeFeature(feature);
		}
	}

	/**
	 * The resource URI should not contain reserved URI symbols.
	 */
	@Override
	public final URI getFeatureResourceURI(IProjectFeatureDescriptor feature, String resourceName) {
		// The mapper is used directly, so calling this before setUriMapper throws
		// NullPointerException, unlike the registered URI mapper service.
		return uriMapper.getResourceURI(feature.getNamespace(), resourceName);
	}

	/**
	 * Returns a resource URI for the service.
	 */
	public final URI getServiceResourceURI(IProjectServiceDescriptor service, String resourceName) {
		return uriMapper.getResourceURI(service.getNamespace(), resourceName);
	}

    @Override
	public final URI getPersonalFeatureResourceURI(IProjectFeatureDescriptor feature, String resourceName) {

		// The personal URI is built for the user the repository reports as current.
		String userID = CurrentUserUtil.getCurrentUserId(getProjectRepository());

		return uriMapper.getPersonalResourceURI(userID, feature.getNamespace(), resourceName);
	}

	/**
	 * Based on logged user.
	 */
	public final URI getFeatureResourceURI(IProjectFeatureDescriptor feature, String resourceName, boolean isPersonal) {

        // Picks the personal or the shared URI variant.
        return isPersonal ? getPersonalFeatureResourceURI(feature, resourceName) : getFeatureResourceURI(feature,
                resourceName);
    }

	/**
     * @return the project repository
     */
	@Override
	public IProjectRepository getProjectRepository() {
		return projectRepository;
	}

    @Override
    public String getProjectID() {
        // The ID, name and description all need the decomposition model to be available and throw
        // IllegalStateException otherwise.
        if (!decompositionModel.isAvailable()) {
            // it should not happen
            throw new IllegalStateException("Decomposition model not loaded");
        }

        return decompositionModel.getDecompositionProject().getId();
    }

    @Override
	@CheckForNull
    public URI getLoadedFrom() {
		// A new project has not been loaded from anywhere, so null is returned until a save clears
		// the new flag.
		if (isNew()) {
            return null;
        }

        return getLocationURI();
	}

    @Override
	public String getName() {
		if (!decompositionModel.isAvailable()) {
			// it should not happen
			throw new IllegalStateException("Decomposition model not loaded");
		}

		return decompositionModel.getDecompositionProject().getName();
	}

    @Override
	public void setName(String name) {
		if (!decompositionModel.isAvailable()) {
			// it should not happen
			throw new IllegalStateException("Decomposition model not loaded");
		}

		decompositionModel.getDecompositionProject().setName(name);
	}

    @Override
	public String getDescription() {
		if (!decompositionModel.isAvailable()) {
			// it should not happen
			throw new IllegalStateException("Decomposition model not loaded");
		}

		return decompositionModel.getDecompositionProject().getDescription();
	}

    @Override
	public void setDescription(String description) {
		if (!decompositionModel.isAvailable()) {
			// it should not happen
			throw new IllegalStateException("Decomposition model not loaded");
		}

		decompositionModel.getDecompositionProject().setDescription(description);
	}

	/**
	 * Delegates to {@link IDataSectionManager} reachable from the {@link AbstractProject#getService(Class)}. Gets all resources maintained by the data
	 * section manager.
	 * 
     * @return
     */
    @Override
	public Collection<Resource> getManagedResources() {
        IDataSectionManager manager = getService(IDataSectionManager.class);

		// A missing data section manager throws IllegalStateException rather than returning an
		// empty collection.
		if (manager == null) {
			throw new IllegalStateException("Feature decomposition management not installed");
		}

        return manager.getResources();
    }

    @Override
	public Collection<Resource> getFeatureResources(IProjectFeatureDescriptor descriptor) {

        // An immutable empty list is returned when nothing matches. A mutable list is created only
        // at the first managed resource whose mapped namespace equals the descriptor's, and
        // resources the mapper has no info for are skipped.
        Collection<Resource> resources = Collections.emptyList();

        for (Resource resource : getManagedResources()) {
			ResourceInfo resourceInfo = uriMapper.getResourceInfo(resource.getURI());

            if (resourceInfo == null) {
                continue;
            }

            String descriptorNamespace = descriptor.getNamespace();
            String namespace = resourceInfo.getNamespace();

            if (!namespace.equals(descriptorNamespace)) {
                continue;
            }

            if (resources.isEmpty()) {
                resources = new ArrayList<Resource>();
            }

            resources.add(resource);
        }

        return resources;
    }

    /**
	 * The project services are not features but separate services installed in the project.
	 * 
	 * @return services
	 */
    public final Collection<Resource> getServiceResources() {

        // Every persistable service's resource manager is asked for each of its resource names.
        // Only resources returned as non-null for the false flag are collected.
        Collection<Resource> resources = new ArrayList<Resource>();

        Set<IProjectServiceDescriptor> projectServices = getPersistableServices();
        for (IProjectServiceDescriptor pdesc : projectServices) {

            IProjectResourceManager manager = ServiceResourceManagerFactory.getResourceManager(this, pdesc);
            for (String resourceName : manager.getResourceNames()) {
                Resource resource = manager.getResource(resourceName, false);
                if (resource != null) {
                    resources.add(resource);
                }
            }
        }

        return resources;
    }

    public abstract Collection<ResourceInfo> getProjectResources();

	/**
	 * Returns the first feature assignable to the specified type. May return null.
	 * 
	 * @param type
	 * @return the feature
	 */
	@Override
	public <T extends IProjectFeature> T getFeature(Class<T> type) {
		return featureRegistry.getFeature(type);
	}

	public IProjectFeature getFeature(String namespace) {
		return featureRegistry.getFeature(namespace);
	}

	@Override
	public Set<String> getInstalledFeatures() {
		// Installed feature names come from the initializer's feature resources. A feature listed
		// more than once appears once, and an empty list gives an immutable empty set.
		List<ProjectFeatureResources> featureResources = getFeatureInitializer().getFeatureResources();
		if (featureResources.isEmpty()) {
			return Collections.emptySet();
		}
		Set<String> features = new HashSet<String>();
		for (ProjectFeatureResources pfResources : featureResources) {
			features.add(pfResources.getFeature().getName());
		}
		return features;
	}

	@Override
	@CheckForNull
	public IResourceDescriptor getResourceDescriptor(Resource resource) {
		IDataSectionManager manager = getService(IDataSectionManager.class);
		// A resource without a data section gives null. Otherwise the descriptor combines the
		// section's feature descriptor, name and personal and shared flags.
		DataSection section = manager.getSection(resource);
		if (section != null) {
			IProjectFeatureDescriptor descriptor = FeatureInitializer.getDescriptor(section.getFeaturedBy());
			return new ResourceDescriptor(descriptor, section.getName(), section.isPersonal(), section.isShared());
		}
		return null;
	}

    @Override
	public Set<IProjectServiceDescriptor> getPersistableServices() {
		// Only registered services that are also descriptors count. The HashSet collapses an
		// instance registered under several types, such as the usage map, into one entry.
		Set<IProjectServiceDescriptor> descriptors = new HashSet<IProjectServiceDescriptor>();
		/* no synchronization */
		Collection<IProjectService> collection = projectServices.getServices();
		for (IProjectService iProjectService : collection) {
			if (iProjectService instanceof IProjectServiceDescriptor) {
				descriptors.add((IProjectServiceDescriptor) iProjectService);
			}
		}
		return descriptors;
	}

	/**
	 * Gets list of feature resources.
	 */
	public List<ProjectFeatureResources> getFeatureResources() {
		return getFeatureInitializer().getFeatureResources();
	}

	/**
	 * @return the attachedProjects
	 */
	public List<IProject> getAttachedProjects() {
		return projectManager.getAvailableAttachedProjects();
	}

	/**
	 * Gets registered project handler.
	 * 
	 * @param featureName
	 * @return
	 */
	public static IProjectFeatureHandler getFeatureHandler(String featureName) {
		// Handlers are found through the global singleton discovery, not through this project's
		// services.
		IProjectFeatureHandlerService service = (IProjectFeatureHandlerService) SingletonServiceDiscovery.INSTANCE
				.getService(IProjectFeatureHandlerService.class);
		return service.getHandler(featureName);
	}

	/**
	 * Returns the first service assignable to the specified type. May return null.
	 */
	@Override
	public <T extends IProjectService> T getService(Class<T> type) {
		// The unchecked cast relies on registerProjectService pairing each type with an instance
		// of it.
		return (T) projectServices.getService(type);
	}

	/**
	 * Registers project service.
	 * 
	 */
    public <T extends IProjectService> void registerProjectService(Class<T> serviceType, T service) {
		// The previous instance for the type is replaced and returned by putService. The event
		// carries both new and old instances, and the old one is null on first registration.
		IProjectService previousService = projectServices.putService(serviceType, service);

		ServiceNewAndOldValue value = new ServiceNewAndOldValue(service, previousService);
		ServiceBusEventImpl event = new ServiceBusEventImpl(this, SERVICE_REGISTERED_EVENT_TYPE, value);

		getServiceBusSupport().fireEvent(event);
	}

	/**
	 * Registers global service.
	 * 
	 */
    public <T> void registerGlobalService(Class<T> serviceType, T service) {
		// Registration here fires no event and publishes nothing; the instance is only published
		// on the next transition to available.
		globalServices.putInstance(serviceType, service);
	}

	/**
	 * Changes state of the project.
	 */
	public void setState(boolean available) {

		// Setting the current value again does nothing, so global services are never registered or
		// unregistered twice in a row.
		if (this.projectAvailable == available) {
			return;
		}

        if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("Project " + getLocationURI() + "changing state to " + available);
		}

		this.projectAvailable = available;

		if (this.projectAvailable) {
			// Global services are registered under their type's name and unregistered by instance.
			for (Class<?> type : globalServices.getTypes()) {
				LOGGER.debug("Service is registering " + type.getName());
				ServicesRegistry.INSTANCE.register(type.getName(), globalServices.getInstance(type));
				LOGGER.debug("Service is registered " + type.getName());
			}

		} else {
			for (Object service : globalServices.getInstances()) {
				LOGGER.debug("Service is unregistering " + service);
				ServicesRegistry.INSTANCE.unregister(service);
				LOGGER.debug("Service is unregistered " + service);
			}
		}
	}

	/**
	 * @param available
	 */
	protected void checkState(boolean available) {

		if (isProjectAvailable() != available) {
			LOGGER.debug("Project with " + getLocationURI() + "is not loaded");
			// An unavailable project that must be available reports "not opened/loaded"; an
			// available one that must not be reports "already opened/loaded".
			throw new IllegalStateException("Project is " + (available ? "not " : "already ") + " opened/loaded");
		}
	}

    @Override
	public boolean isProjectAvailable() {
        return projectAvailable;
    }

    @Override
	public boolean canUpdate() {
		// An update needs the project available, not new and not a historical version; any one
		// failing returns false.
		if (isProjectAvailable()) {
			if (isNew()) {
				return false;
			}

			if (Versioning.isHistorical(this)) {
				return false;
			}

			return true;
		 } else {
			return false;
		}
	}

	/**
	 * Checks if this project is up to date.
	 * 
	 * @return
	 */
	public boolean isUpToDate() {

		IUpdateAdvisor updateAdvisor = getService(IUpdateAdvisor.class);

		// A project without an IUpdateAdvisor counts as not up to date.
		return updateAdvisor != null ? updateAdvisor.isUpToDate() : false;
    }

	/**
	 * @throws IllegalStateException if project is not available
	 */
	private void checkCanSave() {

		// Save requires the project loaded, writable and at its latest version, checked in that
		// order.
		if (!isProjectAvailable()) {
			throw new IllegalStateException("The project is not loaded");
		}

        if (isReadOnly()) {
            throw new IllegalStateException("The project is read-only");
        }

        if (Versioning.isHistorical(this)) {
            throw new IllegalStateException("Project is not latest version");
        }
    }

	/**
	 * @return
	 */
	public ServiceBusSupportImpl getProjectServiceEventBus() {
		return serviceBusSupport;
	}

	public IProjectAccessModeController getAccessModeController() {
        return accessController;
    }

    /**
	 * Rollbacks all changes in the project bringing it back to the previous version.
	 * 
	 * @param monitor
	 * @throws PersistenceException
	 */
	@Override
	public final void rollback(IProgressMonitor monitor) throws PersistenceException {

		if (monitor == null) {
			monitor = new NullProgressMonitor();
		}

		// The budget is 1000 for the rollback, 100 for mounts and one listener share each for PRE
		// and POST.
		int postTicks = getListenerTicks();

		// The set starts with this project and is grown by rollbackProjects. PRE_ROLLBACK_PROJECTS
		// gets a read-only view, while POST and FAILED get the grown set itself.
		Set<IProject> rolledBack = new HashSet<IProject>(Arrays.asList(this));

		boolean success = false;

		try {
			boolean rolledBackAll = false;
			try {
				monitor.beginTask("Rolling-back changes...", 1100 + postTicks * 2);

				fireEvent(new MultiProjectEventImpl(ProjectEventType.PRE_ROLLBACK_PROJECTS, this, Collections
						.unmodifiableSet(rolledBack)), new SubProgressMonitor(monitor, postTicks));

				rollbackProjects(rolledBack, new SubProgressMonitor(monitor, 1000));

				rolledBackAll = true;
			} finally {
				// Mounts are saved even when the rollback threw, with rolledBackAll telling
				// MountHelper which case applies.
				MountHelper.saveMounts(this, rolledBackAll, new SubProgressMonitor(monitor, 100));
			}

			fireEvent(new MultiProjectEventImpl(ProjectEventType.POST_ROLLBACK_PROJECTS, this, rolledBack),
					new SubProgressMonitor(monitor, postTicks));

			success = true;
		} finally {

			try {
				if (!success) {
					fireEvent(new MultiProjectEventImpl(ProjectEventType.FAILED_ROLLBACK_PROJECTS, this, rolledBack),
							new SubProgressMonitor(monitor, postTicks));
				}
			} finally {
				monitor.done();
			}
		}
	}

	private void rollbackProjects(Set<IProject> rolledBack, IProgressMonitor monitor) throws PersistenceException {

		try {
			// 1000 ticks: 200 for collecting projects, 100 after the PRE events, 600 for the
			// executor and 100 in the finally block.
			monitor.beginTask("", 1000);

			monitor.subTask("Collecting projects to roll-back");

			IRollbackExecutor executor = createRollbackExecutor();

			if (executor == null) {
				// A null executor throws IllegalArgumentException before any project receives an
				// event.
				throw new IllegalArgumentException("null IRollbackExecutor");
			}

			//include unlisted projects
			Set<IProject> otherRolledBack = executor.getOtherRolledBackProjects();

			//assert none of other projects are already included in the set
			if (otherRolledBack != null && !otherRolledBack.isEmpty()) {

				// Other projects are added only if they exclude this project and the callback
				// handler approves; a refusal cancels with OperationCanceledException.
				if (otherRolledBack.contains(this)) {
					throw new IllegalArgumentException("Other rolled-back projects set contains the context project");
				}

				IPrimaryProjectInternal primaryProject = (IPrimaryProjectInternal) ProjectUtil
						.getPrimaryProject(this);

				boolean rollback = primaryProject.getProjectCallbackHandler()
						.projectRollbackInvolvesRollbackOfOtherProjects(this, Collections
						.unmodifiableSet(otherRolledBack));

                if (!rollback) {
                    throw new OperationCanceledException();
                }

				rolledBack.addAll(otherRolledBack);
			}

			monitor.worked(200);

			monitor.subTask("Executing roll-back");

			boolean success = false;
			try {
				for (IProject project : rolledBack) {
					AbstractProject absProject = (AbstractProject) project;

					// Per-project PRE_ROLLBACK events are fired without a monitor, and every
					// project gets one before the executor runs.
					absProject.fireEvent(ProjectEventType.PRE_ROLLBACK, absProject);
				}

				monitor.worked(100);

				executor.executeRollback(new SubProgressMonitor(monitor, 600));

				for (IProject project : rolledBack) {
					AbstractProject absProject = (AbstractProject) project;

					absProject.fireEvent(ProjectEventType.POST_ROLLBACK, absProject);
				}

				success = true;
			} finally {
				if (!success) {
					// If the executor or a listener throws, every project in the set gets
					// FAILED_ROLLBACK, even those that already received POST_ROLLBACK.
					for (IProject project : rolledBack) {
						AbstractProject absProject = (AbstractProject) project;

						absProject.fireEvent(ProjectEventType.FAILED_ROLLBACK, absProject);
					}
				}

				monitor.worked(100);
			}
		} finally {
			monitor.done();
		}
	}

	protected abstract IRollbackExecutor createRollbackExecutor() throws PersistenceException;

    @Override
	public final boolean isNew() {
		return isNew;
	}

	public final void setNew(boolean isNew) {
		this.isNew = isNew;
	}

	@Override
	public boolean isReadOnly() {
		// Read-only status is decided entirely by the access mode controller created with the
		// project.
		return accessController.isReadOnly();
	}

    @Override
    public void addProjectListener(ProjectListener listener) {
        // addListener is used here, while the deprecated variants choose the end or front of the
        // listener list explicitly.
        projectEventSupport.addListener(listener);
    }

    @Deprecated
    public void addListenerInEnd(ProjectListener listener) {
        projectEventSupport.addListenerInEnd(listener);
    }

    @Deprecated
    public void addListenerInFront(ProjectListener listener) {
        projectEventSupport.addListenerInFront(listener);
    }

    @Override
	public void removeProjectListener(ProjectListener l) {
        projectEventSupport.removeListener(l);
    }

    @Override
    public List<ProjectListener> getProjectListeners() {
        return projectEventSupport.getListeners();
    }

    /**
     * Fires an event of the given type, exposing this project as the event source.
     * 
     * @param type
     * @param monitor
     */
    public void fireEvent(ProjectEventType type, IProgressMonitor monitor) {
        // The event source is this project; the three-argument overload lets a caller give a
        // different source.
        fireEvent(type, this, monitor);
    }

    public void fireEventLifeCycleEvent(ProjectEventType type, IProgressMonitor monitor) {

        fireEventLifeCycleEvent(type, this, monitor);
    }

	protected void fireAttachDetachEvent(ProjectEventType type, IProject attacher, IAttachedProject project,
			IProgressMonitor monitor) {

		// Attach and detach events carry both the attaching project and the attached one.
		fireEvent(new ProjectAttachOrDettachEventImpl(type, attacher, project), monitor);
	}

	/**
	 * @param type
	 * @param source
	 * @param monitor
	 */
	protected void fireEventLifeCycleEvent(ProjectEventType type, IProject source, IProgressMonitor monitor) {

		fireEvent(new ProjectEventImpl(type, source), monitor);
	}

    /**
     * @param type
     * @param source
     * @param monitor
     */
    protected void fireEvent(ProjectEventType type, IProject source, IProgressMonitor monitor) {

		fireEvent(new ProjectEventImpl(type, source), monitor);
	}

    /**
     * @param type
     * @param source
     */
	protected void fireEvent(ProjectEventType type, IProject source) {

		// This overload fires without a progress monitor; rollback uses it for its per-project
		// events.
		ProjectEventImpl event = new ProjectEventImpl(type, source);

		projectEventSupport.fireEvent(event);
	}

	/**
	 * @param event
	 * @param monitor
	 */
	@Override
	public void fireEvent(ProjectEvent event, IProgressMonitor monitor) {

		projectEventSupport.fireEvent(event, monitor);
	}

	@Override
	public int getListenerTicks() {

		// At least one share of 100 is reserved even with no listeners. With 0 or 1 listener this
		// gives 100, and with 3 it gives 300.
		return Math.max(1, projectEventSupport.getListenerCount()) * 100;
	}

	public int getListenerCount() {
		// The raw count can be 0, unlike getListenerTicks, so failure budgets built from it may
		// reserve no ticks.
		return projectEventSupport.getListenerCount();
	}

	/**
	 * @param callback
	 */
	@Override
    public void addProjectInterceptor(IProjectInterceptor callback, ProjectInterceptorType type) {

		projectInterceptorController.addInterceptor(callback, type);
	}

    /**
	 * @param callback
     */
    @Override
	public void removeProjectInterceptor(IProjectInterceptor callback, ProjectInterceptorType type) {
	    projectInterceptorController.removeInterceptor(callback, type);
	}

	/**
	 * @param type
	 * @param monitor
	 */
	protected void intercept(IProject context, ProjectInterceptorType type, IProgressMonitor monitor) {
		// Interceptors receive the context project, which during save is the project that started
		// the save, not necessarily the one being processed.
		projectInterceptorController.intercept(context, type, monitor);
    }

    @Override
	public void close(IProgressMonitor monitor) {
		// do nothing
	}

	/**
	 * Updates mounted project shareables with the latest shareables published.
	 * 
	 * @param monitor
	 */
	public void updateMountedSharePoints(IProgressMonitor monitor) {

		if (monitor == null) {
			monitor = new NullProgressMonitor();
		}

		try {
			// 1100 ticks: 100 for transferring an attached project, and 1000 shared among the
			// projects that use this one.
			monitor.beginTask("", 1100);

			if (this instanceof IAttachedProject) {
				MountHelper.transferAttachedProject((IAttachedProject) this, new SubProgressMonitor(monitor, 100));
			} else {
				monitor.worked(100);
			}

			Set<IProject> projectsToUpdate = getService(IReverseProjectUsageManager.class).getUsedBy();
			if (!projectsToUpdate.isEmpty()) {
				// Integer division splits the 1000 ticks, so 3 users get 333 each, 999 in total.
				int share = 1000 / projectsToUpdate.size();

				IProject primary = null;

				if (this instanceof IAttachedProject) {
					primary = ((IAttachedProject) this).getEffectivelyMountingProject();
				}

				//target loaded projects where the source project is mounted
				if (primary != null && ((AbstractProject) primary).isProjectAvailable()) {
					// The effectively mounting project is updated first, and only if it is
					// loaded.
					primary.getService(MountingCoordinator.class).handleProjectLoaded(this,
							new SubProgressMonitor(monitor, share));
				}

				// Users are updated only when this is an attached project with a mounting
				// project. The mounting project itself and unloaded users just consume their
				// share.
				for (IProject project : projectsToUpdate) {

					//target loaded projects where the source project is mounted
					if (primary != null && project != primary && ((AbstractProject) project).isProjectAvailable()) {

						project.getService(MountingCoordinator.class).handleProjectLoaded(this,
								new SubProgressMonitor(monitor, share));
					} else {
						monitor.worked(share);
					}

				}
			}
		} finally {
			monitor.done();
		}
	}

	@Override
	public ProjectDescriptor getProjectDescriptor() {
		try {
			// The descriptor is looked up by location URI with null as the second argument, and
			// PersistenceException is rethrown unchecked with the same message.
			IProjectRepository projectRepository = getProjectRepository();
			URI projectURI = getLocationURI();
			return projectRepository.getProjectDescriptor(projectURI, null);
		} catch (PersistenceException e) {
			throw new PersistenceRuntimeException(e.getMessage(), e);
		}
    }

    @Override
    public boolean isObjectValid(EObject rootObject, IProgressMonitor monitor) {
        if (monitor == null) {
            monitor = new NullProgressMonitor();
		}

		try {
			monitor.beginTask("", 100);

			// A null object throws IllegalArgumentException; the monitor is still closed by the
			// finally block.
			if (rootObject == null) {
				throw new IllegalArgumentException("Object is null");
			}

			//find first object with resource associated with or getting above the object
			InternalEObject internalObj = (InternalEObject) rootObject;

			Set<EObject> traversed = new HashSet<EObject>();

			// The walk climbs containers until one has a direct resource. The traversed set stops
			// the climb if containment loops back on itself.
			while (internalObj.eDirectResource() == null && internalObj.eContainer() != null
					&& !traversed.contains(internalObj)) {
				traversed.add(internalObj);

				internalObj = (InternalEObject) internalObj.eContainer();
			}

			Resource resource = internalObj.eDirectResource();

			if (resource == null) {
				return false;
			}

			// The object found must be a root content of its resource, and the project owning that
			// resource must be this very instance. An object in a resource of another project
			// gives false.
			if (!resource.getContents().contains(internalObj)) {
				return false;
			}

			IProject owningProject = ProjectUtil.getProject(resource);

			return owningProject == this;
		} finally {
			monitor.done();
		}
	}

	@Override
    public void addProjectCallbackListener(ProjectCallbackListener callbackListener) {
        // Callback listeners are kept apart from project listeners and only receive events fired
        // through fireCallBackEvent.
        callbackSupport.addListener(callbackListener);
    }

    @Override
    public void removeCallbackListener(ProjectCallbackListener callbackListener) {
        callbackSupport.removeListener(callbackListener);
    }

	/**
	 * @param monitor
	 * @param type
	 */
	@Override
	public void fireCallBackEvent(IProgressMonitor monitor, CallbackEventType type) {
		// A callback event of the given type is built with this project as its source.
		ProjectCallbackEvent event = new ProjectCallbackEventImpl(this, type);
        fireCallBackEvent(monitor, event);
    }

    @Override
	public void fireCallBackEvent(IProgressMonitor monitor, ProjectCallbackEvent projectEvent) {
		callbackSupport.fireEvent(projectEvent, monitor);
	}

	@Override
	public ServiceBusSupport getServiceBusSupport() {
		// This returns the same bus as getProjectServiceEventBus, typed as the interface.
		return serviceBusSupport;
	}

}
