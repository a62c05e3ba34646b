/*
 * Manages the ProjectUsage records through which a project attaches other projects in its
 * decomposition model, and keeps loaded attached projects, mount points and listeners in step with
 * them. The attach paths converge on internalAttachProject and doAttachProject. These build a
 * usage from a ProjectAttachmentConfiguration, find or create the attached project, register the
 * usage and save mounts. Reattach and detach follow the same pattern: a pre event, the work, a
 * mount save in a finally block, then a post or failed event. updateProjectUsage and
 * updateAttachementConfiguration translate between configurations and usages, and whether the
 * owner is itself attached decides resharing and which usages count.
 */
package com.quadalin.ci.persistence.spi;

import com.quadalin.ci.metamodel.project.MountPoint;
import com.quadalin.ci.metamodel.project.ProjectUsage;
import com.quadalin.ci.persistence.IAttachedProject;
import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.IllegalProjectRelationshipException;
import com.quadalin.ci.persistence.PersistenceException;
import com.quadalin.ci.persistence.PersistenceRuntimeException;
import com.quadalin.ci.persistence.ProjectAllocationException;
import com.quadalin.ci.persistence.ProjectConfigurationException;
import com.quadalin.ci.persistence.ProjectDecompositionEventType;
import com.quadalin.ci.persistence.ProjectDecompositionListener;
import com.quadalin.ci.persistence.ProjectEvent;
import com.quadalin.ci.persistence.ProjectEventType;
import com.quadalin.ci.persistence.ProjectListener;
import com.quadalin.ci.persistence.ProjectRepositoryRegistry;
import com.quadalin.ci.persistence.extraction.ProjectDetacher;
import com.quadalin.ci.persistence.extraction.AttachmentUtil;
import com.quadalin.ci.persistence.extraction.ProjectUsageDetacher;
import com.quadalin.ci.persistence.internal.AbstractProjectResolver;
import com.quadalin.ci.persistence.internal.ProjectUsageRegistry;
import com.quadalin.ci.persistence.mountpoints.util.MountHelper;
import com.quadalin.ci.persistence.access.load.ManagedMountPointDescriptor;
import com.quadalin.ci.persistence.access.load.MountingCoordinator;
import com.quadalin.ci.persistence.access.load.MountingTransactionService.MountingTransaction;
import com.quadalin.ci.persistence.internal.SerializableEMap;
import com.quadalin.ci.persistence.internal.ProjectDecompositionEventImpl;
import com.quadalin.ci.persistence.reachability.ProjectGraphs;
import com.quadalin.ci.persistence.internal.DecompositionEventImpl;
import com.quadalin.ci.persistence.internal.ProjectDecompositionEventSupport;
import com.quadalin.ci.persistence.detach.task.ProjectUpdateService;
import com.quadalin.ci.persistence.decomposition.AttachmentType;
import com.quadalin.ci.persistence.decomposition.IAttachedProjectRemoverCallback;
import com.quadalin.ci.persistence.decomposition.IProjectAttachmentConfigurator;
import com.quadalin.ci.persistence.decomposition.IProjectDecompositionManager;
import com.quadalin.ci.persistence.decomposition.ProjectAccessException;
import com.quadalin.ci.persistence.decomposition.ProjectAttachmentConfiguration;
import com.quadalin.ci.persistence.features.dependency.DependencyInfo;
import com.quadalin.ci.persistence.importers.ImportProjectAttachmentConfiguration;
import com.quadalin.ci.persistence.lock.ObjectModificationWithoutLock;
import com.quadalin.ci.persistence.mounting.IMountPoint;
import com.quadalin.ci.persistence.mounting.IProjectMountingService;
import com.quadalin.ci.persistence.spi.autouse.AutomaticUsageConfigurator;
import com.quadalin.ci.persistence.spi.decomposition.AttachedProjectRemoveMethod;
import com.quadalin.ci.persistence.spi.decomposition.IAttachedProjectResolver;
import com.quadalin.ci.persistence.spi.decomposition.IProjectUsageManager;
import com.quadalin.ci.persistence.spi.decomposition.IReverseProjectUsageManager;
import com.quadalin.ci.persistence.spi.decomposition.ImportedUsagesHandler;
import com.quadalin.ci.persistence.spi.events.ComplexOperationEventsUtil;
import com.quadalin.ci.persistence.spi.transactional.ITransactionalProjectInternal;
import com.quadalin.ci.persistence.spi.transactional.TransactionalProjects;
import com.quadalin.ci.persistence.util.EMFTypesUtil;
import com.quadalin.ci.persistence.util.ProjectUtil;
import com.quadalin.ci.persistence.versioning.IVersionDescriptor;
import com.quadalin.ci.persistence.versioning.IVersionableProjectRepository;
import com.quadalin.ci.persistence.versioning.Versioning;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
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
import org.eclipse.emf.common.notify.impl.NotifierImpl;
import org.eclipse.emf.common.util.EMap;
import org.eclipse.emf.common.util.URI;

/**
 * One instance serves one owning project. Decomposition events reach two audiences, the project's
 * own listeners and the ProjectDecompositionListeners held in eventSupport, and each long
 * operation sizes its progress budget from the number of both.
 */
public class ProjectDecompositionManager extends NotifierImpl implements IProjectDecompositionManager {

	public static final Logger LOGGER = Logger.getLogger(ProjectDecompositionManager.class);

	/**
	 * Primary project the owner belongs to. Inputs to attach and detach must share it
	 * (checkInputProject), and it supplies services such as ProjectUpdateService,
	 * AutomaticUsageConfigurator and the callback handler.
	 */
	private final IPrimaryProjectInternal primary;
	/**
	 * Performs the actual detach of attached projects in unloadAttachedProjects.
	 */
	private final ProjectDetacher remover;
	private final AbstractProject project;
	/**
	 * True when the owner is itself an attached project. New usages are then marked reshared, and
	 * only reshared usages count as attached (isProjectUsageAcceptable, loadAttachedProjects).
	 */
	private final boolean isAttachedProject;
	/**
	 * Tri-state cache: null until isTransactional first runs, then fixed, so initTransactional and
	 * its interceptor registration happen at most once.
	 */
	private Boolean isTransactional = null;
	/**
	 * Holds the ProjectDecompositionListeners; its listener count also scales the progress ticks
	 * reserved for each event in getDecompositionTicksTime.
	 */
	ProjectDecompositionEventSupport eventSupport;

	/**
	 * Binds the manager to one project and registers its listeners immediately, so each
	 * construction adds another pair of listeners to that project. Throws NullPointerException
	 * when either argument is null.
	 */
	public ProjectDecompositionManager(IPrimaryProjectInternal primary, AbstractProject project) {
		super();
		this.eventSupport = new ProjectDecompositionEventSupport();
		if (primary == null || project == null) {
			throw new NullPointerException();
		}
		this.primary = primary;
		this.project = project;
		// Decided once here; the owner's attachment status is not read again later.
		isAttachedProject = project instanceof IAttachedProject;
		remover = new ProjectDetacher(primary);
		registerListeners();
	}

	/**
	 * Hooks two listeners onto the owner. The dependency-published bus event refreshes usage URIs
	 * and resolves used projects, and POST_SAVE clears the new flag that doAttachProject sets from
	 * asNew.
	 */
	private void registerListeners() {
		project.getServiceBusSupport().addListener(new ServiceEventListener() {
			@Override
			public void notify(ServiceBusEvent event) {
				if (event.getSource() instanceof AbstractProject
						&& event.getEventType().equals(AbstractProject.PROJECT_SAVE_DEPENDENCIES_PUBLISHED_EVENT_TYPE)) {
					// Transactional projects defer the URI refresh to the pre-commit interceptor
					// registered by initTransactional, so only non-transactional ones refresh
					// here; resolving used projects happens in both cases.
					if (!ProjectDecompositionManager.this.isTransactional()) {
						ProjectDecompositionManager.this.updateVersionableProjectUsages();
					}
					ProjectDecompositionManager.this.resolveUsedProjects();
				}
			}
		});

		project.addProjectListener(new ProjectListener() {
			@Override
			public void notify(ProjectEvent event) {
				// After a save every usage counts as persisted, so the new flag is cleared on all
				// of them, not just on those attached since the last save.
				if (event.getEventType() == ProjectEventType.POST_SAVE) {
					IProjectUsageManager usageManager = project.getService(IProjectUsageManager.class);
					for (ProjectUsage usage : usageManager.getProjectUsages()) {
						usage.setNew(false);
					}
				}
			}
		});
	}

	/**
	 * Evaluates transactional status lazily. In this class it is only reached from the
	 * dependency-published listener, so the pre-commit interceptor is registered on the first such
	 * event.
	 */
	private boolean isTransactional() {
		if (isTransactional == null) {
			initTransactional();
		}
		return isTransactional;
	}

