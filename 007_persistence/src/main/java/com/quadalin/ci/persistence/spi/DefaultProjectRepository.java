/*
 * Base repository that wraps the storage hooks of a subclass with listener notifications and
 * progress accounting. The create and attach paths fire PRE events, call the matching abstract
 * do-method, then fire POST events; if any step throws, a finally block fires the matching FAILED
 * events. Opening checks the access controller and then hands off to ProjectOpenUtil. Relocation
 * first builds a configurator from a matcher factory, then a worker, then a coordinator that
 * performs the move. Listeners live in one composite event support with general, pre and post
 * parts, and only the general part sets the size of the progress budget.
 */
package com.quadalin.ci.persistence.spi;

import com.quadalin.ci.persistence.DecompositionDescriptor;
import com.quadalin.ci.persistence.IAttachedProject;
import com.quadalin.ci.persistence.IPrimaryProject;
import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.IProjectRepository;
import com.quadalin.ci.persistence.IProjectRepositoryType;
import com.quadalin.ci.persistence.PersistenceException;
import com.quadalin.ci.persistence.ProjectAllocationException;
import com.quadalin.ci.persistence.ProjectEventType;
import com.quadalin.ci.persistence.ProjectOptions;
import com.quadalin.ci.persistence.ProjectRepositoryEvent;
import com.quadalin.ci.persistence.ProjectRepositoryEventType;
import com.quadalin.ci.persistence.ProjectRepositoryListener;
import com.quadalin.ci.persistence.relocation.ProjectRelocateConfigurator;
import com.quadalin.ci.persistence.relocation.ProjectRelocator;
import com.quadalin.ci.persistence.relocation.ProjectRelocator2;
import com.quadalin.ci.persistence.internal.ProjectAttachOrDettachEventImpl;
import com.quadalin.ci.persistence.internal.ProjectRepositoryEventImpl;
import com.quadalin.ci.persistence.decomposition.ProjectAccessException;
import com.quadalin.ci.persistence.decomposition.ProjectAttachmentConfiguration;
import com.quadalin.ci.persistence.relocate.DefaultProjectMatcherFactory;
import com.quadalin.ci.persistence.relocate.IPrimaryProjectRelocateConfigurator;
import com.quadalin.ci.persistence.relocate.IProjectMatcher;
import com.quadalin.ci.persistence.relocate.IProjectMatcherFactory;
import com.quadalin.ci.persistence.relocate.IProjectRelocateCallback;
import com.quadalin.ci.persistence.relocate.IProjectRelocateAction;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CancellationException;

import javax.annotation.CheckForNull;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.emf.common.util.URI;

/**
 * Default implementation of {@link IProjectRepository}.
 */
public abstract class DefaultProjectRepository implements IProjectRepository, IProjectRepositoryInternal
{

	/**
	 * Set once by the constructor; toString dereferences it, so a null type makes toString throw.
	 */
	private IProjectRepositoryType type;
	/**
	 * Starts as DefaultProjectAccessController; openProject asks it canRead before opening
	 * anything.
	 */
	private ProjectAccessController accessController = new DefaultProjectAccessController();

	/**
	 * Package-private, so other code in this package can reach it directly; fireEvent dispatches
	 * through the composite, while tick sizing reads only its general part.
	 */
	CompositeEventSupport<ProjectRepositoryListener, ProjectRepositoryEvent, ProjectRepositoryEventSupport> eventSupport = new CompositeEventSupport<ProjectRepositoryListener, ProjectRepositoryEvent, ProjectRepositoryEventSupport>(
			new ProjectRepositoryEventSupport(), new ProjectRepositoryEventSupport(),
			new ProjectRepositoryEventSupport());
	
	
	
	public DefaultProjectRepository(IProjectRepositoryType type)
	{
		super();
		this.type = type;
	}

	// implementation of IProjectRepository
	
	/**
	 * @see IProjectRepository#getType()
	 */
	public IProjectRepositoryType getType()
	{
		return type;
	}
	
	@Override
	public String toString() {
		// For a type whose id is "git" this yields "[git] " with a trailing space.
		return new StringBuilder().append('[').append(type.getId()).append("] ").toString(); //$NON-NLS-1$
	}
	

