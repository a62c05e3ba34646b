/*
 * Abstract base for the primary project: the constructor registers its project and global
 * services, open and close run the lifecycle with progress reporting and events, and the class
 * keeps the list of attached projects. Opening fires PRE_OPEN, marks the project open, loads it,
 * runs POST_OPEN interceptors, saves mounts and fires POST_OPEN; any failure fires FAILED_TO_OPEN
 * and resets the state. Closing closes every attached project before the primary one. The opening
 * flag is shared with isPreparing, so the project reports itself as preparing for the whole of
 * open.
 */
package com.quadalin.ci.persistence.spi;

import com.quadalin.ci.event.EventSupport;
import com.quadalin.ci.event.EventWithProgress;
import com.quadalin.ci.event.Listener;
import com.quadalin.ci.persistence.DefaultProjectCallbackHandler;
import com.quadalin.ci.persistence.IAttachedProject;
import com.quadalin.ci.persistence.IProjectCallbackHandler;
import com.quadalin.ci.persistence.IProjectRepository;
import com.quadalin.ci.persistence.IProjectResourceProvider;
import com.quadalin.ci.persistence.PersistenceException;
import com.quadalin.ci.persistence.PersistenceRuntimeException;
import com.quadalin.ci.persistence.ProjectConfigurationException;
import com.quadalin.ci.persistence.ProjectEventType;
import com.quadalin.ci.persistence.ProjectOptions;
import com.quadalin.ci.persistence.detach.task.DefaultProjectLoader;
import com.quadalin.ci.persistence.detach.task.ProjectUpdateService;
import com.quadalin.ci.persistence.extraction.ProjectStructureSimulator;
import com.quadalin.ci.persistence.internal.AbstractProjectResolver;
import com.quadalin.ci.persistence.internal.AutomaticResharingConfigurator;
import com.quadalin.ci.persistence.internal.ManagedResourceSetImpl;
import com.quadalin.ci.persistence.internal.ProjectLoader;
import com.quadalin.ci.persistence.internal.ProjectResourceRegistry;
import com.quadalin.ci.persistence.internal.ProjectStructureUpdater;
import com.quadalin.ci.persistence.internal.ResourceProjectIndex;
import com.quadalin.ci.persistence.internal.ResourceAccessManager;
import com.quadalin.ci.persistence.events.ComplexOperationEventServiceImpl;
import com.quadalin.ci.persistence.access.load.MountingTransactionService;
import com.quadalin.ci.persistence.access.load.PrimaryProjectMounter;
import com.quadalin.ci.persistence.dirtyflags.DirtyResourceSupport;
import com.quadalin.ci.persistence.mountpoints.util.MountHelper;
import com.quadalin.ci.persistence.relocation.ProjectRelocateService;
import com.quadalin.ci.persistence.relocation.RelocationService;
import com.quadalin.ci.persistence.internal.runtimelock.RuntimeLockServiceImpl;
import com.quadalin.ci.persistence.decomposition.IAttachedProjectRemover;
import com.quadalin.ci.persistence.decomposition.IProjectDecompositionManager;
import com.quadalin.ci.persistence.decomposition.ProjectStructureEditorSimulator;
import com.quadalin.ci.persistence.mounting.IPrimaryProjectMountingService;
import com.quadalin.ci.persistence.partitioning.DirtyResourceSupportService;
import com.quadalin.ci.persistence.relocate.IPartialRelocateService;
import com.quadalin.ci.persistence.runtimelock.RuntimeLockService;
import com.quadalin.ci.persistence.spi.decomposition.AttachedProjectRemoveService;
import com.quadalin.ci.persistence.spi.decomposition.IProjectUsageManager;
import com.quadalin.ci.persistence.spi.events.CustomComplexOperationEventDeliveryService;
import com.quadalin.ci.persistence.spi.events.IComplexOperationEventService;
import com.quadalin.ci.persistence.spi.interceptor.IProjectInterceptor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nonnull;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.emf.ecore.resource.ResourceSet;

public abstract class AbstractPrimaryProject extends AbstractProject implements IPrimaryProjectInternal {