	/**
	 * A project with a TransactionalProjects wrapper gets a PRE_COMMIT interceptor that refreshes
	 * versionable usages before each commit; the interceptor's monitor is closed in finally even
	 * if the refresh throws.
	 */
	private void initTransactional() {
		ITransactionalProjectInternal transactional = TransactionalProjects.get(project);
		if (transactional != null) {
			isTransactional = true;

			transactional.addTransactionalProjectIterceptor(new ITransactionalProjectInternal.ITransactionalProjectIterceptor() {
				@Override
				public void intercept(ITransactionalProjectInternal projectInternal,
						IProgressMonitor monitor) {
					try {
						monitor.beginTask("Updating usages on pre-commit...", 1000);
						ProjectDecompositionManager.this.updateVersionableProjectUsages();
					} finally {
						monitor.done();
					}
				}
			}, ITransactionalProjectInternal.ITransactionalProjectIterceptor.TransactionalProjectIterceptorType.PRE_COMMIT_TRANSACTION);
		} else {
			isTransactional = false;
		}
	}

	/**
	 * Refreshes only usages whose resolved project lives in a repository whose type supports
	 * versioning; unresolved usages are skipped. The local project variable shadows the field and
	 * holds the used project, not the owner.
	 */
	private void updateVersionableProjectUsages() {
		IProjectUsageManager usageManager = project.getService(IProjectUsageManager.class);
		IAttachedProjectResolver attachedProjectResolver = project.getService(IAttachedProjectResolver.class);

		for (ProjectUsage usage : usageManager.getProjectUsages()) {
			IProject project = usageManager.getProject(usage);
			if (project != null && isUpdateVersion(project)) {
				AttachmentUtil.updateUsageWithOriginalUri(attachedProjectResolver, usage, project);
			}
		}
	}

	/**
	 * Refreshes every usage of the given project, versionable or not, through updateUsages;
	 * loadAttachedProjects calls it after creating missing projects.
	 */
	private static void updateProjectUsages(IProject project) {
		updateUsages(project.getService(IProjectUsageManager.class).getProjectUsages(), project);

	}

	/**
	 * For each usage, resolves its project through the given project's usage manager and lets
	 * AttachmentUtil update the usage from that project's original URI. Unlike
	 * updateVersionableProjectUsages, it neither skips unresolved usages nor filters by
	 * versioning.
	 */
	public static void updateUsages(Collection<ProjectUsage> usages, IProject project) {
		IAttachedProjectResolver attachedProjectResolver = project
				.getService(IAttachedProjectResolver.class);
		for (ProjectUsage usage : usages) {
			AttachmentUtil.updateUsageWithOriginalUri(attachedProjectResolver, usage, project
					.getService(IProjectUsageManager.class).getProject(usage));
		}
	}

	/**
	 * Versionability is decided by the repository type, not by the project itself.
	 */
	private static boolean isUpdateVersion(IProject project) {
		return project.getProjectRepository().getType().isVersioningSupported();
	}

	/**
	 * Runs after dependencies are published, in both transactional and plain mode.
	 */
	private void resolveUsedProjects() {
		IProjectUsageManager usageManager = project.getService(IProjectUsageManager.class);
		for (ProjectUsage usage : usageManager.getProjectUsages()) {
			// resolves the usage's used project only if there is a matching project
			if (usageManager.getProject(usage) != null) {
				AttachmentUtil.resolveUsedProject(usage);
			}
		}
	}

	// ===================== ACCESS HELPERS =================
	private ProjectAccessController getAccessController() {
		// The controller comes from the owner's repository, cast to its internal interface.
		return ((IProjectRepositoryInternal) project.getProjectRepository())
				.getProjectAccessController();
	}

	/**
	 * Throws ProjectAccessException when the controller denies read on the URI. Used by
	 * checkAndAttach when checkAccess is true and by attachProject(IProject, ...).
	 */
	private void checkAccess(URI uri) throws ProjectAccessException {
		if (!getAccessController().canRead(uri)) {
			throw new ProjectAccessException();
		}
	}

	// ================== PUBLIC IProjectDecompositionManager interface ==============================
	@Override
	public IProject getProject() {
		return project;
	}

	/**
	 * Lists a configuration for every usage in the decomposition project. Unlike
	 * getAttachedProjects, it applies no reshared filter and does not require the used project to
	 * be loaded. Returns an immutable empty list when the model is unavailable.
	 */
	@Override
	public List<ProjectAttachmentConfiguration> getAttached() {
		List<ProjectAttachmentConfiguration> attached = Collections.emptyList();
		IDecompositionModel decomposition = getDecomposition();
		if (!decomposition.isAvailable()) {
			return attached;
		}
		attached = new ArrayList<ProjectAttachmentConfiguration>();
		for (ProjectUsage usage : decomposition.getDecompositionProject().getProjectUsages()) {
			attached.add(createConfigurationFromUsage(usage));
		}
		return attached;
	}

	/**
	 * Returns null when the given project has no usage in this owner.
	 */
	@Override
	public ProjectAttachmentConfiguration getConfiguration(IProject prj) {
		ProjectUsage usage = project.getService(IProjectUsageManager.class).getProjectUsage(prj);
		return usage != null ? createConfigurationFromUsage(usage) : null;
	}

	/**
	 * Resolves projects for acceptable usages and drops usages whose project cannot be resolved.
	 * Returns an immutable empty list when either the owner or its decomposition model is
	 * unavailable.
	 */
	@Override
	public List<IProject> getAvailableAttachedProjects() {
		List<IProject> attached = Collections.emptyList();
		if (!project.isProjectAvailable()) {
			return attached;
		}
		IDecompositionModel decomposition = getDecomposition();
		if (!decomposition.isAvailable()) {
			return attached;
		}
		IProjectUsageManager usageManager = project.getService(IProjectUsageManager.class);
		attached = new ArrayList<IProject>();
		for (ProjectUsage usage : decomposition.getDecompositionProject().getProjectUsages()) {
			if (!isProjectUsageAcceptable(usage)) {
				continue;
			}
			IProject prj = usageManager.getProject(usage);
			if (prj != null) {
				attached.add(prj);
			}
		}
		return attached;
	}

	/**
	 * Collects the projects that use this one. A referencing attached project counts only when it
	 * is loaded and its usage of this project is reshared; any other referencing project counts
	 * without condition.
	 */
	@Override
	public Set<IProject> getAttachingProjectSet() {
		Set<IProject> prjSet = new HashSet<IProject>();

		for (IProject referencing : project.getService(IReverseProjectUsageManager.class)
				.getUsedBy()) {
			if (referencing instanceof IAttachedProject) {
				IAttachedProject att = (IAttachedProject) referencing;
				if (!att.isLoaded()) {
					continue;
				}
				ProjectUsage u = att.getService(IProjectUsageManager.class).getProjectUsage(
						this.project);
				if (u != null && u.isReshared()) { // non-reshared usages are not counted
					prjSet.add(referencing);
				}
			} else {
				prjSet.add(referencing);
			}
		}

		return prjSet;
	}

	/**
	 * Like getAvailableAttachedProjects, but pairs each resolved project with a configuration
	 * rebuilt from its usage; the LinkedHashMap keeps the decomposition's usage order. Does not
	 * check isProjectAvailable.
	 */
	@Override
	public Map<IProject, ProjectAttachmentConfiguration> getAttachedProjects() {
		Map<IProject, ProjectAttachmentConfiguration> attached = Collections.emptyMap();
		IDecompositionModel decomposition = getDecomposition();
		if (!decomposition.isAvailable()) {
			return attached;
		}

		IProjectUsageManager usageManager = project.getService(IProjectUsageManager.class);

		attached = new LinkedHashMap<IProject, ProjectAttachmentConfiguration>();
		for (ProjectUsage usage : decomposition.getDecompositionProject().getProjectUsages()) {

			if (!isProjectUsageAcceptable(usage)) {
				continue;
			}

			IProject prj = usageManager.getProject(usage);
			if (prj != null) {
				attached.put(prj, createConfigurationFromUsage(usage));
			}
		}
		return attached;
	}

	/**
	 * Scans every project of the primary and asks its manager for its attached map, keeping those
	 * that list this project. The cost grows with the number of projects times their usages, and
	 * the map keys are the attaching projects.
	 */
	@Override
	public Map<IProject, ProjectAttachmentConfiguration> getAttachingProjects() {
		Map<IProject, ProjectAttachmentConfiguration> attachingProjects = new HashMap<IProject, ProjectAttachmentConfiguration>();
		for (IProject p : ProjectUtil.getProjects(primary)) {
			IProjectDecompositionManager man = p.getService(IProjectDecompositionManager.class);
			Map<IProject, ProjectAttachmentConfiguration> attachedProjects = man
					.getAttachedProjects();
			ProjectAttachmentConfiguration config = attachedProjects.get(project);
			if (config != null) {
				attachingProjects.put(p, config);
			}
		}
		return attachingProjects;
	}