	/**
	 * Descriptor factory used by a repository to create project descriptors and decomposition descriptors.
	 */
	private DescriptorFactory descriptorFactory = DescriptorFactory.DEFAULT;



	public DescriptorFactory getDescriptorFactory()
	{
		return descriptorFactory;
	}

	protected void setDescriptorFactory(DescriptorFactory descriptorFactory)
	{
		this.descriptorFactory = descriptorFactory;
	}

	public void setProjectAccessController(ProjectAccessController accessController)
	{
		this.accessController = accessController;
	}

	public ProjectAccessController getProjectAccessController()
	{
		return accessController;
	}
	
	/**
	 * Null monitor and null matcher factory are replaced with defaults, but a null location throws
	 * at once; the 1000 ticks split 300 to matcher setup and 700 to loading the primary project,
	 * and done() runs in finally even on failure.
	 */
	public IPrimaryProjectRelocateConfigurator createRelocateConfig(IPrimaryProject project, URI location, IProjectMatcherFactory matcherFactory, IProjectRelocateCallback callback, IProgressMonitor monitor)
			throws PersistenceException
	{
		if (monitor == null) {
			monitor = new NullProgressMonitor();
		}
		if (matcherFactory == null) {
			matcherFactory = getDefaultProjectMatcherFactory();
		}
		if (location == null) {
			throw new NullPointerException("location"); //$NON-NLS-1$
		}
		monitor.beginTask(
				"Calculating projects to relocate...", //$NON-NLS-1$
				1000);
		try {
			// The matcher only searches folders from getAvailableRelocateFolders, which by default
			// is just the original location.
			ProjectRelocateConfigurator result = createRelocateConfigurator(location, matcherFactory.initializeMatcher(this, getAvailableRelocateFolders(location), new SubProgressMonitor(monitor, 300)));
			result.setCallback(callback);
			result.loadPrimaryProject(project, new SubProgressMonitor(monitor, 700));
			return result;
		} finally {
			monitor.done();
		}
	}
	

	/**
	 * The primary project's action must be an IProjectRelocateAction, or the cast throws
	 * ClassCastException before any relocation work starts.
	 */
	public IPrimaryProject relocate(
			IPrimaryProjectRelocateConfigurator configurator, String projectName,
			IProgressMonitor progressMonitor) throws PersistenceException
	{
		// The relocated project takes the new name.
		((IProjectRelocateAction) configurator.getProjectAction(configurator.getHandle(configurator.getPrimaryProject())))
				.setProjectName(projectName);
		// The worker takes the lock flag, callback and joining feature provider factory from the
		// configurator, so these must be set before relocate is called.
		ProjectRelocator2 worker = createRelocateWorker(configurator);
		ProjectRelocator relocator = createRelocateCoordinator(worker);
		return relocator.relocatePrimaryProject(configurator, projectName, progressMonitor);
	}


	/**
	 * Overridable factory hook; the two after it let subclasses supply their own worker and
	 * coordinator.
	 */
	protected ProjectRelocateConfigurator createRelocateConfigurator(URI orginalLocation, IProjectMatcher projectMatcher)
	{
		return new ProjectRelocateConfigurator(this, orginalLocation, projectMatcher);
	}

	protected ProjectRelocator2 createRelocateWorker(IPrimaryProjectRelocateConfigurator configurator)
	{
		return new ProjectRelocator2(this, configurator.isUseLocks(), configurator.getCallback(), configurator.getProjectJoiningFeatureProviderFactory());
	}

	protected ProjectRelocator createRelocateCoordinator(ProjectRelocator2 worker)
	{
		return new ProjectRelocator(worker, this);
	}
	

	/**
	 * Uses createProjectOptions, so a subclass that overrides it changes the defaults for this
	 * overload.
	 */
	public final IPrimaryProject createProject(URI location, Set<String> features, IProgressMonitor progressMonitor) throws PersistenceException
	{
		return createProject(location, features, createProjectOptions(), progressMonitor);
	}
	
