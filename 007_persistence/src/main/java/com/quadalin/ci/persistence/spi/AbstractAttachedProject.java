/*
 * Manages a project that is attached to a primary project: it joins and leaves the primary, loads
 * and unloads its full content, and keeps a lighter "shallow" decomposition model loaded when the
 * full content is not. setPrimary registers the project with the primary and then starts the
 * services that need a primary. load, unload, close and detaching each split their progress
 * monitor into weighted sub-tasks and fire PRE, POST or FAILED events around the subclass hooks.
 * Shallow loading reads the decomposition model. It first tries the model reached through the
 * mounting project's usage and re-reads it from storage when validation fails. The loading and
 * unloading flags, projectState and the cached manuallyReachable value are the state these
 * operations share.
 */
package com.quadalin.ci.persistence.spi;

import com.quadalin.ci.metamodel.project.DataSection;
import com.quadalin.ci.metamodel.project.Project;
import com.quadalin.ci.metamodel.project.ProjectFeature;
import com.quadalin.ci.metamodel.project.ProjectPackage;
import com.quadalin.ci.metamodel.project.ProjectUsage;
import com.quadalin.ci.metamodel.project.SharePoint;
import com.quadalin.ci.metamodel.project.UserPart;
import com.quadalin.ci.persistence.IAttachedProject;
import com.quadalin.ci.persistence.IPrimaryProject;
import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.IProjectRepository;
import com.quadalin.ci.persistence.PersistenceException;
import com.quadalin.ci.persistence.ProjectConfigurationException;
import com.quadalin.ci.persistence.ProjectEventType;
import com.quadalin.ci.persistence.ProjectState;
import com.quadalin.ci.persistence.extraction.ReachabilityService;
import com.quadalin.ci.persistence.extraction.ReachabilityServiceImpl;
import com.quadalin.ci.persistence.events.ComplexOperationEventServiceImpl;
import com.quadalin.ci.persistence.mountpoints.util.MountHelper;
import com.quadalin.ci.persistence.internal.AttachedProjectAccessMode;
import com.quadalin.ci.persistence.options.SharePointOptionsRegistry;
import com.quadalin.ci.persistence.reachability.ProjectGraphs;
import com.quadalin.ci.persistence.decomposition.IProjectDecompositionManager;
import com.quadalin.ci.persistence.mounting.IMountPoint;
import com.quadalin.ci.persistence.mounting.MountLocation;
import com.quadalin.ci.persistence.proxy.InstanceManagerService;
import com.quadalin.ci.persistence.runtimelock.RuntimeLockService;
import com.quadalin.ci.persistence.spi.binary.IBinarySynchronizationService;
import com.quadalin.ci.persistence.spi.decomposition.IProjectUsageManager;
import com.quadalin.ci.persistence.spi.events.IComplexOperationEventService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.CheckForNull;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.emf.common.util.TreeIterator;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.ecore.xmi.XMIResource;