	/**
	 * Primary owners accept every non-null usage, while attached owners accept only reshared ones.
	 * Example: an attached owner with usage A reshared and usage B not reshared exposes only A.
	 */
	private boolean isProjectUsageAcceptable(ProjectUsage usage) {
		return usage != null && (!isAttachedProject || usage.isReshared());
	}

	/**
	 * Creates a new attached project at the URI and records a writable, automatically loaded usage
	 * for it. PRE_ATTACH fires before the project exists, so it carries a null project and a
	 * configuration holding only the URI. POST_ATTACH carries the configuration rebuilt from the
	 * registered usage. Any exception, including a veto thrown by interceptAttachProject, leads to
	 * FAILED_ATTACH in the outer finally.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public IAttachedProject attachNew(Set<String> lockedPathPoints, URI uri, IProgressMonitor monitor)
			throws PersistenceException {
		checkDecomposition();
		// The repository is chosen by resource support, preferring the owner's own repository, and
		// is checked before the monitor is started or any event fires.
		IProjectRepositoryInternal repo = findResourceSupportingRepository(uri);
		if (repo == null) {
			throw new ProjectAllocationException(
					"Can not find project repository capable of loading attached project at: " + uri);
		}

		if (monitor == null) {
			monitor = new NullProgressMonitor();
		}
		// The budget is 900 ticks for creation, 100 for defaults and 100 for saving mounts, plus
		// four event shares reserved.
		int eventTicks = getTicksTime();
		boolean completed = false;
		monitor.beginTask("Attaching a new project...", (1000 + 100) + eventTicks * 4);
		IAttachedProject attachedProject = null;
		ProjectAttachmentConfiguration configuration = new ProjectAttachmentConfiguration(uri);
		try {
			boolean save = false;
			try {
				fireEvent(ProjectDecompositionEventType.PRE_ATTACH_PROJECT, attachedProject, uri,
						configuration, new SubProgressMonitor(monitor, eventTicks));

				interceptAttachProject(configuration, false, true);

				// lockedPathPoints are passed straight to the repository. interceptAttachProject
				// was called just before with automaticUsage false and isNew true.
				attachedProject = repo.createAttachedProject(uri, lockedPathPoints, primary,
						new SubProgressMonitor(monitor, 900));
				if (attachedProject == null) {
					throw new IllegalStateException("Could not create attached project: " + uri);
				}

				monitor.subTask("Setting attached project defaults");
				ProjectUsage usage = AttachmentUtil.createProjectUsage();
				usage.setUsedProjectURI(attachedProject.getLocationURI());
				usage.setReadonly(false);
				// Resharing mirrors whether the owner is itself attached, as on every attach path.
				usage.setReshared(isAttachedProject);
				usage.setLoadedAutomatically(true);

				// The used project is linked before the usage is registered; registerUsage also
				// sets the usage's project to this decomposition project.
				registerUsedProject(usage, attachedProject);
				registerUsage(usage, attachedProject);

				configuration = createConfigurationFromUsage(usage);

				monitor.worked(100);
				save = true;
			} finally {
				// Mounts are saved whether or not the steps above finished; the save flag tells
				// saveMounts whether they did.
				MountHelper.saveMounts(project, save, new SubProgressMonitor(monitor, 100));
			}

			fireEvent(ProjectDecompositionEventType.POST_ATTACH_PROJECT, attachedProject,
					attachedProject.getLocationURI(), configuration, new SubProgressMonitor(monitor,
							eventTicks));
			completed = true;
			return attachedProject;

		} finally {
			try {
				if (!completed) {
					fireEvent(ProjectDecompositionEventType.FAILED_ATTACH_PROJECT,
							attachedProject, uri, configuration, new SubProgressMonitor(monitor,
									eventTicks));
				}
			} finally {
				monitor.done();
			}
		}
	}

	/**
	 * Attaches an already loaded project of the same primary directly, with no events, no
	 * interceptor, no mount save and no related-project update. Checks run in this order:
	 * decomposition available, same primary, not self, not yet attached, readable. The usage
	 * copies the project's read-only flag, and mounting is then handled by
	 * updateNonEffectiveMounting.
	 */
	public void attachProject(IProject toAttach, IProgressMonitor monitor) throws PersistenceException {
		if (monitor == null) {
			monitor = new NullProgressMonitor();
		}
		try {
			monitor.beginTask("", 1000);
			checkDecomposition();
			checkInputProject(toAttach);
			checkSelf(toAttach);
			checkIsAttached(toAttach, false);
			checkAccess(toAttach.getLocationURI()); // can throw exception

			ProjectUsage usage = AttachmentUtil.createProjectUsage();
			usage.setUsedProjectURI(toAttach.getLocationURI());
			usage.setReadonly(toAttach.isReadOnly());
			usage.setReshared(isAttachedProject);
			usage.setLoadedAutomatically(true);
			registerUsedProject(usage, toAttach);
			registerUsage(usage, toAttach);
			monitor.worked(500);

			updateNonEffectiveMounting(toAttach, usage, new SubProgressMonitor(monitor, 500));
		}finally {
			monitor.done();
		}
	}

	/**
	 * Attaches the given project using a copy of the given configuration.
	 *
	 * @param projectToAttach - project to be attached
	 * @param config - attachment configuration
	 * @param dependencies - library dependencies (optional)
	 * @param monitor - progress monitor
	 * @return - attached project
	 * @throws PersistenceException
	 */
	public IProject attachProjectConfigured(@Nonnull IProject projectToAttach,
			ProjectAttachmentConfiguration config,
			@CheckForNull Set<DependencyInfo<?>> dependencies, IProgressMonitor monitor)
			throws PersistenceException {

		if (monitor == null) {
			monitor = new NullProgressMonitor();
		}
		try {
			monitor.beginTask("", 1000);

			checkDecomposition();
			checkInputProject(projectToAttach);

			// A fresh configuration is built from the project instead of copying config, so only
			// read-only, auto-load and sticky version carry over. Without a config, the attachment
			// is read-only, not auto-loaded and not sticky.
			ProjectAttachmentConfiguration localConfig = new ProjectAttachmentConfiguration(
					projectToAttach);
			localConfig.setReadOnly(config != null ? config.isReadOnly() : true);
			localConfig.setLoadAutomatically(config != null ? config.isLoadedAutomatically()	: false);
			localConfig.setStickyVersion(config != null ? config.getStickyVersion() : null);

			final IProjectAttachmentConfigurator attachmentConfigurator = project
					.getService(IProjectAttachmentConfigurator.class);
			// An optional configurator may still adjust the copy, treating it as an IMPLICIT
			// attachment.
			if (attachmentConfigurator != null) {
				attachmentConfigurator.updateProjectAttachmentConfiguration(localConfig,
						IProjectAttachmentConfigurator.AttachedProjectState.IMPLICIT);
			}

			monitor.worked(200);

			// The attachment type in config is not copied into localConfig; it only seeds this
			// flag, which later overrides the usage's automatic flag in doAttachProject.
			boolean linkedAutomatically = config == null
					|| config.getAttachmentType() == AttachmentType.AUTOMATIC;

			// try to resolve automatic usage type; in case we cannot resolve the action to be
			// taken, the original value calculated above will be used
			if (linkedAutomatically) {
				AutomaticUsageConfigurator.UsageOrResharingAction actionToPerform = null;
				final AutomaticUsageConfigurator automaticUsageConfigurator = primary
						.getService(AutomaticUsageConfigurator.class);
				if (automaticUsageConfigurator != null) {
					actionToPerform = automaticUsageConfigurator.handleAutomaticUsageCreation(
							getProject(), projectToAttach, dependencies != null ? dependencies
									: Collections.<DependencyInfo<?>> emptySet());
				}
				// ADD_AUTOMATIC forces true, ADD_MANUAL forces false, and any other action keeps
				// the seeded value. Example: a null config seeds true, and an ADD_MANUAL action
				// then yields a manual usage.
				if (actionToPerform != null) {
					linkedAutomatically = (actionToPerform == AutomaticUsageConfigurator.UsageOrResharingAction.ADD_AUTOMATIC) ? true
							: (actionToPerform == AutomaticUsageConfigurator.UsageOrResharingAction.ADD_MANUAL) ? false
									: linkedAutomatically;
				}
			}

			// Access is not checked on this path. Inside internalAttachProject, the
			// linkedAutomatically computed above travels in the automaticUsage slot and reaches
			// doAttachProject as automaticUsage, which is what ends up in usage.setAutomatic.
			return checkAndAttach(localConfig, false, linkedAutomatically, monitor);

		} finally {
			monitor.done();
		}

	}