	/**
	 * Budget is 10*step + defaultTicks: one step for PRE, eight for the hook, one for POST, and
	 * defaultTicks for FAILED. With two general listeners, step is 200 and defaultTicks is 2, so
	 * the total is 2002; with none it is 10, and the FAILED sub-monitor gets 0 ticks.
	 */
	public final IPrimaryProject createProject(	URI location, Set<String> features, ProjectOptions options,  IProgressMonitor progressMonitor) throws ProjectAllocationException, PersistenceException
	{
		final int step = getListenerTicks();
		final int defaultTicks = getListenersCount();
		IPrimaryProject project = null;
		if (progressMonitor == null) {
			progressMonitor = new NullProgressMonitor();
		}
		boolean created = false;
		try {
			// beginTask runs before the null options check, so even that IllegalArgumentException
			// passes through finally and fires FAILED_TO_CREATE with a null project.
			progressMonitor.beginTask("", 10 * step + defaultTicks); //$NON-NLS-1$
			progressMonitor.subTask("Creating a new project..."); //$NON-NLS-1$
			if (options == null) {
				throw new IllegalArgumentException("Options not provided"); //$NON-NLS-1$
			}
			// From here the hook and the listeners see the object returned by aNewInstace, not the
			// caller's argument.
			options = options.aNewInstace();
			// project is still null here, so PRE_CREATE listeners get only the location.
			fireEvent(project, location,ProjectRepositoryEventType.PRE_CREATE, new SubProgressMonitor(progressMonitor, step));
			
			project = doCreateProject(location, features, options, new SubProgressMonitor(progressMonitor, 8 * step));	

			fireEvent(project, location,ProjectRepositoryEventType.POST_CREATE, new SubProgressMonitor(progressMonitor, step));
			// Set only after POST_CREATE returns, so a POST listener that throws still triggers
			// FAILED_TO_CREATE, this time carrying the created project.
			created = true;
			return project;
		} finally {
			if (!created) {
				fireEvent(project, location,ProjectRepositoryEventType.FAILED_TO_CREATE, new SubProgressMonitor(progressMonitor, defaultTicks));
			}
			progressMonitor.done();
		}
	}

	protected abstract IPrimaryProject doCreateProject(
			URI location, Set<String> features, ProjectOptions options,
			IProgressMonitor progressMonitor)
			throws ProjectAllocationException, PersistenceException;
	
	public final IPrimaryProject openProject(
			URI location, IProgressMonitor progressMonitor)
			throws PersistenceException
	{
		// Delegates with default options; unlike this final overload, the three-argument one can
		// be overridden.
		return openProject(location, createProjectOptions(), progressMonitor);
	}

	protected ProjectOptions createProjectOptions()
	{
		return new ProjectOptions();
	}
	/**
	 * The access check comes first, so a location that cannot be read throws
	 * ProjectAccessException before any listener is notified.
	 */
	public IPrimaryProject openProject(URI uri, ProjectOptions options, IProgressMonitor progressMonitor) throws PersistenceException
	{
		if (!getProjectAccessController().canRead(uri)) {
			throw new ProjectAccessException();
		}
		return new ProjectOpenUtil<DefaultProjectRepository>().openProject(this, uri, options, progressMonitor);
	}


	protected abstract IPrimaryProject doOpenProject(
			URI url, ProjectOptions options, IProgressMonitor progressMonitor)
			throws PersistenceException;