	public final static ServiceEventType PROJECTS_UPDATED_EVENT_TYPE = new ServiceEventTypeImpl("PROJECTS_UPDATED ", AbstractPrimaryProject.class);

	
	/**
	 * Attached projects, kept free of duplicates by addAttachedProject and changed only inside
	 * synchronized methods; getProjects returns a read-only view of this same list, not a copy.
	 */
	private List<IAttachedProject> projects = new ArrayList<IAttachedProject>();
	/**
	 * Taken from a ManagedResourceSetImpl in the constructor, otherwise null until
	 * getResourceAccessManager first creates a ProjectResourceRegistry.
	 */
	private ResourceAccessManager resourceAccessManager;
	private IProjectCallbackHandler projectCallBackHandler;
	private ProjectOptions options;
	/**
	 * True only while open is running, from before PRE_OPEN until its finally block.
	 */
	private boolean opening = false;
	private EventSupport<Listener<EventWithProgress>, EventWithProgress> eventSupport = new EventSupport<Listener<EventWithProgress>, EventWithProgress>();


	/**
	 * Any other kind of resource set leaves the access manager to be created lazily by its getter.
	 */
	public AbstractPrimaryProject(IProjectRepository repository, boolean temp, ResourceSet resourceSet, ProjectOptions opts, IProjectConfigurator configurator) throws ProjectConfigurationException
	{
		super(repository, temp, configurator);
		this.options = opts;
		if(resourceSet instanceof ManagedResourceSetImpl)
		{
			this.resourceAccessManager = ((ManagedResourceSetImpl)resourceSet).getAccessManager();			
		}
		setResourceSet(resourceSet);
	
		// Boolean.getBoolean reads a system property, so dirty-flag support is registered only
		// when that property is set to "true".
		if (Boolean.getBoolean("ci.dirtyflag.enable"))
			registerProjectService(DirtyResourceSupportService.class, new DirtyResourceSupport(this));
		
		// These overridable init steps run inside the constructor, so a subclass override executes
		// before the subclass's own field initialisers have run.
		initGlobalServices();
		initRuntimeLockService();
		initComplexOperationEventSupport();
		initProjectDecompositionManagement();
		initPartialRelocateService();
		initAutomaticProjectResharingConfigurator();
		initPrimaryMountingSuport();
		initProjectRemoverService();
		initAttachedProjectStateManager();
		// Default handler, which setProjectCallbackHandler can replace with any non-null handler.
		this.projectCallBackHandler = new DefaultProjectCallbackHandler();
		initProjectStructureEditorSimulator();
		// Looked up only after all services above are registered; the resolver's event listener is
		// attached only when the usage manager is an AbstractProjectResolver.
		IProjectUsageManager usageManager = getService(IProjectUsageManager.class);
		if (usageManager instanceof AbstractProjectResolver)
			((AbstractProjectResolver)usageManager).attachEventListener();		
	}
	
	protected void initProjectStructureEditorSimulator()
	{
		registerProjectService(ProjectStructureEditorSimulator.class, new ProjectStructureSimulator(this));
	}
	
	
	
	/**
	 * Initializes runtime lock service
	 */
	protected void initRuntimeLockService()
	{
		RuntimeLockServiceImpl runtimeLockServiceImpl = new RuntimeLockServiceImpl(this);
		registerProjectService(RuntimeLockService.class, runtimeLockServiceImpl);
	}
	
	@Override
	public ResourceAccessManager getResourceAccessManager()
	{
		// Lazy fallback for resource sets that are not a ManagedResourceSetImpl; once created, the
		// same registry is returned on later calls.
		if(resourceAccessManager == null)
		{
			resourceAccessManager = new ProjectResourceRegistry();
		}
		return resourceAccessManager;
	}
	
	protected void initProjectRemoverService()
	{
		// The configurator builds the remover, so subclasses can change its type through their
		// configurator.
		AttachedProjectRemoveService removeService = getConfigurator().createAttachedProjectRemoveService(this);
		registerProjectService(IAttachedProjectRemover.class, removeService);
		
	}
	
	protected void initPartialRelocateService()
	{
		// One instance is registered under two service keys, so both lookups reach the same object
		// and share its state.
		ProjectRelocateService relocateService = new ProjectRelocateService(this);
		registerProjectService(IPartialRelocateService.class, relocateService);
		registerProjectService(RelocationService.class, relocateService);
	}
	