	/**
	 * Batch import that attaches every configuration without scheduling loads or saving mounts. It
	 * then schedules the owner's update tasks once and finally notifies import handlers on both
	 * sides of each new usage. A throwing configuration stops the loop, leaving the earlier ones
	 * registered.
	 */
	public void attach(List<ImportProjectAttachmentConfiguration> configs, IProgressMonitor monitor)
			throws PersistenceException {
		if (monitor == null) {
			monitor = new NullProgressMonitor();
		}
		// The task size assumes 500 ticks per configuration plus 1000 for scheduling.
		monitor.beginTask(
				"Attaching projects...",
				(500 * configs.size() + 1000));
		try {
			List<IProject> attachedProjects = new ArrayList<IProject>();
			for (ImportProjectAttachmentConfiguration config : configs) {
				// Flags here are linkedAutomatically=false, skipSelfCheck=true,
				// finishMounting=false, asNew=false, scheduleLoad=false and automaticUsage=false.
				// No load is scheduled per project and mounts are not saved per project.
				// scheduleTasks below covers all of them in one pass.
				attachedProjects.add(internalAttachProject(config.getAttachmentConfiguration(),
						false, true, config.getFireEvents(), false, false, false, false,
						new SubProgressMonitor(monitor, 200)));
			}

			primary.getService(ProjectUpdateService.class).scheduleTasks(project,
					new SubProgressMonitor(monitor, 1000));

			// The owner's handler hears about each outgoing usage, and the attached project's
			// handler about the incoming one. A missing handler still consumes its 200 ticks so
			// progress stays aligned.
			ImportedUsagesHandler handler = getProject().getService(ImportedUsagesHandler.class);

			for (IProject attachedProject : attachedProjects) {
				if (handler != null) {
					handler.outgoingUsageImported(attachedProject, new SubProgressMonitor(monitor,
							200));
				} else {
					monitor.worked(200);
				}
				ImportedUsagesHandler attachedHandler = attachedProject.getService(ImportedUsagesHandler.class);
				if (attachedHandler != null) {
					attachedHandler.incomingUsageImported(getProject(), new SubProgressMonitor(monitor, 200));
				} else {
					monitor.worked(200);
				}
			}
		} finally {
			monitor.done();
		}
	}

	/**
	 * Override this method to provide a check what kind of actions are allowed when the project is
	 * being attached.
	 *
	 * @param config
	 * @param automaticUsage
	 * @param isNew
	 */
	protected void interceptAttachProject(ProjectAttachmentConfiguration config,
			boolean automaticUsage, boolean isNew) {

	}

	/**
	 * Interface entry point: checks read access on the configuration URI and creates a manual
	 * usage (automatic false), with events, load scheduling and mount saving.
	 */
	@Override
	public IProject attachProject(ProjectAttachmentConfiguration configuration,
			IProgressMonitor monitor) throws PersistenceException {
		return checkAndAttach(configuration, true, false, monitor);
	}

	/**
	 * checkDecomposition runs before the access check, and a null monitor is replaced only after
	 * both checks pass.
	 */
	private IProject checkAndAttach(ProjectAttachmentConfiguration configuration, boolean checkAccess,
			boolean linkedAutomatically, IProgressMonitor monitor) throws PersistenceException {
		checkDecomposition();

		if (checkAccess) {
			checkAccess(configuration.getAttachedProjectURI());
		}

		if (monitor == null) {
			monitor = new NullProgressMonitor();
		}
		// In order, the flags mean linkedAutomatically, skipSelfCheck=false, fireEvents,
		// finishMounting, asNew and scheduleLoad (which schedules the load). The last argument
		// becomes the usage's automatic flag.
		return internalAttachProject(configuration, true, false, true, true, true, true,
				linkedAutomatically, monitor);
	}

	/**
	 * Shared attach pipeline: PRE event, interceptor, related-project update (400 ticks),
	 * doAttachProject (1000), optional mount save (100), POST event. exeptionThrown stays true on
	 * any throw, so FAILED_ATTACH fires. With fireEvents false, eventTicks is 0 and the task is
	 * 1500 ticks. The monitor is used directly; both callers pass a non-null one.
	 */
	private IProject internalAttachProject(ProjectAttachmentConfiguration configuration,
			boolean linkedAutomatically, boolean skipSelfCheck, boolean fireEvents,
			boolean finishMounting, boolean asNew, boolean scheduleLoad, boolean automaticUsage,
			IProgressMonitor monitor) throws ProjectAllocationException, PersistenceException {

		int eventTicks = fireEvents ? getTicksTime() : 0;
		monitor.beginTask("Attaching a project...", 1500 + eventTicks * 2);
		IProject attachedProject = null;

		boolean exeptionThrown = true;
		try {
			boolean save = false;
			try {
				if (fireEvents) {
					fireEvent(ProjectDecompositionEventType.PRE_ATTACH_PROJECT, attachedProject,
							configuration.getAttachedProjectURI(), configuration,
							new SubProgressMonitor(monitor, eventTicks));
				}

				// A veto thrown here comes before any project is updated or created. It still
				// triggers FAILED_ATTACH when events are on, and a mount save with save false when
				// finishMounting is on.
				interceptAttachProject(configuration, automaticUsage, asNew);

				// Related projects are brought up to date against the owner's repository before
				// the attached project is resolved.
				updateRelatedProjectsBeforeAttach(
						(IProjectRepositoryInternal) project.getProjectRepository(), configuration,
						new SubProgressMonitor(monitor, 400));
				attachedProject = doAttachProject(configuration, linkedAutomatically, skipSelfCheck,
						asNew, scheduleLoad, automaticUsage, new SubProgressMonitor(monitor, 1000));
				save = true;
			} finally {
				if (finishMounting) {
					MountHelper.saveMounts(project, save, new SubProgressMonitor(monitor, 100));
				}
			}

			if (fireEvents) {
				fireEvent(ProjectDecompositionEventType.POST_ATTACH_PROJECT, attachedProject,
						configuration.getAttachedProjectURI(), configuration,
						new SubProgressMonitor(monitor, eventTicks));
			}
			exeptionThrown = false;
			return attachedProject;
		} finally {
			try {
				if (fireEvents && exeptionThrown) {
					fireEvent(ProjectDecompositionEventType.FAILED_ATTACH_PROJECT,
							attachedProject, configuration.getAttachedProjectURI(), configuration,
							new SubProgressMonitor(monitor, eventTicks));
				}
			} finally {
				monitor.done();
			}
		}
	}

	/**
	 * Builds the usage, resolves or creates the attached project and registers the usage. The
	 * project comes from the configuration, else from a project found for the usage, else it is
	 * newly created. Only a newly created project gets the configuration's mount options applied;
	 * an existing one goes through updateNonEffectiveMounting instead.
	 */
	private IProject doAttachProject(ProjectAttachmentConfiguration configuration,
			boolean linkedAutomatically, boolean skipSelfCheck, boolean asNew, boolean scheduleLoad,
			boolean automaticUsage, IProgressMonitor monitor)
			throws ProjectAllocationException, PersistenceException {
		// Rejects the URI when any usage already refers to it, either by stored URI or through a
		// loaded project with a matching location.
		checkIsAttached(configuration, false);

		if (monitor == null) {
			monitor = new NullProgressMonitor();
		}

		monitor.beginTask("Loading attached project...", 1000);
		try {
			ProjectUsage usage = createProjectUsageFromConfiguration(configuration);
			// The POST_SAVE listener clears this flag again after the next save.
			usage.setNew(asNew);

			IProject attachedProject = configuration.getAttachedProject();
			if (attachedProject == null) {
				attachedProject = findProject(usage);
			}
			boolean newProjectLoaded = attachedProject == null;
			if (newProjectLoaded) {
				attachedProject = createAttachedProject(usage, new SubProgressMonitor(monitor, 100));
			} else {
				// An existing project is checked again through its usage. Self-attachment is
				// refused unless skipSelfCheck is set, which only the batch attach path does.
				checkIsAttached(attachedProject, false);
				if (!skipSelfCheck) {
					checkSelf(attachedProject);
				}
			}

			// Overrides the automatic flag that createProjectUsageFromConfiguration derived from
			// the attachment type.
			usage.setAutomatic(automaticUsage);

			// Since reshared equals isAttachedProject here, automatic resharing is marked only for
			// new automatic usages created by an attached owner.
			if (automaticUsage && asNew && usage.isReshared()) {
				usage.setResharedAutomatically(true);
			}

			registerUsage(usage, attachedProject);

			if (attachedProject instanceof IAttachedProject) {
				IAttachedProject attachedProj = (IAttachedProject) attachedProject;

				if (newProjectLoaded) {
					MountHelper.applyMountOptions(attachedProj, configuration);
				}

				// The batch path passes false here and schedules all loads together afterwards via
				// scheduleTasks.
				if (scheduleLoad) {
					primary.getService(ProjectUpdateService.class).scheduleLoad(project,
							attachedProj, new SubProgressMonitor(monitor, 900));
				}
			} else {
				// primary projects are not loaded here
				LOGGER.debug(
						"Skipped loading project from: " + configuration.getAttachedProjectURI()
						+ " It's a primary project.");
				monitor.worked(1000);
			}

			registerUsedProject(usage, attachedProject);

			// Refreshes just this one usage's URI against the project it now resolves to.
			updateUsages(Collections.singleton(usage), project);

			if (!newProjectLoaded)
			{
				updateNonEffectiveMounting(attachedProject, usage, new SubProgressMonitor(monitor, 100));
			}
			return attachedProject;
		} finally {
			monitor.done();
		}
	}