	/**
	 * The budget of 20*step + 2*defaultTicks is four single-step events plus 16 steps for the
	 * hook; events nest as primary PRE_ADD_PROJECT, then repository PRE_OPEN, then the hook, then
	 * POST_OPEN, then POST_ADD_PROJECT. descriptor and primaryProject are dereferenced, so neither
	 * may be null.
	 */
	public final IAttachedProject getAttachedProject(
			ProjectAttachmentConfiguration descriptor,
			IPrimaryProjectInternal primaryProject,
			IProgressMonitor progressMonitor) throws PersistenceException
	{
		if (progressMonitor == null) {
			progressMonitor = new NullProgressMonitor();
		}
		IAttachedProject attachedProject = null;
		int step = getListenerTicks();
		int defaultTicks = getListenersCount();
		boolean opened = false;
		progressMonitor.beginTask("Getting attached project...", //$NON-NLS-1$
				20 * step + 2 * defaultTicks);
		try {
			primaryProject.fireEvent(new ProjectAttachOrDettachEventImpl(ProjectEventType.PRE_ADD_PROJECT, primaryProject, null), new SubProgressMonitor(progressMonitor, step));
			fireEvent(attachedProject, descriptor.getAttachedProjectURI(), ProjectRepositoryEventType.PRE_OPEN, new SubProgressMonitor(progressMonitor, step));
			
			attachedProject = doGetAttachedProject(descriptor, primaryProject, new SubProgressMonitor(progressMonitor, 4 * 4 * step));
			
			fireEvent(attachedProject, descriptor.getAttachedProjectURI(), ProjectRepositoryEventType.POST_OPEN, new SubProgressMonitor(progressMonitor, step));
			primaryProject.fireEvent(new ProjectAttachOrDettachEventImpl(ProjectEventType.POST_ADD_PROJECT, primaryProject, attachedProject), new SubProgressMonitor(progressMonitor, step));
			opened = true;
			return attachedProject;
		} finally {
			// The nested finally calls done() even if a FAILED listener throws.
			try {
				if (!opened) {
					// On failure the primary project hears FAILED_ADD_PROJECT before the
					// repository fires FAILED_TO_OPEN, each with defaultTicks; attachedProject is
					// null if the hook itself failed.
					primaryProject.fireEvent(new ProjectAttachOrDettachEventImpl(ProjectEventType.FAILED_ADD_PROJECT, primaryProject, attachedProject), new SubProgressMonitor(progressMonitor, defaultTicks));
					fireEvent(attachedProject, descriptor.getAttachedProjectURI(), ProjectRepositoryEventType.FAILED_TO_OPEN, new SubProgressMonitor(progressMonitor, defaultTicks));
				}
			} finally {
				progressMonitor.done();
			}
		}
	}
	
	protected abstract IAttachedProject doGetAttachedProject(
			ProjectAttachmentConfiguration descriptor,
			IPrimaryProjectInternal primaryProject,
			IProgressMonitor progressMonitor) throws PersistenceException;

	/**
	 * Same 20*step + 2*defaultTicks budget as getAttachedProject, but the order differs:
	 * repository PRE_CREATE comes before primary PRE_ADD_PROJECT, and primary POST_ADD_PROJECT
	 * before repository POST_CREATE. With one listener, step 100 and defaultTicks 1 give 2002
	 * ticks.
	 */
	public final IAttachedProject createAttachedProject(URI location,
			Set<String> features,
			IPrimaryProjectInternal primaryProject,
			IProgressMonitor progressMonitor) throws PersistenceException
	{
		if (progressMonitor == null) {
			progressMonitor = new NullProgressMonitor();
		}
		IAttachedProject attachedProject = null;
		int step = getListenerTicks();
		int defaultTicks = getListenersCount();
		progressMonitor.beginTask("Creating Attached Project...", 20 * step + 2 * defaultTicks); //$NON-NLS-1$
		boolean created = false;
		try {
			fireEvent(attachedProject, location, ProjectRepositoryEventType.PRE_CREATE, new SubProgressMonitor(progressMonitor, step));
			primaryProject.fireEvent(new ProjectAttachOrDettachEventImpl(ProjectEventType.PRE_ADD_PROJECT, primaryProject, attachedProject), new SubProgressMonitor(progressMonitor, step));
			
			attachedProject = doCreateAttachedProject(location, features, primaryProject, new SubProgressMonitor(progressMonitor, 16*step));
			
			primaryProject.fireEvent(new ProjectAttachOrDettachEventImpl(ProjectEventType.POST_ADD_PROJECT, primaryProject, attachedProject), new SubProgressMonitor(progressMonitor, step));
			fireEvent(attachedProject, location, ProjectRepositoryEventType.POST_CREATE, new SubProgressMonitor(progressMonitor, step));
			created = true;
			return attachedProject;
		} finally {
			try {
				if (!created) {
					primaryProject.fireEvent(new ProjectAttachOrDettachEventImpl(ProjectEventType.FAILED_ADD_PROJECT, primaryProject, attachedProject), new SubProgressMonitor(progressMonitor, defaultTicks));
					fireEvent(attachedProject, location, ProjectRepositoryEventType.FAILED_TO_CREATE, new SubProgressMonitor(progressMonitor, defaultTicks));
				}
			} finally {
				progressMonitor.done();
			}
		}
	}

	protected abstract IAttachedProject doCreateAttachedProject(URI location,
			Set<String> features,
			IPrimaryProjectInternal primaryProject,
			IProgressMonitor progressMonitor) throws PersistenceException;

	
	