public abstract class AbstractAttachedProject extends AbstractProject
		implements IAttachedProject, IAttachedProjectInternal
{

	private final static Logger LOGGER = Logger.getLogger(AbstractAttachedProject.class);

	/**
	 * Fired on the service bus by every setPrimary call, carrying the new and the old primary.
	 */
	public static final ServiceEventType PRIMARY_EVENT_TYPE = new ServiceEventTypeImpl("PRIMARY", AbstractAttachedProject.class); //$NON-NLS-1$
	public final static ServiceEventType PROJECT_EXTRACTED_EVENT_TYPE = new ServiceEventTypeImpl("PROJECT_EXTRACTED", AbstractAttachedProject.class);//$NON-NLS-1$

	/**
	 * Null until setPrimary is called with a primary, and null again after detaching.
	 */
	private IPrimaryProjectInternal primary;
	/**
	 * Project whose usage of this project drives the shallow reload after unload; while null,
	 * loadShallow(monitor) does nothing.
	 */
	private IProject effectivelyMountingProject;
	/**
	 * Starts as an immutable empty set; the getter hands out only a read-only view.
	 */
	private Set<IMountPoint> mountPoints = Collections.emptySet();
	private SharePointOptionsRegistry mountOptionsStore = new SharePointOptionsRegistry();
	/**
	 * Returned to callers directly, so they read and change this same map.
	 */
	private Map<EObject, MountLocation> integrationPoints = new HashMap<EObject, MountLocation>();
	private Map<String, MountLocation> restorePoints = new HashMap<String, MountLocation>();
	/**
	 * A project in the Created state has its decomposition cleaned on the first shallow load,
	 * which then moves it to NotLoaded.
	 */
	private ProjectState projectState = ProjectState.Created;
	/**
	 * True only while load is running; the finally block in load resets it even when loading
	 * fails.
	 */
	private boolean loading = false;
	private boolean unloading = false;

	/**
	 * Three states: null means not yet computed, and isManuallyReachable then fills it in lazily
	 * through ReachabilityService.
	 */
	private Boolean manuallyReachable = null;

	/**
	 * The ReachabilityService is registered here, before any primary exists, so reachability
	 * queries work at any time after construction.
	 */
	public AbstractAttachedProject(IProjectRepository repository, boolean isNew, IProjectConfigurator projectManagerConfigurator)
	{
		super(repository, isNew, projectManagerConfigurator);
		accessController.addContributor(new AttachedProjectAccessMode(this, serviceBusSupport, accessController));

		initManuallyReachableUpdater();
	}

	protected abstract void initProxyService();

	/**
	 * The 1010 ticks are 100 + 800 + 100 for the normal path, plus 10 kept for the failure event.
	 */
	@Override
	public void close(IProgressMonitor monitor)
	{
		boolean successfull = false;
		try
		{
			monitor.beginTask("Closing attached project", 1010);//$NON-NLS-1$
			fireEvent(ProjectEventType.PRE_CLOSE, new SubProgressMonitor(monitor, 100));
			doClose(new SubProgressMonitor(monitor, 800));
			fireEvent(ProjectEventType.POST_CLOSE, new SubProgressMonitor(monitor, 100));
			successfull = true;
		}
		finally
		{
			// successfull stays false when an event or doClose throws; FAILED_CLOSE then fires and
			// the original exception keeps propagating.
			if(!successfull)
			{
				fireEvent(ProjectEventType.FAILED_CLOSE, new SubProgressMonitor(monitor, 10));
			}
			monitor.done();
		}
	}

	public IPrimaryProject getPrimaryProject()
	{
		return primary;
	}

	/**
	 * The old primary first unregisters this project from its resource access manager and then
	 * drops it. The new primary adds it first and then registers it. The event fires even when the
	 * primary is null or unchanged. The per-primary services start only after listeners have seen
	 * the change.
	 */
	protected void setPrimary(IPrimaryProjectInternal primary)
	{
		IPrimaryProjectInternal oldPrimary = this.primary;
		if(oldPrimary != null)
		{
			oldPrimary.getResourceAccessManager().unregisterProject(this);
			oldPrimary.removeAttachedProject(this);
		}
		this.primary = primary;
		if(this.primary != null)
		{
			this.primary.addAttachedProject(this);
			this.primary.getResourceAccessManager().registerProject(this);
		}

		ServiceNewAndOldValue value = new ServiceNewAndOldValue(primary, oldPrimary);
		ServiceBusEventImpl impl = new ServiceBusEventImpl(this, PRIMARY_EVENT_TYPE, value);
		getServiceBusSupport().fireEvent(impl);

		if(this.primary != null)
		{
			initProjectDecompositionManagement();
			initProxyService();
			initComplexEventSupport();
		}
	}

	/**
	 * Called only from setPrimary after a non-null primary is set, and relies on the primary's
	 * event service being the ComplexOperationEventServiceImpl implementation.
	 */
	protected void initComplexEventSupport()
	{
		((ComplexOperationEventServiceImpl)primary.getService(IComplexOperationEventService.class)).notifyAttached(this);
	}

	/**
	 * A new decomposition manager is built for each primary/project pair and is installed both as
	 * a project service and as the project manager.
	 */
	protected void initProjectDecompositionManagement()
	{
		IProjectConfigurator config = getConfigurator();
		ProjectDecompositionManager manager = config.createProjectDecompositionManager(primary, this);
		registerProjectService(IProjectDecompositionManager.class, manager);
		setProjectManager(manager);
	}

	protected void initManuallyReachableUpdater()
	{
		registerProjectService(ReachabilityService.class, new ReachabilityServiceImpl(this));
	}

	/**
	 * Updating needs both conditions: the project must be loadable (not new) and the superclass
	 * must allow the update.
	 */
	@Override
	public boolean canUpdate()
	{
		boolean canLoad = canLoad();
		if(!canLoad)
		{
			return false;
		}
		boolean superCanUpdate = super.canUpdate();
		if(!superCanUpdate)
		{
			return false;
		}
		return true;
	}

	@Override
	public boolean canLoad()
	{
		return !isNew();
	}

	/**
	 * The total is listenersTicks * 11, split 1 for PRE_LOAD, 8 for internalLoad, 1 for saveMounts
	 * and 1 for POST_LOAD, plus failedTicks for FAILED_LOAD. For example, 10 listener ticks and 3
	 * listeners give 113 ticks.
	 */
	public final void load(IProgressMonitor monitor) throws PersistenceException
	{
		if(monitor == null)
		{
			monitor = new NullProgressMonitor();
		}
		// checkState runs before canLoad, so an unloadable project is rejected only after the
		// state check passes.
		checkState(false);
		if(!canLoad())
		{
			throw new PersistenceException("This project can not be loaded");//$NON-NLS-1$
		}
		int listenersTicks = getListenerTicks();
		int failedTicks = getListenerCount();
		boolean successfull = false;
		try
		{
			loading = true;
			boolean loadSuccessfull = false;
			try
			{
				monitor.beginTask("Loading...", listenersTicks * 11 + failedTicks);//$NON-NLS-1$
				fireEvent(ProjectEventType.PRE_LOAD, new SubProgressMonitor(monitor, listenersTicks));
				internalLoad(new SubProgressMonitor(monitor, listenersTicks * 8));
				loadSuccessfull = true;
			}
			finally
			{
				// Runs in a finally block, so the mounts are saved even when internalLoad throws,
				// and saveMounts is told whether loading succeeded.
				MountHelper.saveMounts(this, loadSuccessfull, new SubProgressMonitor(monitor, listenersTicks));
			}
			fireEvent(ProjectEventType.POST_LOAD, new SubProgressMonitor(monitor, listenersTicks));
			successfull = true;
		}
		finally
		{
			// FAILED_LOAD fires for any failure after the flag is set, including a failure inside
			// POST_LOAD or saveMounts.
			if(!successfull)
			{
				fireEvent(ProjectEventType.FAILED_LOAD, new SubProgressMonitor(monitor, failedTicks));
			}
			loading = false;
			monitor.done();
		}
	}

	public boolean isLoading()
	{
		return loading;
	}

	public boolean isUnloading()
	{
		return unloading;
	}

	@Override
	public boolean isPreparing()
	{
		// A project also counts as preparing while it is loading, on top of what the superclass
		// reports.
		if(super.isPreparing() || isLoading())
		{
			return true;
		}
		return false;
	}

	/**
	 * State is switched to loaded before the work starts, and the previous projectState is kept so
	 * a failure can restore it. When the primary is an AbstractProject that is itself updating,
	 * the pre-load update of other projects is skipped. The 1400 ticks are 800 for the update plus
	 * 600 for doLoadInternal.
	 */
	private void internalLoad(IProgressMonitor monitor) throws PersistenceException
	{
		if(monitor == null)
		{
			monitor = new NullProgressMonitor();
		}
		boolean successfull = false;

		monitor.beginTask("Loading project", 1400);//$NON-NLS-1$

		ProjectState state = getProjectState();
		try
		{
			setState(true);
			setProjectState(ProjectState.Loaded);
			boolean shouldBePrimaryUpdated = true;
			IPrimaryProject primaryProject = getPrimaryProject();
			if(primaryProject instanceof AbstractProject)
			{
				AbstractProject abstractProject = (AbstractProject)primaryProject;
				shouldBePrimaryUpdated = !abstractProject.isUpdating();
			}
			if(shouldBePrimaryUpdated)
			{
				updateProjectsBeforeLoad(new SubProgressMonitor(monitor, 800));
			}
			doLoadInternal(new SubProgressMonitor(monitor, 600));
			successfull = true;

		}
		finally
		{
			monitor.done();
			if(!successfull && LOGGER.isDebugEnabled())
			{
				LOGGER.debug("Loading is failed");//$NON-NLS-1$
			}
			// Rolls back both the loaded flag and projectState when updating or loading throws,
			// including OperationCanceledException from a declined update.
			if(!successfull)
			{
				setState(false);
				setProjectState(state);
			}
		}

	}

	/**
	 * Any existing decomposition is unloaded first, so the superclass loads project support over a
	 * clean model.
	 */
	@Override
	public void loadProjectSupport(IProgressMonitor monitor) throws IOException
	{
		if(monitor == null)
		{
			monitor = new NullProgressMonitor();
		}
		try
		{
			monitor.beginTask("Load project support...", 1000);//$NON-NLS-1$
			cleanDecomposition(new SubProgressMonitor(monitor, 500));
			super.loadProjectSupport(new SubProgressMonitor(monitor, 500));
		}
		finally
		{
			monitor.done();
		}
	}

	/**
	 * Unloads only when the decomposition model service reports itself available. Otherwise the
	 * 100 ticks are used up by done.
	 */
	protected void cleanDecomposition(IProgressMonitor monitor)
	{
		if(monitor == null)
		{
			monitor = new NullProgressMonitor();
		}
		try
		{
			monitor.beginTask("Cleaning project...", 100);//$NON-NLS-1$
			IDecompositionModel decompositionModelService = getService(IDecompositionModel.class);
			if(decompositionModelService.isAvailable())
			{
				unloadDecomposition(new SubProgressMonitor(monitor, 100));
			}
		}
		finally
		{
			monitor.done();
		}
	}

	/**
	 * Only a loaded project that is not new can be unloaded.
	 */
	public boolean canUnload()
	{
		if(!isLoaded() || isNew())
		{
			return false;
		}
		return true;
	}

	private void assureCanUnload()
	{
		if(!canUnload())
		{
			throw new RuntimeException("Project can not be unloaded: " + this);//$NON-NLS-1$
		}

	}

	/**
	 * Teardown runs under the primary's runtime lock. Mounts are saved, with the success flag,
	 * inside that lock. The lock is released before POST_UNLOAD fires. An IOException from these
	 * steps is wrapped in a PersistenceException, and FAILED_UNLOAD then fires.
	 */
	public final void unload(IProgressMonitor monitor) throws PersistenceException
	{
		checkState(true);
		assureCanUnload();
		if(monitor == null)
		{
			monitor = new NullProgressMonitor();
		}
		monitor.beginTask("Unloading project: " + getName() + "...", 1300);//$NON-NLS-1$ //$NON-NLS-2$
		boolean successfull = false;
		try
		{
			unloading = true;
			fireEvent(ProjectEventType.PRE_UNLOAD, new SubProgressMonitor(monitor, 50));
			getRuntimeLockService().lock();
			boolean internalUnloadSuccesfull = false;
			try
			{
				try
				{
					// The steps run in this order: mounting preparation, the proxy and binary
					// service hooks, unloading attached projects, the subclass doUnload, and then
					// the shallow reload.
					getProjectMountingManger().prepareForUnload();
					beforeUnloadForProxyService(new SubProgressMonitor(monitor, 50));
					beforeUnloadForBinaryService(new SubProgressMonitor(monitor, 50));
					unloadAttachedProjects(new SubProgressMonitor(monitor, 450));
					doUnload(new SubProgressMonitor(monitor, 400));
					// The shallow decomposition is read again through the mounting project's usage
					// before the project is marked unloaded, so the lighter model is back in
					// place.
					loadShallow(new SubProgressMonitor(monitor, 50));
					setState(false);
					// Set through the field rather than setProjectState, straight after the loaded
					// flag is cleared.
					this.projectState = ProjectState.Unloaded;

					updateManualReachabilytyAfterUnload(new SubProgressMonitor(monitor, 50));

					afterUnloadForProxyService(new SubProgressMonitor(monitor, 100));
					internalUnloadSuccesfull = true;
				}
				finally
				{
					MountHelper.saveMounts(this, internalUnloadSuccesfull, new SubProgressMonitor(monitor, 100));
				}
			}
			finally
			{
				getRuntimeLockService().unlock();
			}
			fireEvent(ProjectEventType.POST_UNLOAD, new SubProgressMonitor(monitor, 50));
			successfull = true;
		}
		catch(IOException e)
		{
			throw new PersistenceException(e);
		}
		finally
		{
			try
			{
				// This nested try keeps unloading reset even if firing FAILED_UNLOAD throws.
				if(!successfull)
				{
					fireEvent(ProjectEventType.FAILED_UNLOAD, new SubProgressMonitor(monitor, 50));
				}
			}
			finally
			{
				unloading = false;
			}
		}
	}

	/** Removes the reachability information of this project after it has been unloaded.
	 * 
	 * @param monitor progress monitor */
	protected void updateManualReachabilytyAfterUnload(IProgressMonitor monitor)
	{
		try
		{
			monitor.beginTask("", 100);
			ReachabilityService reachabilityService = getService(ReachabilityService.class);
			reachabilityService.removeReachability();
		}
		finally
		{
			monitor.done();
		}

	}

	/**
	 * Looks up this project's usage in the mounting project. A missing usage is a
	 * PersistenceException, because shallow loading needs it.
	 */
	protected void loadShallow(IProgressMonitor monitor) throws PersistenceException
	{
		if(effectivelyMountingProject != null)
		{
			ProjectUsage usage = effectivelyMountingProject.getService(IProjectUsageManager.class).getProjectUsage(this);
			if(usage == null)
			{
				throw new PersistenceException("The " + effectivelyMountingProject.getName() + " project does not have usage to " + this.getName()); //$NON-NLS-1$ //$NON-NLS-2$
			}
			loadShallow(effectivelyMountingProject, usage, monitor);
		}
	}

	/**
	 * Installs the decomposition model when it is absent. If the usage still points at an
	 * unresolved proxy, the new decomposition project is given the proxy URI's fragment as its XMI
	 * ID, so that reference can resolve to it. The state is set to Created in every case.
	 */
	public void create(IProject project, ProjectUsage usage, IProgressMonitor monitor) throws PersistenceException
	{
		DecompositionModelService decompositionModelService = (DecompositionModelService)getService(IDecompositionModel.class);
		if(!decompositionModelService.isAvailable())
		{
			decompositionModelService.install(monitor);
			Project usedProject = usage.getUsedProject();
			if(usedProject != null && usedProject.eIsProxy())
			{
				URI uri = EcoreUtil.getURI(usedProject);
				String id = uri.fragment();
				if(id != null)
				{
					Project decompositionProject = decompositionModelService.getDecompositionProject();
					Resource decompositionResource = decompositionProject.eResource();
					if(decompositionResource instanceof XMIResource)
					{
						XMIResource xmiResource = (XMIResource)decompositionResource;
						xmiResource.setID(decompositionProject, id);
					}
				}
			}
		}
		setProjectState(ProjectState.Created);
	}

	/**
	 * Cleaning happens only in the Created state, and moving to NotLoaded stops it from happening
	 * again. Of the 1000 ticks, 600 go to doLoadShallow and 300 to the features. The 100 cleaning
	 * ticks stay unreported until done when no cleaning is needed.
	 */
	public final void loadShallow(IProject project, ProjectUsage usage, IProgressMonitor monitor) throws PersistenceException
	{
		if(monitor == null)
		{
			monitor = new NullProgressMonitor();
		}

		monitor.beginTask("Shallow loading...", 1000);//$NON-NLS-1$
		try
		{
			if(getProjectState() == ProjectState.Created)
			{
				cleanDecomposition(new SubProgressMonitor(monitor, 100));
				setProjectState(ProjectState.NotLoaded);
			}
			doLoadShallow(project, usage, new SubProgressMonitor(monitor, 600));
			shallowLoadFeatures(new SubProgressMonitor(monitor, 300));
		}
		finally
		{
			monitor.done();
		}

	}

	protected void shallowLoadFeatures(IProgressMonitor monitor) throws PersistenceException
	{
		try
		{
			// Both checked failures from the feature initializer are rethrown as
			// PersistenceException.
			getFeatureInitializer().read(true, monitor);
		}
		catch(ProjectConfigurationException e)
		{
			throw new PersistenceException(e);
		}
		catch(IOException e)
		{
			throw new PersistenceException(e);
		}
	}

	/**
	 * A valid decomposition is obtained first, or a PersistenceException is thrown. The project is
	 * then registered with the resource access manager, and every share point's target proxy is
	 * resolved against this project's resource set.
	 */
	public void doLoadShallow(IProject project, ProjectUsage usage, IProgressMonitor monitor) throws PersistenceException
	{
		if(monitor == null)
		{
			monitor = new NullProgressMonitor();
		}
		try
		{
			monitor.beginTask("Reading minimum information about attached project...", 1000); //$NON-NLS-1$
			Project shallowDecomposition = getShallowDecomposition(project, usage, new SubProgressMonitor(monitor, 400));

			registerProjectInResourceAccessManager();

			List<SharePoint> sharePoints = new ArrayList<SharePoint>();
			// Share points are gathered into a list first, so proxy resolution does not run while
			// the content tree iterator is walking the model.
			TreeIterator allContents = EcoreUtil.getAllProperContents(shallowDecomposition, false);
			while(allContents.hasNext())
			{
				EObject next = (EObject)allContents.next();
				if(next instanceof SharePoint)
				{
					SharePoint sp = (SharePoint)next;
					sharePoints.add(sp);
				}
			}
			Iterator<SharePoint> iIntegrationPoint = sharePoints.iterator();
			while(iIntegrationPoint.hasNext())
			{
				SharePoint sp = iIntegrationPoint.next();
				EObject elementProxy = sp.getObject();
				MountHelper.resolveProxy(this, getResourceSet(), elementProxy);
			}
		}
		finally
		{
			monitor.done();
		}
	}

	/**
	 * Tries the model reached through the usage first. If that is invalid, the usage's link is
	 * cleared and the model is re-read from its resource. A second invalid result throws, so a
	 * returned project has passed isDecompositionValid.
	 */
	@CheckForNull
	protected Project getShallowDecomposition(IProject project, ProjectUsage usage, IProgressMonitor monitor) throws PersistenceException
	{
		if(monitor == null)
		{
			monitor = new NullProgressMonitor();
		}
		monitor.beginTask("Loading minimum information for " + getName() + "...", 1000); //$NON-NLS-1$ //$NON-NLS-2$
		Project decompositionProject;
		try
		{
			decompositionProject = resolveShallowDecomposition(project, usage, new SubProgressMonitor(monitor, 200));

			boolean decompositionValid = isDecompositionValid(decompositionProject);
			if(!decompositionValid)
			{
				// The warning is logged only when a model was found but failed validation, not
				// when none was resolved.
				if(decompositionProject != null)
				{
					LOGGER.warn("Decomposition resolving failed. Continue loading from " + getLocationURI());
				}
				usage.setUsedProject(null);
				decompositionProject = loadShallowDecomposition(project, usage, new SubProgressMonitor(monitor, 800));
			}

			decompositionValid = isDecompositionValid(decompositionProject);
			if(!decompositionValid)
			{
				throw new PersistenceException("Decomposition information about " + getLocationURI() + " project is corrupted. Load can not continue.");
			}

		}
		finally
		{
			monitor.done();
		}
		return decompositionProject;
	}

	/**
	 * Resolves in place each proxy container found among the model's contents. The result may be
	 * null or still invalid, and the caller validates it.
	 */
	@CheckForNull
	protected Project resolveShallowDecomposition(IProject project, ProjectUsage usage, IProgressMonitor monitor) throws PersistenceException
	{
		if(monitor == null)
		{
			monitor = new NullProgressMonitor();
		}
		monitor.beginTask("", 100);
		try
		{
			Project decompositionProject = usage.getUsedProjectResolved();
			if(decompositionProject != null && decompositionProject.eResource() != null)
			{
				TreeIterator iterator = EcoreUtil.getAllProperContents(decompositionProject.eResource(), false);
				while(iterator.hasNext())
				{
					EObject object = (EObject)iterator.next();
					EObject container = object.eContainer();
					if(object.eContainer() != null && container.eIsProxy())
					{
						EcoreUtil.resolve(container, object);
					}
				}

			}
			return decompositionProject;
		}
		finally
		{
			monitor.done();
		}
	}

	/**
	 * If the decomposition resource exists, it is loaded into the resource set, unloaded and
	 * loaded again, which forces a fresh read from storage. The result is null when the model
	 * service is still unavailable afterwards.
	 */
	protected Project loadShallowDecomposition(IProject project, ProjectUsage usage, IProgressMonitor monitor) throws PersistenceException
	{
		Project decompositionProject;
		IDecompositionModel decompositionModelService = getService(IDecompositionModel.class);
		URI decompositionURI = decompositionModelService.getResourceURI();
		ResourceSet resourceSet = getResourceSet();
		boolean resourceExistsAtLocation = resourceSet.getURIConverter().exists(decompositionURI, null);
		if(resourceExistsAtLocation)
		{
			Resource decompositionResource = resourceSet.getResource(decompositionURI, true);
			if(decompositionResource != null && decompositionResource.isLoaded())
			{
				decompositionResource.unload();
			}
			// reload the decomposition resource from its location
			resourceSet.getResource(decompositionURI, true);
		}
		decompositionProject = decompositionModelService.isAvailable() ? decompositionModelService.getDecompositionProject() : null;
		return decompositionProject;
	}

	/**
	 * A model is valid only when every check below passes: it is a loaded non-proxy with a
	 * resource known to the URI mapper, and no content has a proxy container. Each feature needs a
	 * namespace, a name and sections owned by this project. Each owned section needs a name and a
	 * featuring feature from this project. Any user part must be from this project and have a
	 * user. Every share point must have its object set. For example, a section whose featuredBy
	 * belongs to another project makes it invalid.
	 */
	protected boolean isDecompositionValid(Project project)
	{
		if(project == null || project.eIsProxy())
		{
			return false;
		}
		Resource resource = project.eResource();
		if(resource == null)
		{
			return false;
		}

		// A resource the URI mapper does not know means the reference resolved to the wrong
		// resource.
		if(getUriMapper().getResourceInfo(resource.getURI()) == null)
		{
			LOGGER.warn("Decomposition infromation resolved to wrong resource for project: " + getLocationURI());
			LOGGER.info("Decomposition model of attaching project is out of synch with attached project data snapshot. See MDUML-53062 for details.");
			return false;
		}

		TreeIterator iterator = EcoreUtil.getAllProperContents(resource, false);
		while(iterator.hasNext())
		{
			EObject object = (EObject)iterator.next();
			EObject container = object.eContainer();
			if(object.eContainer() != null && container.eIsProxy())
			{
				return false;
			}
		}

		Iterator<ProjectFeature> fIterator = project.getFeatures().iterator();
		while(fIterator.hasNext())
		{
			ProjectFeature feature = fIterator.next();
			if(feature.getNamespace() == null || feature.getName() == null)
			{
				//invalid feature
				return false;
			}
			Iterator<DataSection> iSectionIterator = feature.getSections().iterator();
			while(iSectionIterator.hasNext())
			{
				DataSection iSection = iSectionIterator.next();
				if(iSection.eIsProxy() || iSection.getProject() != project)
				{
					return false;
				}
			}
		}

		Iterator<DataSection> sectionIterator = project.getOwnedSections().iterator();
		while(sectionIterator.hasNext())
		{
			DataSection section = sectionIterator.next();
			if(section.getName() == null)
			{
				return false;
			}
			ProjectFeature featuredBy = section.getFeaturedBy();
			if(featuredBy == null || featuredBy.eIsProxy() || featuredBy.getProject() != project)
			{
				return false;
			}
			UserPart belongsTo = section.getBelongsTo();
			if(belongsTo != null)
			{
				if(belongsTo.eIsProxy() || belongsTo.getProject() != project)
				{
					return false;
				}
				if(belongsTo.getUser() == null)
				{
					return false;
				}
			}

			Iterator<SharePoint> iSharePoint = section.getSharePoints().iterator();
			while(iSharePoint.hasNext())
			{
				SharePoint sp = iSharePoint.next();
				// Reads the reference with resolve set to false, so the check only tests whether
				// the reference is set and does not load its target.
				if(sp.eGet(ProjectPackage.eINSTANCE.getSharePoint_Object(), false) == null)
				{
					return false;
				}
			}

		}
		return true;
	}

	/**
	 * Looks the resource up without loading it and creates an empty one when the resource set has
	 * none.
	 */
	protected Resource getShallowResource(URI decompositionURI)
	{
		ResourceSet resourceSet = getResourceSet();
		Resource decompositionResource = resourceSet.getResource(decompositionURI, false);
		if(decompositionResource == null)
		{
			decompositionResource = resourceSet.createResource(decompositionURI);
		}
		return decompositionResource;
	}

	public boolean isLoaded()
	{
		return isProjectAvailable();
	}

	public void setProjectState(ProjectState state)
	{
		projectState = state;
	}

	public ProjectState getProjectState()
	{
		return projectState;
	}

	/**
	 * The repository collects the top-level projects that must be updated before this load, and
	 * ProjectGraphs expands them into the full update set. If there is nothing to update, all 1000
	 * ticks are reported as 200 + 800. Otherwise the primary's callback handler decides, and
	 * declining throws OperationCanceledException.
	 */
	private void updateProjectsBeforeLoad(IProgressMonitor monitor) throws PersistenceException
	{
		try
		{
			monitor.beginTask("", 1000);
			IProjectRepositoryInternal projRep = (IProjectRepositoryInternal)getProjectRepository();
			Set topLevelProjectThanHasToBeUpdated = projRep.collectTopLevelProjectsThatHaveToBeUpdatedToLoadProject(this);
			Set projectsToUpdate = null;
			if(topLevelProjectThanHasToBeUpdated != null && !topLevelProjectThanHasToBeUpdated.isEmpty())
			{
				projectsToUpdate = ProjectGraphs.projectsToUpdate(topLevelProjectThanHasToBeUpdated, false);
			}
			monitor.worked(200);
			if(projectsToUpdate == null || projectsToUpdate.isEmpty())
			{
				monitor.worked(800);
			}
			else
			{
				// Casts the primary to its internal interface, so a primary must be set whenever
				// projects need updating.
				boolean update = ((IPrimaryProjectInternal)getPrimaryProject()).getProjectCallbackHandler().projectLoadRequiresUpdateOfProjects(this, projectsToUpdate);
				if(update)
				{
					ProjectGraphs.updateProjects(projectsToUpdate, new SubProgressMonitor(monitor, 800));
				}
				else
				{
					throw new OperationCanceledException();
				}
			}
		}
		finally
		{
			monitor.done();
		}
	}

	public IProject getEffectivelyMountingProject()
	{
		return effectivelyMountingProject;
	}

	public void setEffectivelyMountingProject(IProject effectivelyMountingProject)
	{
		this.effectivelyMountingProject = effectivelyMountingProject;
	}

	public Set<IMountPoint> getMountPoints()
	{
		return Collections.unmodifiableSet(mountPoints);
	}

	/**
	 * The caller's set is stored as it is, so later changes to it show through getMountPoints.
	 */
	public void setMountPoints(Set<IMountPoint> mountPoints)
	{
		if(mountPoints == null)
		{
			throw new IllegalArgumentException("Can not set nulll");
		}
		this.mountPoints = mountPoints;
	}

	/**
	 * The binary service is told about the removal first. doDetaching then runs with the listener
	 * ticks. setPrimary(null) fires the primary event, and finally the resource set is cleared.
	 */
	public final void detaching(IProgressMonitor monitor)
	{
		if(monitor == null)
		{
			monitor = new NullProgressMonitor();
		}
		int listenerCount = getListenerTicks();
		monitor.beginTask("Detaching the project...", 100 + listenerCount);//$NON-NLS-1$
		try
		{
			beforeRemoveForBinaryService(new SubProgressMonitor(monitor, 100));
			doDetaching(new SubProgressMonitor(monitor, listenerCount));
			setPrimary(null);
			setResourceSet(null);
		}
		finally
		{
			monitor.done();
		}
	}

	public abstract void doDetaching(IProgressMonitor monitor);

	/**
	 * The binary service is optional; when it is absent the monitor is completed here, so the
	 * parent's ticks still get counted.
	 */
	private void beforeUnloadForBinaryService(IProgressMonitor monitor)
	{
		IBinarySynchronizationService service = getService(IBinarySynchronizationService.class);
		if(service != null)
		{
			service.beforeUnload(monitor);
		}
		else
		{
			monitor.done();
		}
	}

	private void beforeRemoveForBinaryService(IProgressMonitor monitor)
	{
		IBinarySynchronizationService service = getService(IBinarySynchronizationService.class);
		if(service != null)
		{
			service.beforeRemove(monitor);
		}
		else
		{
			monitor.done();
		}
	}

	public SharePointOptionsRegistry getMountOptionsStore()
	{
		return mountOptionsStore;
	}

	public Map<EObject, MountLocation> getIntegrationPoints()
	{
		return integrationPoints;
	}

	public Map<String, MountLocation> getRestorePoints()
	{
		return restorePoints;
	}

	private InstanceManagerService getInstanceManagerService()
	{
		return getService(InstanceManagerService.class);
	}

	/**
	 * Asks the primary for the lock service, so it needs a primary to be set.
	 */
	private RuntimeLockService getRuntimeLockService()
	{
		return getPrimaryProject().getService(RuntimeLockService.class);
	}

	@Override
	public void setManuallyReachable(Boolean manuallyReachable)
	{
		this.manuallyReachable = manuallyReachable;
	}

	@Override
	public Boolean getManuallyReachable()
	{
		return manuallyReachable;
	}

	/**
	 * Returns false when there is no primary. A null cached value triggers a ReachabilityService
	 * update, which is expected to call setManuallyReachable. If the value is still null, an error
	 * is logged and false is returned.
	 */
	@Override
	public boolean isManuallyReachable()
	{
		IPrimaryProject primaryProject = getPrimaryProject();
		if(primaryProject == null)
		{
			return false;
		}
		if(manuallyReachable == null)
		{
			ReachabilityService reachabilityService = getService(ReachabilityService.class);
			reachabilityService.updateManualReachability();

			if(manuallyReachable == null)
			{
				LOGGER.error("manuallyReachable is still not initialized after invoking updateFlags. Project: " + getLocationURI());//$NON-NLS-1$
			}
		}

		return manuallyReachable != null ? manuallyReachable : false;
	}

}