	/**
	 * Hands the usage to the MountingCoordinator unless the attached project is or will be
	 * historical and MountHelper reports that it cannot be mounted historically into the owner.
	 */
	private void updateNonEffectiveMounting(IProject attachedProject, ProjectUsage usage,
			IProgressMonitor monitor) {
		if (!Versioning.isOrWillBeHistorical(attachedProject)
				|| MountHelper.canMountHistoricalProject2(attachedProject, getProject())) {

			project.getService(MountingCoordinator.class).handleProjectUsage(attachedProject,
					usage, monitor);
		}

	}

	/**
	 * Opens the attached project for a usage, with its URI and configuration derived from the
	 * usage. The repository is the first able to open the URI (the owner's, then the registry's),
	 * else one that supports the resource. Throws ProjectAllocationException when no repository
	 * fits, and PersistenceRuntimeException when the repository returns null.
	 */
	private IAttachedProject getAttachedProject(ProjectUsage usage, IProgressMonitor monitor)
			throws PersistenceException {
		URI projectURI = getProjectURI(usage);
		IProjectRepositoryInternal repo = findProjectRepository(projectURI);
		if (repo == null) {
			repo = findResourceSupportingRepository(projectURI);
		}
		if (repo == null) {
			throw new ProjectAllocationException(
					"Can not find project repository capable of loading project at: " + projectURI);
		}
		ProjectAttachmentConfiguration configuration = new ProjectAttachmentConfiguration(projectURI);
		updateAttachementConfiguration(usage, configuration);

		IAttachedProject attachedProject = repo.getAttachedProject(configuration, primary, monitor);
		if (attachedProject == null) {
			throw new PersistenceRuntimeException("Failed to open attached project from: "
					+ configuration.getAttachedProjectURI());
		}
		return attachedProject;
	}

	/**
	 * Asks each available project of the primary whether its own repository needs it updated
	 * before this configuration is attached from repo. ProjectGraphs prunes the set and offers it
	 * to the callback handler, whose refusal cancels with OperationCanceledException; then the
	 * projects are updated. Budget 300: 100 for the scan, 200 for the update. Update failures are
	 * wrapped in ProjectAllocationException.
	 */
	private void updateRelatedProjectsBeforeAttach(IProjectRepositoryInternal repo,
			ProjectAttachmentConfiguration configuration, IProgressMonitor monitor)
					throws ProjectAllocationException {
		if (monitor == null) {
			monitor = new NullProgressMonitor();
		}

		monitor.beginTask("Calculating if projects have to be updated before attaching...", 300);
		try {
			Set<IProject> projectsToUpdate = new HashSet<IProject>();
			// The loop variable shadows the owner field; each project of the primary is cast to
			// AbstractProject.
			for (IProject project : ProjectUtil.getProjects(primary)) {
				AbstractProject projectInternal = (AbstractProject) project;
				if (!projectInternal.isProjectAvailable()) {
					continue;
				}
				IProjectRepositoryInternal localRepository = (IProjectRepositoryInternal) projectInternal
						.getProjectRepository();
				if (localRepository.projectHasToBeUpdatedBeforeAttaching(projectInternal,
						configuration, repo)) {
					projectsToUpdate.add(projectInternal);
				}
			}
			monitor.worked(100);
			if (projectsToUpdate != null && projectsToUpdate.size() > 0) {
				monitor.subTask("Updating required projects");
				// removing unnecessary project updates
				Set<IProject> updatableProjects = ProjectGraphs.projectsToUpdate(
						projectsToUpdate, false);
				if (updatableProjects != null && !updatableProjects.isEmpty()) {
					// notify listeners that in order to attach, some projects will get
					// updated
					if (!primary.getProjectCallbackHandler().attachRequiresUpdateOfProjects(
							project, configuration, updatableProjects)) {
						// attaching canceled by a listener
						throw new OperationCanceledException();
					}

					try {
						ProjectGraphs.updateProjects(updatableProjects, new SubProgressMonitor(
								monitor, 200));
					} catch (Exception e) {
						throw new ProjectAllocationException("Failed to update required projects",
								e);
					}
				}
			} else {
				monitor.worked(200);
			}

		} finally {
			monitor.done();
		}
	}


	/**
	 * Changes the settings of an existing usage in place. It requires an existing usage for the
	 * URI and a loaded project for it, and runs interceptProjectReattach before the monitor starts
	 * or any event fires. It then follows the attach pattern: pre event, work, mount save, then
	 * post or failed event.
	 */
	@Override
	public void reattachProject(ProjectAttachmentConfiguration configuration,
			IProgressMonitor monitor) throws PersistenceException {
		checkDecomposition();
		ProjectUsage originalUsage = checkIsAttached(configuration, true);
		IProject attachedProject = checkIsAvailable(originalUsage);
		interceptProjectReattach(attachedProject);
		if (monitor == null) {
			monitor = new NullProgressMonitor();
		}
		int eventTicks = getTicksTime();
		boolean exceptionThrown = true;
		monitor.beginTask("Re-attaching project...", 1100 + eventTicks * 2);
		try {
			boolean save = false;
			try {
				fireEvent(ProjectDecompositionEventType.PRE_REATTACH_PROJECT, attachedProject,
						configuration.getAttachedProjectURI(), configuration,
						new SubProgressMonitor(monitor, eventTicks));

				ProjectAttachmentConfiguration originalConfiguration = createConfigurationFromUsage(originalUsage);
				IProjectRepositoryInternal repo = (IProjectRepositoryInternal) attachedProject.getProjectRepository();
				// The sticky flag changes when exactly one of the old and new sticky versions is
				// null. Example: an old sticky version replaced by none, on a versionable
				// repository without supportsStickyFlagChange, throws
				// UnsupportedOperationException and so fires FAILED_REATTACH.
				if ((originalConfiguration.getStickyVersion() != null
						&& configuration.getStickyVersion() == null)
						|| (originalConfiguration.getStickyVersion() == null
								&& configuration.getStickyVersion() != null)) {
					if (repo instanceof IVersionableProjectRepository) {
						if (!((IVersionableProjectRepositoryInternal) repo)
								.supportsStickyFlagChange()) {
							throw new UnsupportedOperationException(
									"Can not reattach previously "
											+ ((originalConfiguration.getStickyVersion() != null)
													? "sticky" : "non-sticky")
											+ " attachment as "
											+ ((configuration.getStickyVersion() != null)
													? "sticky" : "non-sticky"));
						}
					}
				}

				// Overwrites the usage fields from the new configuration. Custom options are
				// merged with putAll, so options missing from the configuration stay on the usage.
				updateProjectUsage(configuration, originalUsage);
				monitor.worked(200);

				if (attachedProject instanceof IAttachedProject) {
					IAttachedProject attachedProj = (IAttachedProject) attachedProject;
					// Only attached projects get a reload and a mount-point update; for a primary
					// project, only the usage changes.
					primary.getService(ProjectUpdateService.class).scheduleLoad(project,
							attachedProj, new SubProgressMonitor(monitor, 400));
					updateMountPointsIfNeeded(attachedProj, configuration.getMountOptions(),
							new SubProgressMonitor(monitor, 200));
				}
				save = true;
			} finally {
				MountHelper.saveMounts(project, save, new SubProgressMonitor(monitor, 100));
			}

			fireEvent(ProjectDecompositionEventType.POST_REATTACH_PROJECT, attachedProject,
					configuration.getAttachedProjectURI(), configuration,
					new SubProgressMonitor(monitor, eventTicks));

			exceptionThrown = false;
		} finally {
			try {
				if (exceptionThrown) {
					fireEvent(ProjectDecompositionEventType.FAILED_REATTACH_PROJECT,
							attachedProject, configuration.getAttachedProjectURI(), configuration,
							new SubProgressMonitor(monitor, eventTicks));
				}
			} finally {
				monitor.done();
			}
		}
	}

	/**
	 * Detaches with no confirmation callback and the default removal method.
	 */
	@Override
	public void detachProject(IProject projectToDetach, IProgressMonitor monitor)
			throws PersistenceException {
		detachProject(projectToDetach, null, AttachedProjectRemoveMethod.getDefaultMethod(), monitor);
	}

	/**
	 * Precondition checks shared with detach: decomposition available, same primary and currently
	 * attached, followed by the detach interceptor, which may throw to veto.
	 */
	public void checkProjectTobeDetached(IProject projectToDetach) throws PersistenceException {
		checkDecomposition();
		checkInputProject(projectToDetach);
		checkIsAttached(projectToDetach, true);
		interceptProjectDetach(projectToDetach);
	}