	protected void initProjectDecompositionManagement()
	{
		// Created by the configurator, registered as a service and also installed as this
		// project's project manager.
		ProjectDecompositionManager projectDecompositionManagementInternal = getConfigurator().createProjectDecompositionManager(this,this);
		registerProjectService(IProjectDecompositionManager.class, projectDecompositionManagementInternal);
		setProjectManager(projectDecompositionManagementInternal);
	}
	
	
	protected void initGlobalServices()
	{
		// Registered as a global service, unlike the per-project services registered by the other
		// init methods.
		ResourceProjectIndex provider = new ResourceProjectIndex(this);
		registerGlobalService(IProjectResourceProvider.class, provider);	
	}

	protected void initAutomaticProjectResharingConfigurator()
	{
		registerProjectService(IAutomaticProjectResharingConfiguratorService.class, new AutomaticResharingConfigurator(this));
	}
	
	protected void initPrimaryMountingSuport()
	{
		// The mounter is registered under two keys, and a separate ProjectStructureUpdater serves
		// as the ProjectLoader.
		PrimaryProjectMounter mountingService = new PrimaryProjectMounter(this);
		registerProjectService(MountingTransactionService.class, mountingService);
		registerProjectService(IPrimaryProjectMountingService.class, mountingService);
		ProjectStructureUpdater projectStructureUpdater = new ProjectStructureUpdater(this);
		registerProjectService(ProjectLoader.class, projectStructureUpdater);
	}
	
	protected void initComplexOperationEventSupport()
	{
		// init project event support
		ComplexOperationEventServiceImpl eventService = new ComplexOperationEventServiceImpl(this);
		// The same event service instance answers both the event service key and the custom
		// delivery key.
		registerProjectService(IComplexOperationEventService.class, eventService);
		registerProjectService(CustomComplexOperationEventDeliveryService.class, eventService);		
	}

	protected void initAttachedProjectStateManager()
	{
		registerProjectService(ProjectUpdateService.class, new DefaultProjectLoader(this));		
	}

	
	/**
	 * Begins with checkState(false), the counterpart of checkState(true) in close, and replaces a
	 * null monitor with a no-op one.
	 */
	public final void open(IProgressMonitor monitor) throws PersistenceException
	{
		checkState(false);

		if(monitor == null)
		{
			monitor = new NullProgressMonitor();
		}

		boolean workDone = false;
		
		// Progress budget is 8 single ticks plus one per listener. Example: singleTick 10 and 3
		// listeners give 83, of which PRE_OPEN takes 10, load 40, interceptor 10, saving mounts 10
		// and POST_OPEN 10; the last 3 are used only by FAILED_TO_OPEN.
		int singleTick =getListenerTicks();
		int ticksToFire = getListenerCount();

		try {
			boolean resourcesLoaded =false;
			// resourcesLoaded turns true only after load and the interceptor both finish, and
			// saveMounts receives that flag in the finally block whether or not they succeeded.
			try {
				opening = true;
				monitor.beginTask("Opening project...", ((singleTick * 4) * 2) + ticksToFire);
				fireEvent(ProjectEventType.PRE_OPEN, new SubProgressMonitor(monitor, singleTick));
				// State is set to open before loading, so the load and interceptors see an open
				// project; the outer finally sets it back if any step fails.
				setState(true);
				doLoadInternal(new SubProgressMonitor(monitor, singleTick * 4));
				intercept(this, IProjectInterceptor.ProjectInterceptorType.POST_OPEN, new SubProgressMonitor(monitor, singleTick));
				resourcesLoaded=true;
			} finally {
				MountHelper.saveMounts(this, resourcesLoaded, new SubProgressMonitor(monitor, singleTick));
			}
			fireEvent(ProjectEventType.POST_OPEN, new SubProgressMonitor(monitor, singleTick));
			workDone = true;
		}
		finally
		{
			// workDone stays false if anything from PRE_OPEN through POST_OPEN threw, including
			// saveMounts; FAILED_TO_OPEN is fired and the state reset, and the exception still
			// propagates.
			if(!workDone)
			{
				fireEvent(ProjectEventType.FAILED_TO_OPEN, new SubProgressMonitor(monitor, ticksToFire));
			}
			// Cleared on every path, so isPreparing stops reporting the opening phase even after a
			// failure.
			opening = false;
			if(!workDone)
				setState(false);
			monitor.done();
		}

	}
	