	protected IProjectMatcherFactory getDefaultProjectMatcherFactory()
	{
		return DefaultProjectMatcherFactory.getInstance();
	}
	
	/**
	 * Subclasses can override this to let the matcher search more folders than the original
	 * location.
	 */
	protected Collection<URI> getAvailableRelocateFolders(URI orginalLocation)
	{
		return Collections.singleton(orginalLocation);
	}



	/**
	 * Passes false as the boolean argument of the three-argument overload.
	 */
	public DecompositionDescriptor getDecompositionDescriptor(URI uri, IProgressMonitor progressMonitor)
			throws PersistenceException
	{
		return getDecompositionDescriptor(uri, false, progressMonitor);
	}


	/**
	 * Default says no update is ever needed before attaching; subclasses override it to demand
	 * one.
	 */
	public boolean projectHasToBeUpdatedBeforeAttaching(IProject project, ProjectAttachmentConfiguration attachmentConfiguration, IProjectRepository attachedRepository)
	{
		return false;
	}

	/**
	 * Callers must handle a null result, which is what this default always returns.
	 */
	@CheckForNull
	public Set<IProject> collectNonChildrenProjectsInvolvedInUpdateOfProject(IProject projectBeingJoined)
	{
		return null;
	}

	@CheckForNull
	public Set<IProject> collectTopLevelProjectsThatHaveToBeUpdatedToLoadProject(IAttachedProject attachedProject)
	{
		return null;
	}

	
	
	/**
	 * Only general listeners raise the tick budget; pre and post listeners get no ticks of their
	 * own.
	 */
	public void addListener(ProjectRepositoryListener l)
	{
		eventSupport.getEventSupport().addListener(l);
	}
	
	/**
	 * Adds listener called on <b>POST</b> events
	 */
	public void addPostListener(ProjectRepositoryListener l)
	{
		eventSupport.getPostEventSupport().addListener(l);
	}	

	/**
	 * Adds listener called on <b>PRE</b> events
	 */
	public void addPreListener(ProjectRepositoryListener l)
	{
		eventSupport.getPreEventSupport().addListener(l);
	}

	/**
	 * Removes only from the general part; listeners added with addPreListener or addPostListener
	 * are not removed here.
	 */
	public void removeListener(ProjectRepositoryListener l)
	{
		eventSupport.getEventSupport().removeListener(l);
	}
	
	
	/**
	 * Creates a repository event for the given project and location and fires it.
	 */
	public void fireEvent(IProject project, URI location, final ProjectRepositoryEventType type, IProgressMonitor progress)
	{
		// project may be null, as in the PRE events fired before a project exists.
		fireEvent(new ProjectRepositoryEventImpl(project, location, type), progress);		
	}
	
	/**
	 * Final, so every event this class fires reaches listeners through the composite support.
	 */
	public final void fireEvent(ProjectRepositoryEvent event,
			IProgressMonitor monitor)
	{
		eventSupport.fireEvent(event, monitor);
	}
	
	public List<ProjectRepositoryListener> getListeners()
	{
		return eventSupport.getEventSupport().getListeners();
	}
	
	public List<ProjectRepositoryListener> getPostListeners()
	{
		return eventSupport.getPostEventSupport().getListeners();
	}
	
	public List<ProjectRepositoryListener> getPreListeners()
	{
		return eventSupport.getPreEventSupport().getListeners();
	}

	
	public int getListenerTicks()
	{
		if (getListenersCount() == 0) {
			return 1;
		}
		// Each general listener is worth 100 ticks, so three listeners give 300. With no general
		// listener the result is 1, so every event step still gets a tick.
		return getListenersCount() * 100;
	}

	/**
	 * Counts general listeners only; getListenerTicks and the FAILED tick share both come from
	 * this value.
	 */
	protected int getListenersCount()
	{
		return  eventSupport.getEventSupport().getListenerCount();
	}
	
	/**
	 * Signals cancellation by throwing the unchecked CancellationException rather than returning a
	 * flag; the monitor must not be null.
	 */
	protected void isCancelled(IProgressMonitor progressMonitor)
	{
		if (progressMonitor.isCanceled()) {
			throw new CancellationException();
		}
	}

}