	/**
	 * Removes this owner's usage of the project. When given, the callback sees the attached
	 * projects that would be detached, computed from a map of the project to this owner, and may
	 * cancel with OperationCanceledException. Mounts are saved in finally, then POST_DETACH fires,
	 * or FAILED_DETACH after any throw, both through firePostDetach.
	 */
	public void detachProject(IProject projectToDetach, IAttachedProjectRemoverCallback callback,
			AttachedProjectRemoveMethod removeMethod, IProgressMonitor monitor)
					throws PersistenceException {
		checkProjectTobeDetached(projectToDetach);

		if (monitor == null) {
			monitor = new NullProgressMonitor();
		}
		int eventTicks = getTicksTime();
		monitor.beginTask("", 1100 + 2 * eventTicks);
		boolean exceptionThrown = true;
		try {
			boolean save = false;
			try {
				firePreDetach(projectToDetach, new SubProgressMonitor(monitor, eventTicks));
				Set<IProject> projects = Collections.singleton(projectToDetach);
				if (callback != null) {
					if (!callback.confirmRemove(
							ProjectDetacher.collectDetachingProjects(getReverseDetachMap(projects)),
							Collections.singleton(getProject()))) {
						throw new OperationCanceledException();
					}
				}
				// Removal is delegated to a ProjectUsageDetacher bound to the current complex
				// operation context.
				removeUsagesForAttachedProjects(projects, removeMethod, monitor);
				monitor.worked(100);
				save = true;
			} finally {
				MountHelper.saveMounts(project, save, new SubProgressMonitor(monitor, 1000));
			}

			firePostDetach(projectToDetach, true, new SubProgressMonitor(monitor, eventTicks));
			exceptionThrown = false;
		} finally {
			try {
				if (exceptionThrown) {
					firePostDetach(projectToDetach, false,
							new SubProgressMonitor(monitor, eventTicks));
				}
			} finally {
				monitor.done();
			}
		}
	}

	/**
	 * Public so other code can fire detach events; the configuration holds only the project's
	 * location URI.
	 */
	public void firePreDetach(IProject projectToDetach, IProgressMonitor subMonitor) {
		ProjectAttachmentConfiguration configuration = new ProjectAttachmentConfiguration(
				projectToDetach.getLocationURI());
		fireEvent(ProjectDecompositionEventType.PRE_DETACH_PROJECT, projectToDetach,
				projectToDetach.getLocationURI(), configuration, subMonitor);
	}

	/**
	 * success selects between POST_DETACH_PROJECT and FAILED_DETACH_PROJECT.
	 */
	public void firePostDetach(IProject projectToDetach, boolean success, IProgressMonitor subMonitor) {
		ProjectAttachmentConfiguration configuration = new ProjectAttachmentConfiguration(
				projectToDetach.getLocationURI());
		fireEvent(success ? ProjectDecompositionEventType.POST_DETACH_PROJECT
				: ProjectDecompositionEventType.FAILED_DETACH_PROJECT, projectToDetach,
				projectToDetach.getLocationURI(), configuration, subMonitor);
	}

	/**
	 * Override this method to provide a check what kind of actions are allowed when the project is
	 * being detached
	 */
	protected void interceptProjectDetach(IProject attachedToDetach) {

	}

	/**
	 * Override this method to provide a check what kind of actions are allowed when the project is
	 * being reattached
	 */
	protected void interceptProjectReattach(IProject attachedProject) {

	}

	/**
	 * Creates attached projects for acceptable usages that have no project yet, then refreshes all
	 * usage URIs. Example: 3 usages get 333 ticks each. With no usages, nothing is created and the
	 * refresh is skipped.
	 */
	public void loadAttachedProjects(IProgressMonitor monitor) throws PersistenceException {
		if (monitor == null) {
			monitor = new NullProgressMonitor();
		}
		try {
			monitor.beginTask("Loading attached projects...", 2000);
			LOGGER.debug("Loading attached projects for project: " + project);
			IDecompositionModel decomposition = checkDecomposition();
			List<ProjectUsage> usages = decomposition.getDecompositionProject().getProjectUsages();
			if (!usages.isEmpty()) {
				int ticksPerUsage = 1000 / usages.size();
				for (final ProjectUsage usage : usages) {
					// Same rule as isProjectUsageAcceptable, written inline.
					if ((!isAttachedProject || usage.isReshared()) && findProject(usage) == null) {
						// not loaded yet - create attached project
						createAttachedProject(usage, new SubProgressMonitor(monitor, ticksPerUsage));
					}
					monitor.worked(ticksPerUsage);
				}

				updateProjectUsages(project);
			}
			LOGGER.debug("DONE Loading attached projects for project: " + project);
		} finally {
			monitor.done();
		}
	}

	/**
	 * Unloads every available attached project with NO_PHYSICAL_DETACH_FULL_UNMOUNT. A mounting
	 * transaction is prepared before detaching, then committed if detach completes or rolled back
	 * if it throws. The monitor is used directly, so callers must pass a non-null one.
	 */
	public void unloadAttachedProjects(IProgressMonitor monitor) throws  ObjectModificationWithoutLock, PersistenceException {
		try {
			monitor.beginTask("", 1200);
			// Each available attached project maps to this owner as its only attaching project;
			// ProjectDetacher expands this map into the set of attached projects to detach.
			Map<IProject, Set<IProject>> detachMap = getReverseDetachMap(getAvailableAttachedProjects());
			monitor.worked(100);
			Set<IAttachedProject> detachingProjects = ProjectDetacher.collectDetachingProjects(detachMap);
			monitor.worked(100);

			final AttachedProjectRemoveMethod detachMethod = AttachedProjectRemoveMethod.NO_PHYSICAL_DETACH_FULL_UNMOUNT;

			MountingTransaction mounting = MountHelper.removeAttachedProjects(primary,
					detachMap, detachingProjects, detachMethod);
			mounting.prepare(new SubProgressMonitor(monitor, 100));

			boolean success = false;
			try {
				remover.detach(detachingProjects, detachMethod, null, new SubProgressMonitor(monitor, 800));
				success = true;
			} finally {
				if (success) {
					mounting.commit(new SubProgressMonitor(monitor, 100));
				} else {
					mounting.rollback(new SubProgressMonitor(monitor, 100));
				}
			}
		} finally {
			monitor.done();
		}
	}

	/**
	 * Every value in the map is the same immutable singleton set holding this owner, so callers
	 * cannot modify the sets.
	 */
	private Map<IProject, Set<IProject>> getReverseDetachMap(Collection<? extends IProject> projectsToUnload) {
		Set<IProject> attachingToUnloadedProjects = Collections.singleton(getProject());
		Map<IProject, Set<IProject>> reverseDetachMap = new HashMap<IProject, Set<IProject>>();
		for (IProject project : projectsToUnload) {
			reverseDetachMap.put(project, attachingToUnloadedProjects);
		}
		return reverseDetachMap;
	}

	/**
	 * Creates an attached project for every usage that ProjectGraphs maps to none; entries that
	 * already have a project just consume their ticks. Example: 4 entries give 500 ticks each out
	 * of 2000.
	 */
	public void updateAttachedProjects(ProjectUpdateContext context, IProgressMonitor monitor)
			throws PersistenceException {
		checkDecomposition();
		if (monitor == null) {
			monitor = new NullProgressMonitor();
		}
		monitor.beginTask("Updating attached projects...", 2100);

		try {
			Map<ProjectUsage, IAttachedProject> attachedProjectsByUsage = ProjectGraphs
					.attachedProjectsByUsage(project);
			monitor.worked(100);
			if (!attachedProjectsByUsage.isEmpty()) {
				int ticksPerUsage = 2000 / attachedProjectsByUsage.size();
				for (Map.Entry<ProjectUsage, IAttachedProject> usageToProjectEntry : attachedProjectsByUsage
						.entrySet()) {
					ProjectUsage usage = usageToProjectEntry.getKey();
					IAttachedProject attachedProject = usageToProjectEntry.getValue();
					if (attachedProject == null) {
						createAttachedProject(usage, new SubProgressMonitor(monitor, ticksPerUsage));
					} else {
						monitor.worked(ticksPerUsage);
					}
				}
			}
		} finally {
			monitor.done();
		}
	}

	/**
	 * Returns before creating a detacher when the set is empty; projects without a usage in this
	 * owner are skipped silently.
	 */
	private void removeUsagesForAttachedProjects(Set<? extends IProject> projectsToDetach,
			AttachedProjectRemoveMethod detachMethod, IProgressMonitor monitor) {
		if (projectsToDetach.isEmpty()) {
			return;
		}
		ProjectUsageDetacher detachHead = ProjectUsageDetacher.forContext(ComplexOperationEventsUtil.getCurrentContext(primary), true);

		detachHead.setRemoveMethod(detachMethod);

		IProjectUsageManager usageManager = getProject().getService(IProjectUsageManager.class);
		for (IProject project : projectsToDetach) {
			ProjectUsage usageToDetach = usageManager.getProjectUsage(project);
			if (usageToDetach != null) {
				detachHead.detach(usageToDetach);
			}
		}
	}