	/**
	 * Determines if project is under opening. 
	 */
	public boolean isOpening() {
		return opening;
	}
	
	@Override
	public boolean isPreparing() {
		// Adds the opening phase to whatever the superclass counts as preparing.
		return super.isPreparing() || isOpening();
	}

	@Override
	public final void close(IProgressMonitor monitor)
	{
		// Budget is 10 single ticks plus one per listener: PRE_OPEN 1, doClose 8, POST_OPEN 1,
		// with the listener ticks reserved for FAILED_CLOSE.
		checkState(true);

		int singleTick =getListenerTicks();
		int ticksToFire = getListenerCount();
		
		if(monitor == null)
		{
			monitor = new NullProgressMonitor();
		}
		monitor.beginTask("Closing project", (singleTick * 10) + ticksToFire);

		try
		{
			fireEvent(ProjectEventType.PRE_CLOSE, new SubProgressMonitor(monitor, singleTick));
			doClose(new SubProgressMonitor(monitor, singleTick * 8));
			// Goes through the getter, so a registry is created here if none existed yet.
			getResourceAccessManager().unregisterProject(this);
			fireEvent(ProjectEventType.POST_CLOSE, new SubProgressMonitor(monitor, singleTick));
		}
		catch (Exception e)
		{
			fireEvent(ProjectEventType.FAILED_CLOSE, new SubProgressMonitor(monitor, ticksToFire));
			/*
			 * rethrowing allows to see what the problem really is if closing
			 * fails.
			 */
			throw new PersistenceRuntimeException(e.getMessage(), e);
		}
		finally
		{
			setState(false);
			monitor.done();
		}
	}

	
	/**
	 * Closes the attached projects and then the primary project itself.
	 */
	@Override
	public void doClose(@Nonnull IProgressMonitor monitor) {
		// Budget is 100 per attached project plus 80. Example: 2 attached projects give 280, with
		// 200 for closing them, 20 worked, 40 for the superclass close and 20 worked.
		List<IAttachedProject> attachedProjects = getProjects();
		int attachedProjectsCount = attachedProjects.size();
		
		SubMonitor subMonitor = SubMonitor.convert(monitor, attachedProjectsCount * 100 + 20 + 40 + 20);
		try {
			for(IAttachedProject project : attachedProjects) {
				((IProjectInternal) project).close(subMonitor.newChild(100));
			}
			
			subMonitor.worked(20);
			
			super.doClose(subMonitor.newChild(40));
			subMonitor.worked(20);
		} finally {
			// done is called on the caller's monitor, not the SubMonitor, so it runs even when an
			// attached project fails to close.
			monitor.done();
		}
	}

	@Override
	public boolean isClosed()
	{
		// Derived entirely from isProjectAvailable; there is no separate closed flag.
		return ! isProjectAvailable();		
	}

	@Override
	public List<IAttachedProject> getProjects() {
		return Collections.unmodifiableList(projects);
	}

	@Override
	public synchronized void addAttachedProject(IAttachedProject project)  {
		// Duplicates are detected with equals, so adding an equal project a second time changes
		// nothing.
		if(!this.projects.contains(project))
		{
			this.projects.add(project);
		}
	}

	@Override
	public synchronized void removeAttachedProject(IAttachedProject project) {
		// Removing a project that is not in the list does nothing.
		if(projects.contains(project))
		{
			projects.remove(project);
		}

	}

	@Override
	public void setProjectCallbackHandler(
			IProjectCallbackHandler projectCallBackHandler) {
		// Null is rejected so getProjectCallbackHandler never returns null after construction.
		if(projectCallBackHandler == null)
		{
			throw new IllegalArgumentException("projectCallbackHandler can not be null");
		}
		this.projectCallBackHandler = projectCallBackHandler;

	}

	@Override
	public IProjectCallbackHandler getProjectCallbackHandler() {
		return projectCallBackHandler;
	}
	
	@Override
	public ProjectOptions getOptions() {
		return options;
	}
	
	public EventSupport<Listener<EventWithProgress>, EventWithProgress> getEventSupport() {
		return eventSupport;
	}
	
	@Override
	protected void initEPackageEObjectService() {
		EPackageEObjectServiceImpl packageEObjectService = new EPackageEObjectServiceImpl(this);
		registerProjectService(EPackageEObjectService.class, packageEObjectService);
	}
}