	/**
	 * Opens the project through getAttachedProject (500 ticks), then binds it to this owner and
	 * usage through create (500). The result is cast to AbstractAttachedProject.
	 */
	public IAttachedProject createAttachedProject(ProjectUsage usage, IProgressMonitor monitor)
			throws PersistenceException {
		if (monitor == null) {
			monitor = new NullProgressMonitor();
		}
		monitor.beginTask("Create attached project...", 1000);
		try {
			IAttachedProject attachedProject = getAttachedProject(usage, new SubProgressMonitor(
					monitor, 500));
			((AbstractAttachedProject) attachedProject).create(project, usage,
					new SubProgressMonitor(monitor, 500));
			return attachedProject;
		} finally {
			monitor.done();
		}
	}

	/**
	 * Returns the first usage whose stored URI equals the given URI exactly, or null if none does;
	 * the URI is not normalized here.
	 */
	private ProjectUsage findUsageByRelativeURI(Collection<ProjectUsage> usages, URI uriToFind) {
		for (ProjectUsage usage : usages) {
			if (uriToFind.equals(usage.getUsedProjectURI())) {
				return usage;
			}
		}
		return null;
	}


	protected ProjectUsage getProjectUsage(IProject p) {
		return project.getService(IProjectUsageManager.class).getProjectUsage(p);
	}

	private IProject getProject(ProjectUsage usage) {
		return project.getService(IProjectUsageManager.class).getProject(usage);
	}

	private IProject findProject(ProjectUsage usage) {
		return project.getService(IProjectUsageManager.class).findProject(usage);
	}

	/**
	 * Looks up the usage for a URI by stored URI first. Failing that, it finds a project of the
	 * primary whose location matches and returns that project's usage in this owner. Returns null
	 * when neither lookup succeeds.
	 */
	public ProjectUsage findProjectUsageCompat(URI projectURI) {
		Collection<ProjectUsage> usages = getDecomposition().getDecompositionProject()
				.getProjectUsages();
		ProjectUsage usage = null;
		usage = findUsageByRelativeURI(usages, projectURI);
		if (usage == null) {
			IProject p = findProject(projectURI);
			if (p != null) {
				usage = getProjectUsage(p);
			}
		}
		return usage;
	}

	/**
	 * Linear search over all projects of the primary; the first location match wins.
	 */
	private IProject findProject(URI uri) {
		Iterator<IProject> projects = ProjectUtil.getProjects(primary).iterator();
		IProject p = null;

		while (projects.hasNext()) {
			p = projects.next();
			if (AbstractProjectResolver.matchesLocation(p, uri)) {
				return p;
			}
		}
		return null;
	}
	// ================ OTHER PROTECTED AND PRIVATE HELPERS ====================
	public void registerUsedProject(ProjectUsage usage, IProject newProject) {
		// Does nothing unless the used project has an available decomposition model; otherwise
		// AttachmentUtil links the usage using that model's decomposition project.
		IDecompositionModel decmodel = newProject.getService(IDecompositionModel.class);
		if (decmodel == null || !decmodel.isAvailable()) {
			return;
		}
		AttachmentUtil.setUsedProjectIfSameResourceSet(getProject(), usage, newProject,
				decmodel.getDecompositionProject());
	}

	/**
	 * Records the usage against the project in the owner's ProjectUsageRegistry, then sets the
	 * usage's project to this owner's decomposition project, which requires the model to be
	 * available.
	 */
	private void registerUsage(ProjectUsage existingUsage, IProject attachedProject) {
		ProjectUsageRegistry registry = project.getService(ProjectUsageRegistry.class);
		registry.registerProject(existingUsage, attachedProject);
		existingUsage.setProject(checkDecomposition().getDecompositionProject());
	}

	private IDecompositionModel getDecomposition() {
		return project.getService(IDecompositionModel.class);
	}

	/**
	 * Guard used by the mutating entry points: throws ProjectConfigurationException when the model
	 * is missing or unavailable, otherwise returns it.
	 */
	private IDecompositionModel checkDecomposition() {
		IDecompositionModel decomposition = getDecomposition();
		if (decomposition == null || !decomposition.isAvailable()) {
			throw new ProjectConfigurationException("Project must be loaded and decomposition model"
					+ " must be available in order to modify attached projects");
		}
		return decomposition;
	}

	/**
	 * Rejects null, and rejects projects whose primary differs by identity from this manager's
	 * primary.
	 */
	private void checkInputProject(IProject otherProject) {
		if (otherProject == null) {
			throw new IllegalArgumentException("Given project is null");
		}
		if (ProjectUtil.getPrimaryProject(otherProject) != primary) {
			throw new IllegalArgumentException("Given project belongs to other primary project");
		}
	}

	/**
	 * shouldBeAttached selects the check: true requires a usage and false forbids one. The usage
	 * found, possibly null, is returned.
	 */
	public ProjectUsage checkIsAttached(IProject toCheck, boolean shouldBeAttached)
			throws IllegalProjectRelationshipException {
		ProjectUsage usage = getProjectUsage(toCheck);
		if (shouldBeAttached && usage == null) {
			throw new IllegalProjectRelationshipException(toCheck, project,
					IllegalProjectRelationshipException.IllegalRelationship.NOT_ATTACHED);
		}
		if (!shouldBeAttached && usage != null) {
			throw new IllegalProjectRelationshipException(toCheck, project,
					IllegalProjectRelationshipException.IllegalRelationship.ATTACHED);
		}
		return usage;
	}

	/**
	 * URI-based variant built on findProjectUsageCompat. When an attachment is forbidden, it
	 * reports the resolved project if the usage has one, otherwise the configuration.
	 */
	private ProjectUsage checkIsAttached(ProjectAttachmentConfiguration configuration, boolean shouldBeAttached)
			throws PersistenceException {
		ProjectUsage usage = findProjectUsageCompat(configuration.getAttachedProjectURI());
		if (shouldBeAttached && usage == null) {
			throw new IllegalProjectRelationshipException(configuration, project,
					IllegalProjectRelationshipException.IllegalRelationship.NOT_ATTACHED);
		}
		if (!shouldBeAttached && usage != null) {
			IProject attached;
			if ((attached = getProject(usage)) != null) {
				throw new IllegalProjectRelationshipException(attached, project,
						IllegalProjectRelationshipException.IllegalRelationship.ATTACHED);
			}
			throw new IllegalProjectRelationshipException(configuration, project,
					IllegalProjectRelationshipException.IllegalRelationship.ATTACHED);
		}
		return usage;
	}

	private void checkSelf(IProject toCheck) throws PersistenceException {
		if (project == toCheck) {
			throw new IllegalProjectRelationshipException(project, project,
					IllegalProjectRelationshipException.IllegalRelationship.SELF);
		}
	}

	/**
	 * Requires the usage to resolve to a project; on failure, the exception message names the
	 * usage's stored URI.
	 */
	private IProject checkIsAvailable(ProjectUsage usage) throws ProjectAllocationException {
		IProject attachedProject = getProject(usage);
		if (attachedProject == null) {
			throw new ProjectAllocationException("Project is not available: "
					+ usage.getUsedProjectURI());
		}
		return attachedProject;
	}

	/**
	 * Prefers the owner's repository when it can open the URI, otherwise asks the registry for a
	 * project repository.
	 */
	private IProjectRepositoryInternal findProjectRepository(URI storeURI) {
		if (project.getProjectRepository().canOpenProject(storeURI)) {
			return (IProjectRepositoryInternal) project.getProjectRepository();
		}
		return (IProjectRepositoryInternal) ProjectRepositoryRegistry.getInstance()
				.getProjectRepository(storeURI);
	}

	/**
	 * Same preference order as findProjectRepository, but tested by resource support and using the
	 * registry's location repository. The result can be null, which callers turn into
	 * ProjectAllocationException.
	 */
	public IProjectRepositoryInternal findResourceSupportingRepository(URI storeURI) {
		if (project.getProjectRepository().getType().isResourceSupported(storeURI)) {
			return (IProjectRepositoryInternal) project.getProjectRepository();
		}
		return (IProjectRepositoryInternal) ProjectRepositoryRegistry.getInstance()
				.getLocationRepository(storeURI);
	}

	/**
	 * updateProjectUsage leaves reshared untouched, so it is set here from isAttachedProject; a
	 * configuration carries no resharing choice.
	 */
	private ProjectUsage createProjectUsageFromConfiguration(ProjectAttachmentConfiguration configuration) {
		ProjectUsage usage = AttachmentUtil.createProjectUsage();
		updateProjectUsage(configuration, usage);
		usage.setReshared(isAttachedProject);
		return usage;
	}

	/**
	 * Copies configuration fields into the usage. The usage stores the version's name, and sticky
	 * is true exactly when a sticky version is given. Example: a configuration with a sticky
	 * version named X and type AUTOMATIC yields version X, sticky true and automatic true. Custom
	 * options are added to the usage's properties without clearing existing ones.
	 */
	public static void updateProjectUsage(ProjectAttachmentConfiguration configuration, ProjectUsage usage) {
		usage.setUsedProjectURI(configuration.getAttachedProjectURI());
		usage.setPreferredProjectRepositoryType(configuration.getPreferredProjectRepositoryType());
		usage.setReadonly(configuration.isReadOnly());
		IVersionDescriptor version = configuration.getStickyVersion();
		usage.setVersion(version != null ? version.getName() : null);
		usage.setSticky(version != null);

		EMap<String, String> options = new SerializableEMap<String, String>();
		for (String name : configuration.getCustomOptionNames()) {
			options.put(name, configuration.getCustomOptionValue(name));
		}
		usage.getProperties().putAll(options);

		usage.setLoadedAutomatically(configuration.isLoadedAutomatically());
		usage.setAutomatic(configuration.getAttachmentType() == AttachmentType.AUTOMATIC);
	}

	private ProjectAttachmentConfiguration createConfigurationFromUsage(ProjectUsage usage) {
		URI projectURI = usage.getUsedProjectURI();
		ProjectAttachmentConfiguration configuration = new ProjectAttachmentConfiguration(projectURI);
		updateAttachementConfiguration(usage, configuration);
		return configuration;
	}

	/**
	 * Fills a configuration from a usage. The sticky version is resolved through
	 * IAttachedProjectResolver when the usage is sticky or the owner is historical; otherwise the
	 * configuration's sticky value is left unchanged. Mount options are keyed by share point ID,
	 * and resharing is not carried over.
	 */
	public void updateAttachementConfiguration(ProjectUsage usage,
			ProjectAttachmentConfiguration configuration) {
		configuration.setPreferredProjectRepositoryType(usage.getPreferredProjectRepositoryType());
		configuration.setReadOnly(usage.isReadonly());
		configuration.setLoadAutomatically(usage.isLoadedAutomatically());
		if (usage.getProperties() != null) {
			for (Map.Entry<String, String> entry : usage.getProperties().entrySet()) {
				configuration.setCustomOptionValue(entry.getKey(), entry.getValue());
			}
		}
		if (usage.isSticky() || Versioning.isHistorical(project)) {
			configuration.setStickyVersion(getVersion(usage));
		}

		if ((usage.getMountPoints() != null) && (!usage.getMountPoints().isEmpty())) {
			Map<String, Map<String, String>> mountOptions = new HashMap<String, Map<String, String>>();
			for (MountPoint mp : usage.getMountPoints()) {
				mountOptions.put(mp.getSharePointID(),
						EMFTypesUtil.getMapFromEMap(mp.getOptions()));
			}
			configuration.setMountOptions(mountOptions);
		}
		configuration.setAttachmentType(usage.isAutomatic() ? AttachmentType.AUTOMATIC
				: AttachmentType.MANUAL);
	}

	private IVersionDescriptor getVersion(ProjectUsage usage) {
		return project.getService(IAttachedProjectResolver.class).getProjectVersion(usage);
	}

	private URI getProjectURI(ProjectUsage usage) {
		return project.getService(IAttachedProjectResolver.class).getProjectURI(usage);
	}

	/**
	 * Updates only those mount points of the attached project whose feature name is a key of
	 * requiredOptions, passing that key's option map. Example: two keys give 500 ticks to each
	 * matching mount point. Null or empty options make this a no-op that still completes the
	 * monitor. Each mount point is cast to ManagedMountPointDescriptor.
	 */
	private void updateMountPointsIfNeeded(IAttachedProject attachedPrj,
			Map<String, Map<String, String>> requiredOptions, IProgressMonitor monitor) {
		monitor.beginTask("Updating mount points...", 1000);
		if (requiredOptions != null && !requiredOptions.isEmpty()) {
			int ticksPerMountPoint = 1000 / requiredOptions.size();
			IProjectMountingService mountingService = project
					.getService(IProjectMountingService.class);
			// update all mount points of the attached project
			Iterator<IMountPoint> mountPoints = mountingService.getMountPointsForProject(
					attachedPrj, null).iterator();
			while (mountPoints.hasNext()) {
				IMountPoint mountPoint = mountPoints.next();
				ManagedMountPointDescriptor descriptor = (ManagedMountPointDescriptor) mountPoint;
				// update mount points only if required by options
				if (requiredOptions.containsKey(descriptor.getFeatureName())) {
					mountingService.updateMountPoint(mountPoint, requiredOptions.get(descriptor
							.getFeatureName()), new SubProgressMonitor(monitor, ticksPerMountPoint));
				}
			}

		}
		monitor.done();
	}

	/**
	 * Builds one event for project listeners, typed through getProjectEventType, and a legacy
	 * event for decomposition listeners, and splits the monitor between them by listener count. An
	 * unmapped kind throws IllegalArgumentException before any listener runs.
	 */
	protected void fireEvent(ProjectDecompositionEventType eventKind, IProject attachedProject,
			URI attachedProjURI, ProjectAttachmentConfiguration configuration,
			IProgressMonitor monitor) {

		try {
			monitor.beginTask("", getTicksTime());
			ProjectEventType projectEventKind = getProjectEventType(eventKind);
			DecompositionEventImpl projEvent = new DecompositionEventImpl(primary,
					projectEventKind, project, attachedProject, attachedProjURI, configuration, this);
			ProjectDecompositionEventImpl legacy = new ProjectDecompositionEventImpl(primary,
					eventKind, project, attachedProject, attachedProjURI, configuration, this);

			SubProgressMonitor projectMonitor = new SubProgressMonitor(monitor,
					getProjectTicksTime());
			SubProgressMonitor decompositionMonitor = new SubProgressMonitor(monitor,
					getDecompositionTicksTime());
			// "Pre" events are sent first to the project listeners, "Post" events are sent
			// last
			if (eventKind.isPreEvent()) {
				project.fireEvent(projEvent, projectMonitor);
				eventSupport.fireEvent(legacy, decompositionMonitor);
			} else {
				eventSupport.fireEvent(legacy, decompositionMonitor);
				project.fireEvent(projEvent, projectMonitor);
			}
		} finally {
			monitor.done();
		}
	}

	/**
	 * One-to-one mapping of the nine attach, detach and reattach kinds; any other kind falls
	 * through to default and is rejected.
	 */
	private ProjectEventType getProjectEventType(ProjectDecompositionEventType eventKind) {
		ProjectEventType projectEventKind = null;
		switch (eventKind) {
		case FAILED_ATTACH_PROJECT:
			projectEventKind = ProjectEventType.FAILED_ATTACH_PROJECT;
			break;
		case PRE_ATTACH_PROJECT:
			projectEventKind = ProjectEventType.PRE_ATTACH_PROJECT;
			break;
		case POST_ATTACH_PROJECT:
			projectEventKind = ProjectEventType.POST_ATTACH_PROJECT;
			break;
		case FAILED_DETACH_PROJECT:
			projectEventKind = ProjectEventType.FAILED_DETACH_PROJECT;
			break;
		case PRE_DETACH_PROJECT:
			projectEventKind = ProjectEventType.PRE_DETACH_PROJECT;
			break;
		case POST_DETACH_PROJECT:
			projectEventKind = ProjectEventType.POST_DETACH_PROJECT;
			break;
		case FAILED_REATTACH_PROJECT:
			projectEventKind = ProjectEventType.FAILED_REATTACH_PROJECT;
			break;
		case PRE_REATTACH_PROJECT:
			projectEventKind = ProjectEventType.PRE_REATTACH_PROJECT;
			break;
		case POST_REATTACH_PROJECT:
			projectEventKind = ProjectEventType.POST_REATTACH_PROJECT;
			break;
		default:
			break;
		}
		if (projectEventKind == null) {
			throw new IllegalArgumentException("Unmapped ProjectDecompositionEventType: "
					+ eventKind);
		}
		return projectEventKind;
	}

	// add / remove / get decomposition listeners
	@Override
	public void addListener(ProjectDecompositionListener listener) {
		// Each added listener raises the per-event budget by 100 ticks through
		// getDecompositionTicksTime.
		eventSupport.addListener(listener);
	}

	@Override
	public void removeListener(ProjectDecompositionListener listener) {
		eventSupport.removeListener(listener);
	}

	@Override
	public List<ProjectDecompositionListener> getListeners() {
		return eventSupport.getListeners();
	}

	/**
	 * Ticks reserved per event: 100 for each project listener tick plus 100 for each decomposition
	 * listener. Example: 2 project listener ticks and 3 decomposition listeners give 200 + 300 =
	 * 500.
	 */
	private int getTicksTime() {
		return getProjectTicksTime() + getDecompositionTicksTime();
	}

	private int getProjectTicksTime() {
		return project.getListenerTicks() * 100;
	}

	private int getDecompositionTicksTime() {
		return eventSupport.getListenerCount() * 100;
	}
}
