/*
 * Relocates a primary project: it copies the project's data from a source location, possibly a
 * historical version, into a new project at a target location, and later finalizes that copy.
 * relocateProject opens the source, creates the target and calls relocateData. relocateData joins
 * the requested attached projects, collects cross-project dependencies, imports features through
 * AttachedProjectStructureProvider and rewires references. References into attached projects with
 * no counterpart in the target are stored on the target's RelocationService as unresolved usages
 * plus object snapshots, and the project is marked incomplete under the session.
 * restoreProjectUsages and finalizeRelocation then attach the projects named in an ID-to-URI
 * mapping, resolve the stored identifiers, apply the values and mark the project complete.
 */
package com.quadalin.ci.persistence.relocation;

import com.quadalin.ci.metamodel.binary.BinaryObject;
import com.quadalin.ci.metamodel.project.MountPoint;
import com.quadalin.ci.metamodel.project.ProjectFactory;
import com.quadalin.ci.metamodel.project.ProjectUsage;
import com.quadalin.ci.metamodel.project.util.EListUtil;
import com.quadalin.ci.metamodel.relocate.ObjectIdentifier;
import com.quadalin.ci.metamodel.relocate.ObjectSnapshot;
import com.quadalin.ci.metamodel.relocate.ReferenceSnapshot;
import com.quadalin.ci.metamodel.relocate.RelocateFactory;
import com.quadalin.ci.metamodel.relocate.RelocateModelUtil;
import com.quadalin.ci.metamodel.relocate.UnresolvedProjectUsage;
import com.quadalin.ci.persistence.DecompositionDescriptor;
import com.quadalin.ci.persistence.IAttachedProject;
import com.quadalin.ci.persistence.IPrimaryProject;
import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.IProjectRepository;
import com.quadalin.ci.persistence.PersistenceException;
import com.quadalin.ci.persistence.ProjectDescriptor;
import com.quadalin.ci.persistence.ProjectEventType;
import com.quadalin.ci.persistence.ProjectOptions;
import com.quadalin.ci.persistence.ProjectRepositoryEventType;
import com.quadalin.ci.persistence.ProjectRepositoryRegistry;
import com.quadalin.ci.persistence.internal.ProjectEventImpl;
import com.quadalin.ci.persistence.internal.ProjectRepositoryEventImpl;
import com.quadalin.ci.persistence.access.load.ManagedMountPointDescriptor;
import com.quadalin.ci.persistence.mountpoints.util.MountHelper;
import com.quadalin.ci.persistence.reachability.FeatureHandlerLookup;
import com.quadalin.ci.persistence.reachability.ProjectTreeWalker;
import com.quadalin.ci.persistence.binary.IBinaryObjectService;
import com.quadalin.ci.persistence.decomposition.IProjectDecompositionManager;
import com.quadalin.ci.persistence.decomposition.IProjectJoiningFeatureProviderFactory;
import com.quadalin.ci.persistence.decomposition.IProjectJoiningService;
import com.quadalin.ci.persistence.decomposition.ProjectAttachmentConfiguration;
import com.quadalin.ci.persistence.features.IProjectFeatureHandler;
import com.quadalin.ci.persistence.features.IProjectFeatureHandlerService;
import com.quadalin.ci.persistence.features.dependency.DependencyFinderUtil;
import com.quadalin.ci.persistence.features.dependency.DependencyInfo;
import com.quadalin.ci.persistence.lock.IDecompositionLockService;
import com.quadalin.ci.persistence.lock.ILockManager;
import com.quadalin.ci.persistence.lock.IObjectLock;
import com.quadalin.ci.persistence.lock.Locking;
import com.quadalin.ci.persistence.migration.IDataTransferer;
import com.quadalin.ci.persistence.migration.ITransferedData;
import com.quadalin.ci.persistence.mounting.IMountPoint;
import com.quadalin.ci.persistence.mounting.IMountingProjectFeatureHandler;
import com.quadalin.ci.persistence.mounting.IProjectMountingService;
import com.quadalin.ci.persistence.relocate.IPartialRelocateService;
import com.quadalin.ci.persistence.relocate.IProjectRelocateAction;
import com.quadalin.ci.persistence.relocate.IProjectRelocateCallback;
import com.quadalin.ci.persistence.relocate.ReferenceValue;
import com.quadalin.ci.persistence.sharing.IProjectSharingManager;
import com.quadalin.ci.persistence.spi.IDecompositionModel;
import com.quadalin.ci.persistence.spi.IPrimaryProjectInternal;
import com.quadalin.ci.persistence.spi.IProjectInternal;
import com.quadalin.ci.persistence.spi.IProjectRepositoryInternal;
import com.quadalin.ci.persistence.spi.ProjectDecompositionManager;
import com.quadalin.ci.persistence.spi.binary.BinaryObjectProviderUtil;
import com.quadalin.ci.persistence.spi.decomposition.IProjectUsageManager;
import com.quadalin.ci.persistence.spi.lock.ICompoundPrimaryLockManager;
import com.quadalin.ci.persistence.util.EMFTypesUtil;
import com.quadalin.ci.persistence.util.MultiValueHashMap;
import com.quadalin.ci.persistence.util.ProjectUtil;
import com.quadalin.ci.persistence.versioning.IVersionDescriptor;
import com.quadalin.ci.persistence.versioning.Versioning;
import com.quadalin.ci.services.SingletonServiceDiscovery;

import java.io.IOException;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.EMap;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.util.EcoreUtil;

/**
 * Holds fixed collaborators from the constructor and mutable settings (option templates, session,
 * save comment), so one instance should be configured through its setters before a relocation
 * starts and not shared between concurrent runs.
 */
@SuppressWarnings("deprecation")
public class ProjectRelocator2 implements ProjectRelocationEngine
{
    private static final Logger logger = Logger.getLogger(ProjectRelocator2.class);

    /**
     * Target repository: relocated projects are created in it, restoreProjectUsages opens projects
     * from it, and the relocating-in events are fired on it.
     */
    private final IProjectRepository repository;
    /**
     * When true, finalizeRelocation locks the objects it is about to change and releaseLocks
     * unlocks everything held afterwards. When false, acquireLock disables the lock manager proxy
     * and releaseLocks enables it again.
     */
    private final boolean lockProjects;
    /**
     * May be null, in which case reportUnrelocatable silently drops references that could not be
     * relocated.
     */
    private final IProjectRelocateCallback callback;
    /**
     * Supplies the joining provider used for each attached project that joinProject merges into
     * the primary project.
     */
    private final IProjectJoiningFeatureProviderFactory joiningFactory;
    /**
     * Template options; stays null until set or until the first createRelocateOptions call stores
     * a default ProjectOptions here.
     */
    private ProjectOptions relocateOptions;
    /**
     * Template for createFinalizeOptions, lazily defaulted the same way as relocateOptions.
     */
    private ProjectOptions finalizeOptions;
    /**
     * Identifier passed to markIncomplete and markComplete. Read only through getSession, which
     * throws while it is null.
     */
    private String session;
    /**
     * Passed unchanged to every save, including when it is null.
     */
    private String saveComment;

    public ProjectRelocator2(
        IProjectRepository repository,
        boolean lockProjects,
        IProjectRelocateCallback callback,
        IProjectJoiningFeatureProviderFactory joiningFactory)
    {
        this.repository = repository;
        this.lockProjects = lockProjects;
        this.callback = callback;
        this.joiningFactory = joiningFactory;
    }

    public void setSession(String session)
    {
        this.session = session;
    }

    public void setSaveComment(String saveComment)
    {
        this.saveComment = saveComment;
    }

    /**
     * Fails fast instead of returning null, so relocateData (only when unresolved usages exist)
     * and finalizeRelocation (always) throw IllegalStateException when setSession was never
     * called.
     */
    public String getSession()
    {
        if (this.session == null)
            throw new IllegalStateException("Relocate session not yet initialized.");
        return this.session;
    }

    public void setRelocateOptions(ProjectOptions relocateOptions)
    {
        this.relocateOptions = relocateOptions;
    }

    /**
     * Builds per-run options from the template through aNewInstace and sets proxy service and
     * preloading on that new instance. relocateProject then chooses the attached-project load mode
     * on it.
     */
    protected ProjectOptions createRelocateOptions()
    {
        if (relocateOptions == null)
            relocateOptions = new ProjectOptions();
        ProjectOptions projectOptions = relocateOptions.aNewInstace();
        projectOptions.setEnableProxyService(true);
        projectOptions.setPreloadProject(true);
        return projectOptions;
    }

    public void setFinalizeOptions(ProjectOptions finalizeOptions)
    {
        this.finalizeOptions = finalizeOptions;
    }

    /**
     * Same as createRelocateOptions, but it also forces attached projects to load. The projects
     * created by createRelocationProject and opened by restoreProjectUsages therefore come with
     * all their attached projects loaded.
     */
    protected ProjectOptions createFinalizeOptions()
    {
        if (finalizeOptions == null)
            finalizeOptions = new ProjectOptions();
        ProjectOptions projectOptions = finalizeOptions.aNewInstace();
        projectOptions.setEnableProxyService(true);
        projectOptions.setPreloadProject(true);
        projectOptions.setAttachedProjectLoadMode(ProjectOptions.LoadMode.FORCE);
        return projectOptions;
    }

    /**
     * Phase one of a relocation: it validates the action before anything is opened, relocates the
     * source into a freshly created target, and returns the target's descriptor while the target
     * is still open. Both projects are closed in the finally block whether the run succeeds or
     * fails.
     */
    public DecompositionDescriptor relocateProject(
        URI sourceURI,
        IVersionDescriptor version,
        IProjectRelocateAction action,
        Map<URI, URI> projectMapping,
        IProgressMonitor monitor) throws PersistenceException
    {
        validateAction(action);

        // The source repository is resolved from the URI through the registry, so it can differ
        // from this.repository, which receives the copy.
        IProjectRepository sourceRepository =
            ProjectRepositoryRegistry.getInstance().getProjectRepository(sourceURI);
        if (sourceRepository == null)
            throw new IllegalStateException(
                "Can not find a repository for: " + sourceURI);

        if (monitor == null)
            monitor = new NullProgressMonitor();

        // The constant 1500 covers 500 ticks for opening the source, 500 for relocateData and 250
        // for each of the two closes. The two listener tick counts cover the two PRE events fired
        // just below.
        monitor.beginTask("Relocating project at " + sourceURI + "...", 1500 +
            getRepositoryTicks(sourceRepository) + getRepositoryTicks(repository));

        IPrimaryProject source = null;
        IPrimaryProject target = null;
        try
        {
            fireRepositoryEvent(sourceRepository, ProjectRepositoryEventType.PRE_RELOCATE_OUT,
                null, sourceURI, monitor);
            fireRepositoryEvent(this.repository, ProjectRepositoryEventType.PRE_RELOCATE_IN,
                null, action.getProjectLocation(), monitor);

            ProjectOptions openOptions = createRelocateOptions();
            // The system property is read with Boolean.getBoolean, so only the value "true" (any
            // case) switches attached-project loading from FORCE to SKIP.
            ProjectOptions.LoadMode loadMode = ProjectOptions.LoadMode.SKIP;
            if (!Boolean.getBoolean("ci.persistence.relocate.disable.load.attached"))
                loadMode = ProjectOptions.LoadMode.FORCE;
            openOptions.setAttachedProjectLoadMode(loadMode);
            // A non-null version opens that historical state through the Versioning service
            // instead of the current project.
            if (version != null)
                source = Versioning.get(sourceRepository).openHistoryProject(
                    sourceURI, version, openOptions, new SubProgressMonitor(monitor, 500));
            else
                source = sourceRepository.openProject(sourceURI, openOptions,
                    new SubProgressMonitor(monitor, 500));

            // Passed to relocateData as projectsToJoin; because it is empty, this entry point
            // never joins any attached project.
            Set<IAttachedProject> except = Collections.emptySet();
            // Only attached projects whose location URI is a key of projectMapping are kept. For
            // example, with mapping {u1→v1} and source attached projects at u1 and u2, matched is
            // {A(u1)→v1} and the project at u2 is left out.
            Map<IAttachedProject, URI> matched = new HashMap<IAttachedProject, URI>();
            for (IAttachedProject ap : source.getProjects())
                if (projectMapping.containsKey(ap.getLocationURI()))
                    matched.put(ap, projectMapping.get(ap.getLocationURI()));
            // Created with a null monitor, so the creation work is not counted in this task's
            // ticks.
            target = createRelocationProject(action, null);
            relocateData(source, target, action, matched, except, new SubProgressMonitor(monitor, 500));
            return buildDescriptor(target);
        }
        finally
        {
            // closeProject ignores null, so a failed open of the source still leaves the target to
            // be closed. It also logs close failures instead of throwing, so the original
            // exception keeps propagating.
            closeProject(source, new SubProgressMonitor(monitor, 250));
            closeProject(target, new SubProgressMonitor(monitor, 250));
            monitor.done();
        }
    }

    /**
     * Undoes the state set by acquireLock. With locking on, it unlocks every object whose lock
     * this manager reports as held (each subject is cast to EObject). With locking off, it
     * re-enables the proxy that acquireLock disabled.
     */
    protected void releaseLocks(LockValidatorSuspender.SuspendableLockManager lockManager)
    {
        if (this.lockProjects)
        {
            // unlock all our objects
            Set<EObject> myLocks = new HashSet<EObject>();
            for (IObjectLock myLock : lockManager.getMyLocks())
                myLocks.add((EObject)myLock.getSubject());
            if (!myLocks.isEmpty())
                lockManager.unlock(myLocks, false, false);
        }
        else
            lockManager.setEnabled(true);
    }

    /**
     * Creates the target at the action's location with an empty feature set; features arrive later
     * through imporFeaturesWithStructure in relocateData.
     */
    public IPrimaryProject createRelocationProject(IProjectRelocateAction action, IProgressMonitor monitor)
        throws PersistenceException
    {
        ProjectOptions createOptions = createFinalizeOptions();
        return repository.createProject(action.getProjectLocation(), Collections.<String>emptySet(),
            createOptions, monitor);
    }

    /**
     * Copies the source's data into an already created target. projectMapping maps old attached
     * projects to the URIs they should have in the target, and projectsToJoin lists attached
     * projects to merge into the source before copying. Events are fired on both sides before the
     * work and again in the finally block.
     */
    public void relocateData(
        IPrimaryProject source,
        IPrimaryProject target,
        IProjectRelocateAction action,
        Map<IAttachedProject, URI> projectMapping,
        Set<IAttachedProject> projectsToJoin,
        IProgressMonitor monitor) throws PersistenceException
    {
        if (monitor == null)
            monitor = new NullProgressMonitor();

        // Validated again here because relocateData is public and may be called without going
        // through relocateProject.
        validateAction(action);

        IProjectRepository sourceRepository = source.getProjectRepository();
        String targetName = action.getProjectName();
        URI sourceURI = source.getLocationURI();
        URI targetURI = action.getProjectLocation();
        // Decides whether the finally block fires POST or FAILED events; it only becomes true
        // after the final saveMounts succeeds.
        boolean relocated = false;

        logger.info("Relocating project " + source.getName() + " data");
        // Each repository and project fires two events (before and after), hence the doubled
        // listener ticks. Each joined project costs 50 ticks to load and 50 to join. The constant
        // covers the fixed sub-monitors below, such as 500 for the integrity check and 500 for the
        // save.
        monitor.beginTask("Relocating project " + source.getName() + " data...",
            2 * getRepositoryTicks(sourceRepository) +
            2 * getRepositoryTicks(this.repository) +
            2 * getProjectTicks(source) +
            2 * getProjectTicks(target) +
            100 * projectsToJoin.size() + 2200);

        try
        {
            // On any failure the inner catch calls saveMounts on the target with false instead of
            // true and rethrows the original throwable unchanged; the finally block then still
            // reports the failure.
            try
            {
                // fire events
                fireRepositoryEvent(sourceRepository, ProjectRepositoryEventType.RELOCATING_OUT, source,
                    sourceURI, monitor);
                fireProjectEvent(source, ProjectEventType.PRE_RELOCATE_OUT, monitor);

                fireRepositoryEvent(this.repository, ProjectRepositoryEventType.RELOCATING_IN, target,
                    targetURI, monitor);
                fireProjectEvent(target, ProjectEventType.PRE_RELOCATE_IN, monitor);

                // join projects to extract
                for (IAttachedProject project : projectsToJoin)
                {
                    // A project must be loaded before it is joined. When it is already loaded, its
                    // 50 load ticks are consumed with worked so the total stays consistent.
                    if (!project.isLoaded())
                        project.load(new SubProgressMonitor(monitor, 50));
                    else
                        monitor.worked(50);
                    joinProject(source, project, new SubProgressMonitor(monitor, 50));
                }

                // The integrity check runs unless the system property is exactly "true" (any
                // case).
                if (!Boolean.getBoolean("ci.persistence.relocate.disable.resolve.proxy"))
                    checkModelIntegrity(source, new SubProgressMonitor(monitor, 500));

                // compute data that has to be mapped before actual data relocation
                Map<IAttachedProject, IProjectRelocateAction> extractedProjects = Collections.emptyMap();
                // Dependencies are collected on the source model before any data moves, because
                // the import and the detaching in findCrossProjectObjects change that model.
                DependencyCollector dependencies = collectDependencies(source, extractedProjects.keySet(),
                    new SubProgressMonitor(monitor, 300));
                Map<BinaryObject, BinaryObject> binaryObjects = copyBinaryObjects(source,
                    extractedProjects.keySet(), target, new SubProgressMonitor(monitor, 100));
                // Besides recording border objects, this call detaches cross-project roots from
                // their containers in the source model, so it must run after collectDependencies
                // has recorded those containments.
                Map<EObject, IProject> borderObjects = findCrossProjectObjects(source, extractedProjects.keySet());
                // The reshared projects are read from the source before the import, so they can be
                // mapped to their target counterparts afterwards.
                Set<IProject> reshared = source.getService(IProjectSharingManager.class).getReshared();

                // perform relocate itself
                Map<IProject, IProject> matchedProjects = new HashMap<IProject, IProject>();
                // The provider decides how the attached-project structure is rebuilt in the target
                // and fills matchedProjects with old-to-new project pairs while the features are
                // imported.
                AttachedProjectStructureProvider provider =
                    new AttachedProjectStructureProvider(source,
                        targetURI, targetName, extractedProjects,
                        projectMapping, matchedProjects);
                IPrimaryProjectInternal internalTarget = (IPrimaryProjectInternal)target;
                internalTarget.imporFeaturesWithStructure(provider, new SubProgressMonitor(monitor, 400));
                IDataTransferer transferer = provider.getDataTransferer();
                // finish is called before the binary objects are swapped and before
                // getTransferedData is read in updateReferences.
                transferer.finish();
                // EcoreUtil.replace puts each new binary object in the position the expired one
                // holds in its container or resource contents.
                replaceBinaryObjects(binaryObjects);
                // The provider's matches go in first; matchAttachedProjects then overrides them
                // for the same keys and adds null values for mapped projects with no target
                // counterpart. relinkReferences treats those null values as unresolved usages.
                Map<IProject, IProject> mapping = new HashMap<IProject, IProject>();
                mapping.putAll(matchedProjects);
                mapping.putAll(matchAttachedProjects(target, projectMapping, new SubProgressMonitor(monitor, 10)));

                // reshare
                IProjectSharingManager sharingManager = target.getService(IProjectSharingManager.class);
                // Only reshared projects that have a non-null counterpart in the target are
                // reshared; the others are skipped without error.
                for (IProject p : reshared)
                {
                    IProject sharedTarget = mapping.get(p);
                    if (sharedTarget != null)
                        sharingManager.reshare(sharedTarget, null);
                }

                // mount the share points of the attached projects, so that updateReferences finds
                // their mount points
                MountHelper.saveMounts(target, true, new SubProgressMonitor(monitor, 100));

                // update references for objects that belong to external projects
                updateReferences(source, target, dependencies, transferer.getTransferedData(),
                    mapping, projectMapping, borderObjects, new SubProgressMonitor(monitor, 300));

                // update project usages
                EMap<String, String> properties = target.getService(IDecompositionModel.class)
                    .getDecompositionProject().getProperties();
                // Stores each joined project's ID in the target's decomposition properties. The
                // loop is empty when called from relocateProject.
                for (IProject joinedProject : projectsToJoin)
                    UsageProperties.addSourceProjectId(joinedProject.getProjectID(), properties);

                // save
                target.save(this.saveComment, new SubProgressMonitor(monitor, 500));

                // acquireLock returns null for projects that cannot be locked; otherwise the
                // manager is released right away, so a run leaves no locks behind.
                LockValidatorSuspender.SuspendableLockManager lockManager = acquireLock(target);
                if (lockManager != null)
                    releaseLocks(lockManager);
            }
            catch (Throwable e)
            {
                MountHelper.saveMounts(target, false, new SubProgressMonitor(monitor, 100));
                throw e;
            }
            // Success path: saveMounts is called with true, after which the run counts as
            // relocated.
            MountHelper.saveMounts(target, true, new SubProgressMonitor(monitor, 100));
            relocated = true;
        }
        finally
        {
            // Project events fire before repository events on each side here, while the pre-work
            // order was repository first and then project.
            logger.info("Relocate" + (relocated ? " DONE" : " FAILED"));
            // fire events
            fireProjectEvent(source, relocated ? ProjectEventType.POST_RELOCATE_OUT :
                ProjectEventType.FAILED_RELOCATE_OUT, monitor);
            fireRepositoryEvent(sourceRepository, relocated ? ProjectRepositoryEventType.POST_RELOCATE_OUT :
                ProjectRepositoryEventType.FAILED_RELOCATION_OUT, source,
                sourceURI, monitor);

            fireProjectEvent(target, relocated ? ProjectEventType.POST_RELOCATE_IN :
                ProjectEventType.FAILED_RELOCATE_IN, monitor);
            fireRepositoryEvent(this.repository, relocated ? ProjectRepositoryEventType.POST_RELOCATE_IN :
                ProjectRepositoryEventType.FAILED_RELOCATION_IN, target,
                targetURI, monitor);
            monitor.done();
        }
    }

    /**
     * @return objects from resources of other projects that have a container, mapped to the primary project
     */
    protected Map<EObject, IProject> findCrossProjectObjects(IPrimaryProject primaryProject,
        Set<? extends IProject> externalProjects) throws PersistenceException
    {
        // The relocated set is the primary project's managed resources plus those of the external
        // projects.
        Set<Resource> resources = new HashSet<Resource>(primaryProject.getManagedResources());
        for (IProject prj : externalProjects)
            resources.addAll(prj.getManagedResources());

        Map<EObject, IProject> borderObjects = new HashMap<EObject, IProject>();
        for (IProject prj : ProjectUtil.getProjects(primaryProject))
        {
            for (Resource resource : prj.getManagedResources())
            {
                // Resources inside the relocated set: a root contained by an object outside the
                // set is cut loose. If that root belongs to the primary project itself, a
                // PersistenceException is thrown instead, because the primary cannot depend on an
                // attached project's container.
                if (resources.contains(resource))
                {
                    for (Iterator<EObject> iterator = resource.getContents().iterator();
                        iterator.hasNext();)
                    {
                        EObject element = iterator.next();
                        EObject container = element.eContainer();
                        if (container != null && !resources.contains(container.eResource()))
                        {
                            if (prj instanceof IPrimaryProject)
                            {
                                throw new PersistenceException("Mounting error detected. The object " + element +
                                    " from " + prj.getName() + " primary project is contained by" +
                                    " an object from attached project. Relocate can not continue. ");
                            }
                            detachFromContainer(element);
                        }
                    }
                }
                else
                {
                    // Resources outside the set: every root with a container in some resource is
                    // recorded as a border object. For example, a root in attached project A
                    // contained by an object in the primary is recorded and detached, while a root
                    // contained by an object in attached project B is only recorded.
                    for (Iterator<EObject> iterator = resource.getContents().iterator(); iterator.hasNext();)
                    {
                        EObject element = iterator.next();
                        EObject container = element.eContainer();
                        if (container != null)
                        {
                            Resource r = container.eResource();
                            if (r != null)
                            {
                                borderObjects.put(element, primaryProject);
                                if (resources.contains(r))
                                    detachFromContainer(element);
                            }
                        }
                    }
                }
            }
        }
        return borderObjects;
    }

    /**
     * Removes the element from its container's containment feature, using the internal container
     * so no proxy resolution is triggered. Many-valued features lose the element from their list
     * and single-valued features are unset. An element without a container is left alone.
     */
    static void detachFromContainer(EObject element)
    {
        EObject container = ((InternalEObject)element).eInternalContainer();
        if (container != null)
        {
            EReference feature = element.eContainmentFeature();
            if (feature.isMany())
                ((EList<?>)container.eGet(feature)).remove(element);
            else
                container.eUnset(feature);
        }
    }

    /**
     * Creates one compatible binary object in the target's binary service for each binary object
     * of the source and of the external projects, keyed by the old object. replaceBinaryObjects
     * swaps them in after the transfer. IOException is wrapped in PersistenceException.
     */
    protected Map<BinaryObject, BinaryObject> copyBinaryObjects(
        IPrimaryProject source, Set<? extends IProject> externalProjects, IPrimaryProject target,
        IProgressMonitor monitor) throws PersistenceException
    {
        Map<BinaryObject, BinaryObject> replacements = new HashMap<BinaryObject, BinaryObject>();
        IBinaryObjectService bos = target.getService(IBinaryObjectService.class);
        try
        {
            for (BinaryObject expired : BinaryObjectProviderUtil.getBinaryObjects(source))
                replacements.put(expired, bos.createCompatibleBinaryObject(expired));
            for (IProject prj : externalProjects)
                for (BinaryObject expired : BinaryObjectProviderUtil.getBinaryObjects(prj))
                    replacements.put(expired, bos.createCompatibleBinaryObject(expired));
            return replacements;
        }
        catch (IOException e)
        {
            throw new PersistenceException(e);
        }
    }

    protected void replaceBinaryObjects(Map<BinaryObject, BinaryObject> replacements)
    {
        for (Map.Entry<BinaryObject, BinaryObject> entry : replacements.entrySet())
            EcoreUtil.replace(entry.getKey(), entry.getValue());
    }

    /**
     * Inspects the primary project with 200 ticks and each attached project with 100 ticks,
     * passing true for the primary and false for attached projects. It is skipped entirely when
     * the resolve-proxy property is set.
     */
    protected void checkModelIntegrity(IPrimaryProject primaryProject,
        IProgressMonitor monitor)
    {
        if (monitor == null)
            monitor = new NullProgressMonitor();
        monitor.beginTask("Checking model integrity...", 200 + primaryProject.getProjects().size() * 100);
        try
        {
            FeatureInspector.inspect(primaryProject, true, new SubProgressMonitor(monitor, 200));
            for (IAttachedProject attached : primaryProject.getProjects())
                FeatureInspector.inspect(attached, false, new SubProgressMonitor(monitor, 100));
        }
        finally
        {
            monitor.done();
        }
    }

    /**
     * Merges the attached project into the primary through the primary's joining service, using a
     * fresh provider from joiningFactory. Any exception, runtime ones included, is rethrown as
     * PersistenceException.
     */
    protected void joinProject(
        IPrimaryProject primaryProject,
        IAttachedProject project,
        IProgressMonitor monitor) throws PersistenceException
    {
        IProjectJoiningService joiningService = primaryProject.getService(IProjectJoiningService.class);
        try
        {
            joiningService.join(project, joiningFactory.newProvider(primaryProject, project), monitor);
        }
        catch (Exception e)
        {
            throw  new PersistenceException(e);
        }
    }

    /**
     * Both name and location are required; the check throws IllegalArgumentException before any
     * project is opened or created.
     */
    protected void validateAction(IProjectRelocateAction action)
    {
        if (action.getProjectName() == null)
            throw new IllegalArgumentException("Name not provided");
        if (action.getProjectLocation() == null)
            throw new IllegalArgumentException("Location not provided");
    }

    /**
     * Collects two kinds of links: references from the relocated set to objects outside it, and
     * containments where a root in another attached project is held by a container inside the set.
     * The latter are stored as container→root dependencies so the containment can be restored in
     * the target.
     */
    @SuppressWarnings("null")
    protected DependencyCollector collectDependencies(IPrimaryProject primaryProject,
        Set<? extends IProject> externalProjects, IProgressMonitor monitor)
    {
        if (monitor == null)
            monitor = new NullProgressMonitor();

        // legend:
        // resources = resources of the primary project and of the external projects
        // opposites = resources of the other attached projects
        // dependencies = dependencies from resources to objects outside resources
        Set<Resource> opposites = null;
        Set<Resource> resources = new HashSet<Resource>(primaryProject.getManagedResources());
        for (IProject prj : externalProjects)
            resources.addAll(prj.getManagedResources());
        for (IProject prj : ProjectUtil.getProjects(primaryProject))
        {
            if (prj != primaryProject && !externalProjects.contains(prj))
            {
                if (opposites == null)
                    opposites = new HashSet<Resource>();
                opposites.addAll(prj.getManagedResources());
            }
        }

        // 100 ticks per resource in the relocated set; the opposites scan is not counted.
        monitor.beginTask("Searching for relations between projects...", (resources.size()) * 100);
        try
        {
            DependencyCollector dependencies = new DependencyCollector();
            // add dependencies from resources
            for (Resource resource : resources)
            {
                for (DependencyInfo info : DependencyFinderUtil.findDependencies(
                    new SubProgressMonitor(monitor, 100), resource))
                {
                    if (info.getSource() == null || info.getTarget() == null)
                    {
                        // incomplete dependency, skip
                        continue;
                    }
                    
                    Resource sourceResource = info.getSource().eResource();
                    Resource targetResource = info.getTarget().eResource();
                    // A reference whose source and target are both inside the relocated set moves
                    // with the data and needs no mapping. Only references leaving the set are
                    // kept, including those whose target object has no resource.
                    if (resources.contains(sourceResource) && !resources.contains(targetResource))
                        dependencies.collect(info);
                }
            }

            // add containment dependencies from the other attached projects
            if (opposites != null)
            {
                for (Resource resource : opposites)
                {
                    for (EObject root : resource.getContents())
                    {
                        EObject container = root.eContainer();
                        if (container != null)
                        {
                            Resource containerResource = container.eResource();
                            if (containerResource != null && resources.contains(containerResource))
                            {
                                EStructuralFeature feature = root.eContainingFeature();
                                // Records the container as the dependency source and the contained
                                // root as its target, the same direction as an ordinary outgoing
                                // reference.
                                dependencies.collect(new DependencyInfo(container, feature, root));
                            }
                        }
                    }
                }
            }
            return dependencies;
        }
        finally
        {
            monitor.done();
        }
    }

    /**
     * Note: new projects are loaded by this method.
     * 
     * @return map where: key - old attached project <br>
     *         value - new attached project, or null if no project in the target matches
     */
    protected Map<IAttachedProject, IAttachedProject> matchAttachedProjects(
        IPrimaryProject target,
        Map<IAttachedProject, URI> targetUriMap,
        IProgressMonitor monitor)
    {
        if (monitor == null)
            monitor = new NullProgressMonitor();
        // 100 ticks per mapped old project; each match either loads the new project or marks its
        // 100 ticks as worked.
        monitor.beginTask("", 100 * targetUriMap.size());
        try
        {
            Collection<IAttachedProject> projectsInTarget = target.getProjects();
            Map<IAttachedProject, IAttachedProject> matchedProjects =
                new HashMap<IAttachedProject, IAttachedProject>();
            for (IAttachedProject prj : projectsInTarget)
            {
                URI uri = prj.getLocationURI();
                for (Map.Entry<IAttachedProject, URI> entry : targetUriMap.entrySet())
                {
                    if (uri.equals(entry.getValue()))
                    {
                        IAttachedProject key = entry.getKey();
                        if (!prj.isLoaded())
                        {
                            try
                            {
                                prj.load(new SubProgressMonitor(monitor, 100));
                            }
                            catch (PersistenceException e)
                            {
                                throw new RuntimeException(e);
                            }
                        }
                        else
                            monitor.worked(100);
                        matchedProjects.put(key, prj);
                    }
                }
            }

            // mark unmatched mounts
            for (IAttachedProject prj : targetUriMap.keySet())
                if (!matchedProjects.containsKey(prj))
                    matchedProjects.put(prj, null);
            return matchedProjects;
        }
        finally
        {
            monitor.done();
        }
    }

    /**
     * Three steps in order: resolve every dependency target per owner project, copy mount options
     * to the target's mount points, then relink the source project's own references. Resolution
     * must come first because relinkReferences reads objectMap.
     */
    protected void updateReferences(
        IPrimaryProject source,
        IPrimaryProject target,
        DependencyCollector dependencies,
        ITransferedData transferedData,
        Map<IProject, IProject> projectMapping,
        Map<IAttachedProject, URI> targetUriMap,
        Map<EObject, IProject> borderObjects,
        IProgressMonitor monitor)
    {
        if (monitor == null)
            monitor = new NullProgressMonitor();

        Map<IProject, Set<ReferenceValue>> sourceProjectReferences = dependencies.getReferences();
        monitor.beginTask("Updating references...",
            (dependencies.getDependencies().size() + 0) * 100 + 300);
        try
        {
            FeatureHandlerLookup featureHandlerLookup = new FeatureHandlerLookup();

            // resolve targets of the dependencies of each project
            Map<EObject, EObject> objectMap = new HashMap<EObject, EObject>();
            // Ticks are 100 per owner project in the dependency collector plus 300 for the
            // relinking.
            for (Map.Entry<IProject, Set<DependencyInfo<?>>> entry : dependencies.getDependencies().entrySet())
            {
                IProject owner =  entry.getKey();
                // The owner's counterpart may be null (no match in the target); resolveTargets
                // then produces identifiers only, which are left for finalizeRelocation.
                resolveTargets(entry.getValue(),
                    projectMapping.get(owner), featureHandlerLookup, objectMap);
                monitor.worked(100);
            }
            
            // copy options of source mount points whose mounted point maps to a relocated project
            {
                // Keyed by feature name, so when several source mount points share a feature name,
                // the last one iterated supplies the options.
                Map<String, Map<String, String>> fixedOptions = new HashMap<String, Map<String, String>>();
                IProjectMountingService mountingService = source.getService(IProjectMountingService.class);
                for (IMountPoint mountPoint : mountingService.getAllMountPoints(null))
                {
                    // Every mount point is assumed to be a ManagedMountPointDescriptor; another
                    // implementation would fail with ClassCastException.
                    String featureName = ((ManagedMountPointDescriptor)mountPoint).getFeatureName();
                    // Two lookups: the mounted object in borderObjects, then the resulting project
                    // in projectMapping. The options are copied only when both lookups and the
                    // feature name are non-null.
                    IProject project = projectMapping.get(borderObjects.get(mountPoint.getMountedPoint()));
                    if (featureName != null && project != null)
                        fixedOptions.put(featureName, mountPoint.getOptions());
                }
                updateMountPoints(target, fixedOptions);
            }

            // Only references owned by the source primary project are relinked here; a missing
            // entry means nothing to relink.
            Set<ReferenceValue> dependency = sourceProjectReferences.get(source);
            if (dependency == null)
                dependency = Collections.emptySet();
            relinkReferences(source, dependency, target, transferedData,
                projectMapping, objectMap, featureHandlerLookup, borderObjects);
            monitor.worked(300);
        }
        finally
        {
            monitor.done();
        }
    }

    /**
     * Applies the options to the project's mount points by feature name, in passes. Invalid mount
     * points are updated directly. Valid ones are updated only when their feature handler allows a
     * location change, and are retried otherwise. Mount points without non-empty options stay
     * untouched and never cause a retry.
     */
    private void updateMountPoints(
        IProject project,
        Map<String, Map<String, String>> options)
    {
        IProjectMountingService mountingService = project.getService(IProjectMountingService.class);
        List<IMountPoint> leftToUpdate = new ArrayList<IMountPoint>(
            mountingService.getAllMountPoints(null));

        boolean updated;
        boolean shouldRepeat;
        // A new pass runs only when some point was deferred and at least one update happened,
        // since an update may unblock another. For example, pass 1 updates P1 and defers P2, pass
        // 2 updates nothing, and the loop stops with P2 unchanged.
        do
        {
            shouldRepeat = false;
            updated = false;
            for (Iterator<IMountPoint> iterator = leftToUpdate.iterator(); iterator
                .hasNext();)
            {
                ManagedMountPointDescriptor remote = (ManagedMountPointDescriptor)iterator.next();

                // must match local and remote
                Map<String, String> localOptions = options.get(remote.getFeatureName());
                if (localOptions != null && !localOptions.isEmpty()
                    && mountingService.canUpdateMountPoint(remote, null))
                {
                    if (!remote.isValid())
                    {
                        // do not check invalid mount points
                        mountingService.updateMountPoint(remote, localOptions, null);
                        iterator.remove();
                        updated = true;
                    }
                    else
                    {
                        IProjectFeatureHandlerService serv = (IProjectFeatureHandlerService)SingletonServiceDiscovery
                            .INSTANCE.getService(IProjectFeatureHandlerService.class);
                        boolean canModifyAttachedProjectLocation;
                        // The handler returned for the feature name is assumed to be an
                        // IMountingProjectFeatureHandler.
                        canModifyAttachedProjectLocation = ((IMountingProjectFeatureHandler)serv
                            .getHandler(remote.getFeatureName())).canUpdateMountPointLocation(project,
                            localOptions);
                        if (!canModifyAttachedProjectLocation)
                            shouldRepeat = true;
                        else
                        {
                            mountingService.updateMountPoint(remote, localOptions, null);
                            iterator.remove();
                            updated = true;
                        }
                    }
                }
            }
        }
        while (shouldRepeat && updated);
    }

    /**
     * For each source reference it builds the value to apply on the transferred owner, plus
     * invalid values and deferred identifiers. Deferred identifiers become unresolved usages and
     * snapshots for finalizeRelocation. The computed values are applied only after every reference
     * has been processed.
     */
    @SuppressWarnings("restriction")
    protected void relinkReferences(
        IPrimaryProject source,
        Set<ReferenceValue> projectReferences,
        IPrimaryProject target,
        ITransferedData transferedData,
        Map<IProject, IProject> projectMapping,
        Map<EObject, EObject> identifiersToResolve,
        FeatureHandlerLookup featureHandlerLookup,
        Map<EObject, IProject> borderObjects)
    {
        // Old values that could not be mapped, collected per new owner and reference and reported
        // through the callback.
        Set<ReferenceValue> unreloctable = new HashSet<ReferenceValue>();
        Set<ReferenceValue> validReferences = new HashSet<ReferenceValue>();
        // Identifiers to resolve later, grouped by the old attached project they came from; each
        // key becomes one unresolved usage.
        MultiValueHashMap<IProject, ObjectIdentifier> links = new MultiValueHashMap<IProject, ObjectIdentifier>();
        // One snapshot per new owner, holding a reference snapshot for each of its references that
        // still contain identifiers.
        Map<EObject, ObjectSnapshot> snapshots = new HashMap<EObject, ObjectSnapshot>();
        for (ReferenceValue projectReference : projectReferences)
        {
            EObject oldOwner = projectReference.getObject();
            EObject newOwner = transferedData.getTransfered(oldOwner);
            // Every owner of a collected reference is expected to have been transferred; a missing
            // copy aborts with NullPointerException.
            requireNonNull(newOwner, "Can not find corresponding"
                + " relocated object for " + oldOwner);

            EReference reference = projectReference.getReference();
            if (isRelocatable(reference))
            {
                // Current values on the new owner, read before anything is changed; only the
                // containment handling below uses them.
                List<EObject> existing = reference.isMany() ? (List<EObject>)newOwner.eGet(reference)
                    : newOwner.eIsSet(reference) ? Collections.singletonList((EObject)newOwner
                        .eGet(reference)) : Collections.<EObject> emptyList();
                ReferenceValue verifiedValue = new ReferenceValue(newOwner, projectReference
                    .getReference());
                ReferenceValue invalidValue = new ReferenceValue(newOwner, projectReference
                    .getReference());

                // add all other projects
                ReferenceSnapshot snap = RelocateFactory.eINSTANCE.createReferenceSnapshot();
                snap.setReferenceName(reference.getName());

                for (EObject oldValue : projectReference.getValues())
                {
                    EObject newValue = null;
                    // A value resolved by resolveTargets wins over the transferred copy. A value
                    // mapped to null there (no object ID) stays null and is treated as invalid.
                    if (identifiersToResolve.containsKey(oldValue))
                        newValue = identifiersToResolve.get(oldValue);
                    else
                        newValue = transferedData.getTransfered(oldValue);

                    if (isReferenceToUpdate(reference))
                    {
                        if (RelocateModelUtil.isIdentifier(newValue))
                        {
                            // must resolve later
                            ObjectIdentifier identifier = RelocateModelUtil.getIdentifier(newValue);
                            IProject newValueProject = featureHandlerLookup.getProject(oldValue
                                .eResource());
                            // An identifier is deferred only when its old project is a key of
                            // projectMapping with a null value, meaning the project was mapped but
                            // not found in the target. Any other identifier is reported as
                            // unrelocatable.
                            if (newValueProject != null
                                && projectMapping.containsKey(newValueProject)
                                && projectMapping.get(newValueProject) == null)
                            {
                                links.append(newValueProject, identifier);
                                snap.getIdOrObjectList().add(identifier);
                            }
                            else
                                invalidValue.getValues().add(oldValue);
                        }
                        else if (RelocateModelUtil.isObject(newValue))
                        {
                            EObject locatedObject = RelocateModelUtil.getObject(newValue);
                            snap.getIdOrObjectList().add(locatedObject);
                        }
                        else
                        {
                            // neither identifier nor object
                            invalidValue.getValues().add(oldValue);
                        }
                    }
                    // Located objects go into the value applied now. For containment, container
                    // and transient references, values that came from resolveTargets are skipped
                    // here.
                    if (RelocateModelUtil.isObject(newValue))
                    {
                        EObject locatedObject = RelocateModelUtil.getObject(newValue);
                        if (!isReferenceToUpdate(reference) && identifiersToResolve.containsKey(oldValue))
                        {
                            continue;
                        }
                        verifiedValue.getValues().add(locatedObject);
                    }
                }
                // For containment and container references, existing values already inside the
                // target's resource set are kept, so objects placed there during the import are
                // not dropped.
                if (isContainmentReference(reference))
                {
                    for (EObject ex : existing)
                    {
                        if (!verifiedValue.getValues().contains(ex))
                        {
                            // keep values that already belong to the target's resource set
                            Resource resource = ex.eResource();
                            if (resource != null && resource.getResourceSet() == target.getResourceSet())
                                verifiedValue.getValues().add(ex);
                        }
                    }
                }
                // Snapshots are recorded only when at least one identifier is pending. Until then,
                // the value applied now holds just the objects that could already be located.
                if (EListUtil.contains(snap.getIdOrObjectList(), RelocateModelUtil.ID))
                {
                    // must update later
                    ObjectSnapshot snapshot = snapshots.get(newOwner);
                    if (snapshot == null)
                    {
                        snapshot = RelocateFactory.eINSTANCE.createObjectSnapshot();
                        snapshot.setSupplementedObject(newOwner);
                        snapshots.put(newOwner, snapshot);
                    }
                    snapshot.getReferenceSnapshots().add(snap);
                }
                validReferences.add(verifiedValue);
                if (!invalidValue.getValues().isEmpty())
                    unreloctable.add(invalidValue);
            }
        }

        // Every used project that is mapped to null gets an entry, even without identifiers, so
        // each unmatched attached project yields an unresolved usage that finalizeRelocation can
        // reattach.
        IProjectUsageManager usageManager = source.getService(IProjectUsageManager.class);
        for (IProject project : usageManager.getUsedProjects())
            // add missing attached projects
            if (projectMapping.containsKey(project) && projectMapping.get(project) == null)
                links.touch(project);

        Collection<UnresolvedProjectUsage> unresolved = new ArrayList<UnresolvedProjectUsage>();
        for (Map.Entry<IProject, Set<ObjectIdentifier>> entry : links.entrySet())
        {
            IProject oldAttached = entry.getKey();
            Set<ObjectIdentifier> unresolvedIds = entry.getValue();
            UnresolvedProjectUsage usage = buildUsage(source, oldAttached, borderObjects);
            if (unresolvedIds != null && !unresolvedIds.isEmpty())
                usage.getUnresolvedObjects().addAll(unresolvedIds);
            unresolved.add(usage);
        }

        // Values are applied only after the whole scan, so the lookups above always read the
        // values as they were after the import.
        for (ReferenceValue value : validReferences)
            applyReferenceValue(value);
        reportUnrelocatable(target, unreloctable);

        // set usages for next step
        if (unresolved != null && !unresolved.isEmpty())
        {
            // The partial relocate service is assumed to be a RelocationService. getSession throws
            // here if no session was set.
            RelocationService service =
                (RelocationService)target.getService(IPartialRelocateService.class);
            for (UnresolvedProjectUsage usage : unresolved)
                service.addUnresolvedUsage(usage);
            service.setSnapshots(snapshots.values());
            service.markIncomplete(getSession());
        }
    }

    /**
     * For each dependency target, it finds the object ID through the feature handler of the
     * target's resource. In the new project it uses the located object if there is one, and
     * otherwise an ObjectIdentifier with that ID and the handler's namespace. Targets without an
     * object ID are stored with a null replacement, and a target seen again under another owner is
     * overwritten.
     */
    protected void resolveTargets(
        Set<DependencyInfo<?>> set, IProject newProject,
        FeatureHandlerLookup featureHandlerLookup,
        Map<EObject, EObject> identifiersToResolve)
    {
        ObjectLocator locator = null;
        if (newProject != null)
            locator = new ObjectLocator(newProject);
        for (DependencyInfo<?> targetInfo : set)
        {
            EObject target = targetInfo.getTarget();
            IProjectFeatureHandler handler = featureHandlerLookup.findHandler(target.eResource());
            String objectId = ObjectIds.getObjectId(target, handler);
            EObject replacement = null;
            if (objectId != null)
            {
                if (locator != null)
                    replacement = (EObject)locator.getObject(objectId, handler);
                if (replacement == null)
                {
                    replacement = RelocateFactory.eINSTANCE.createObjectIdentifier();
                    ((ObjectIdentifier)replacement).setObjectID(objectId);
                    ((ObjectIdentifier)replacement).setFeatureNamespace(handler.getNamespace());
                }
            }
            identifiersToResolve.put(target, replacement);
        }
    }

    /**
     * Uses the source's existing usage of the old attached project, or a new one pointing at its
     * URI and decomposition project. The result is converted into an UnresolvedProjectUsage
     * together with copies of its mount points.
     */
    protected UnresolvedProjectUsage buildUsage(IProject sourceObject, IProject oldAttached,
        Map<EObject, IProject> borderObjects)
    {
        ProjectUsage usage = sourceObject.getService(IProjectUsageManager.class)
            .getProjectUsage(oldAttached);
        if (usage == null)
        {
            // brand new usage
            usage = ProjectFactory.eINSTANCE.createProjectUsage();
            usage.setUsedProjectURI(oldAttached.getLocationURI());
            usage.setUsedProject(oldAttached.getService(IDecompositionModel.class)
                .getDecompositionProject());
        }

        UnresolvedProjectUsage prj = createUnresolvedUsage(usage, oldAttached);
        for (MountPoint point : usage.getMountPoints())
            copyMountPoint(point, prj);
        return prj;
    }

    /**
     * Copies every non-null attribute value of the usage's class onto the new unresolved usage. It
     * then records the old project's name and ID and resets sticky and version, overriding
     * whatever was copied for those attributes.
     */
    protected final UnresolvedProjectUsage createUnresolvedUsage(ProjectUsage usage,
        IProject executedProject)
    {
        UnresolvedProjectUsage prj = RelocateFactory.eINSTANCE.createUnresolvedProjectUsage();
        for (EAttribute a : usage.eClass().getEAllAttributes())
        {
            Object value = usage.eGet(a);
            if (value != null)
                prj.eSet(a, value);
        }
        prj.setUnresolvedProjectName(executedProject.getName());
        prj.setUnresolvedProjectID(executedProject.getProjectID());
        prj.setSticky(false);
        prj.setVersion(null);
        return prj;
    }

    /**
     * Builds a new MountPoint, so the unresolved usage does not take the original out of its
     * usage's containment list.
     */
    protected final void copyMountPoint(MountPoint point, UnresolvedProjectUsage usage)
    {
        MountPoint copy = ProjectFactory.eINSTANCE.createMountPoint();
        copy.setSharePointID(point.getSharePointID());
        copy.setFeatureName(point.getFeatureName());
        copy.getOptions().putAll(point.getOptions());
        usage.getMountPoints().add(copy);
    }

    /**
     * Phase two entry point: it opens the relocated project with forced attached loading and
     * finalizes it. The descriptor is built before the project is closed in finally. Of the 1000
     * ticks, 400 go to opening, 400 to finalizing and 100 to closing.
     */
    public DecompositionDescriptor restoreProjectUsages(
        ProjectDescriptor descriptor, Map<String, URI> projectIDMapping, IProgressMonitor monitor)
        throws PersistenceException
    {
        if (monitor == null)
            monitor = new NullProgressMonitor();
        monitor.beginTask("Restoring project usages for " + descriptor.getName() + "...",
            1000 + getRepositoryTicks(repository));
        IPrimaryProject primaryProject = null;
        try
        {
            URI targetURI = descriptor.getLocationUri();
            fireRepositoryEvent(repository, ProjectRepositoryEventType.PRE_FINALIZE_RELOCATE,
                null, targetURI, monitor);

            ProjectOptions createOptions = createFinalizeOptions();
            primaryProject = this.repository.openProject(targetURI, createOptions,
                new SubProgressMonitor(monitor, 400));

            finalizeRelocation(primaryProject, projectIDMapping, new SubProgressMonitor(monitor, 400));
            return buildDescriptor(primaryProject);
        }
        finally
        {
            if (primaryProject != null)
                closeProject(primaryProject, new SubProgressMonitor(monitor, 100));
            monitor.done();
        }
    }

    /**
     * Wraps the primary's lock manager in a LockValidatorSuspender proxy and enables it only when
     * lockProjects is set. It returns null for projects that cannot be locked and throws if the
     * manager is not an ICompoundPrimaryLockManager.
     */
    protected LockValidatorSuspender.SuspendableLockManager acquireLock(IPrimaryProject primaryProject)
    {
        LockValidatorSuspender.SuspendableLockManager lockManager = null;
        if (Locking.isProjectLockable(primaryProject))
        {
            ILockManager manager = Locking.getLockManager(primaryProject);
            if (manager instanceof ICompoundPrimaryLockManager)
                lockManager = LockValidatorSuspender
                    .createProxy((ICompoundPrimaryLockManager)manager);
            else
                throw new IllegalStateException(
                    "IPrimaryProject lock manager must implement ICompoundPrimaryLockManager");
        }
        if (lockManager != null)
            lockManager.setEnabled(this.lockProjects);
        return lockManager;
    }

    /**
     * Reads the unresolved usages and snapshots stored by relinkReferences. It attaches or finds
     * each mapped project, resolves the identifiers against it, rebuilds the snapshotted
     * references and applies them. It then clears the stored data, marks the project complete and
     * saves.
     */
    public void finalizeRelocation(
        IPrimaryProject primaryProject,
        Map<String, URI> projectIDMapping,
        IProgressMonitor monitor) throws PersistenceException
    {
        if (monitor == null)
            monitor = new NullProgressMonitor();
        boolean relocated = false;

        // retrieve data from project
        RelocationService relocationService = primaryProject.getService(RelocationService.class);
        List<UnresolvedProjectUsage> unresolved = relocationService.getUnresolvedUsages();
        Collection<ObjectSnapshot> snapshots = relocationService.getSnapshots();

        // Each usage takes 500 ticks: 300 to attach, 100 to load and 100 to mount. The 600 ticks
        // cover locking (100) and saving (500). Listener ticks cover the events fired before and
        // after.
        monitor.beginTask("Detecting unresolved usages...", 500 * unresolved.size() + 600 +
            2 * getProjectTicks(primaryProject) +
            2 * getProjectTicks(primaryProject) +
            2 * getRepositoryTicks(repository));
        // fire events
        try
        {
            fireRepositoryEvent(primaryProject.getProjectRepository(),
                ProjectRepositoryEventType.FINALIZE_RELOCATING,
                primaryProject, primaryProject.getLocationURI(), monitor);
            fireProjectEvent(primaryProject, ProjectEventType.PRE_FINALIZE_RELOCATE, monitor);

            // detect usages and collect all identifiers from unresolved usages
            Set<IProject> used = new HashSet<IProject>();
            Map<ObjectIdentifier, EObject> identifiedObjects = new HashMap<ObjectIdentifier, EObject>();
            for (UnresolvedProjectUsage usage : unresolved)
            {
                // The mapping is keyed by the old project's ID. A usage without a mapped URI
                // consumes its 500 ticks. Its identifiers stay unresolved and are reported as
                // invalid, but the usage is still removed during clean-up.
                URI uri = projectIDMapping.get(usage.getUnresolvedProjectID());
                if (uri != null)
                {
                    IProject attached = findAttachedProject(primaryProject, uri);
                    if (attached == null)
                    {
                        // The decomposition manager is assumed to be a
                        // ProjectDecompositionManager; it copies the old usage's settings into the
                        // new attachment configuration.
                        ProjectAttachmentConfiguration ca = new ProjectAttachmentConfiguration(uri);
                        ((ProjectDecompositionManager) primaryProject.getService(IProjectDecompositionManager.class))
                            .updateAttachementConfiguration(usage, ca);

                        // register the share points of the old usage with empty options
                        Map<String, Map<String, String>> sharePointIdToOptions =
                            new HashMap<String, Map<String, String>>();
                        // Share points are registered with empty options at attach time; the old
                        // options are applied after mounting through updateMountPoints.
                        for (MountPoint point : usage.getMountPoints())
                        {
                            sharePointIdToOptions.put(point.getSharePointID(),
                                Collections.<String, String> emptyMap());
                        }
                        ca.setMountOptions(sharePointIdToOptions);

                        IProjectDecompositionManager manager = primaryProject.getService(IProjectDecompositionManager.class);
                        attached = manager.attachProject(ca, new SubProgressMonitor(monitor, 300));
                    }
                    else
                        monitor.worked(300);

                    if (attached instanceof IAttachedProject)
                    {
                        IAttachedProject attachedProject = (IAttachedProject)attached;
                        if (!attachedProject.isLoaded())
                            attachedProject.load(new SubProgressMonitor(monitor, 100));
                        used.add(attachedProject);
                    }

                    // resolve identifiers from project
                    Map<String, IProjectFeatureHandler> projectHandlers = getFeatureHandlers(attached);
                    ObjectLocator locator = new ObjectLocator(attached);
                    // The first resolution of an identifier wins across usages. Each lookup uses
                    // the handler registered for the identifier's namespace, and a failed lookup
                    // stores null, which the scan below reports as invalid.
                    for (ObjectIdentifier identifier : usage.getUnresolvedObjects())
                        if (!identifiedObjects.containsKey(identifier))
                            identifiedObjects.put(identifier, (EObject)locator.getObject(identifier.getObjectID(),
                                projectHandlers.get(identifier.getFeatureNamespace())));

                    // mount the share points of the attached project, so that the options below
                    // find its mount points
                    MountHelper.saveMounts(primaryProject, true, new SubProgressMonitor(monitor, 100));

                    // apply mount options of the old usage
                    Map<String, Map<String, String>> sharePointIdToOptions =
                        new HashMap<String, Map<String, String>>();
                    // Despite the variable name, this map is keyed by feature name, matching the
                    // lookup inside updateMountPoints.
                    for (MountPoint point : usage.getMountPoints())
                        sharePointIdToOptions.put(point.getFeatureName(), point.getOptions().map());
                    updateMountPoints(primaryProject, sharePointIdToOptions);
                }
                else
                    monitor.worked(500);
            }

            // scan through objects
            Set<ReferenceValue> invalidObjects = new HashSet<ReferenceValue>();
            Set<ReferenceValue> receivedObjects = new HashSet<ReferenceValue>();
            for (ObjectSnapshot snapshot : snapshots)
            {
                EObject object = snapshot.getSupplementedObject();
                for (ReferenceSnapshot refSnapshot : snapshot.getReferenceSnapshots())
                {
                    String name = refSnapshot.getReferenceName();
                    // The reference is looked up by its stored name on the object's current class.
                    EReference ref = (EReference)object.eClass().getEStructuralFeature(name);
                    ReferenceValue invalidRefValue = new ReferenceValue(object, ref);
                    // For a live object the value list is rebuilt in snapshot order: identifiers
                    // are replaced by the objects they resolved to and stored objects are kept.
                    // For a proxy, every stored entry is reported as invalid.
                    if (!object.eIsProxy())
                    {
                        // resolve new references - compute required data
                        ReferenceValue receivedRef = new ReferenceValue(object, ref);
                        for (EObject descriptor : refSnapshot.getIdOrObjectList())
                        {
                            EObject newObject = null;
                            if (RelocateModelUtil.isIdentifier(descriptor))
                            {
                                ObjectIdentifier resolvedDescriptor = RelocateModelUtil.getIdentifier(descriptor);
                                newObject = identifiedObjects.get(resolvedDescriptor);
                                if (newObject == null)
                                    invalidRefValue.getValues().add(resolvedDescriptor);
                            }
                            else
                                newObject = RelocateModelUtil.getObject(descriptor);
                            if (newObject != null)
                                receivedRef.getValues().add(newObject);
                        }
                        receivedObjects.add(receivedRef);
                    }
                    else
                        invalidRefValue.getValues().addAll(refSnapshot.getIdOrObjectList());

                    // mark references that are still invalid
                    if (!invalidRefValue.getValues().isEmpty())
                        invalidObjects.add(invalidRefValue);
                }
            }

            // Invalid references are reported before locking and applying.
            reportUnrelocatable(primaryProject, invalidObjects);

            // lock
            if (this.lockProjects && Locking.isProjectLockable(primaryProject))
                lockReferencedObjects(primaryProject, receivedObjects, new SubProgressMonitor(
                    monitor, 100));

            // apply values on objects
            for (ReferenceValue result : receivedObjects)
                applyReferenceValue(result);

            // clean up
            for (UnresolvedProjectUsage ap : unresolved)
                relocationService.removeUnresolvedUsage(ap);
            relocationService.setSnapshots(Collections.<ObjectSnapshot> emptySet());
            relocationService.markComplete(getSession());

            // save
            primaryProject.save(this.saveComment, new SubProgressMonitor(monitor, 500));
            // Same pattern as in relocateData: locks taken during the run are released right after
            // the save.
            LockValidatorSuspender.SuspendableLockManager lockManager = acquireLock(primaryProject);
            if (lockManager != null)
                releaseLocks(lockManager);

            ProjectEventType projectEventType = ProjectEventType.POST_FINALIZE_RELOCATE;
            ProjectRepositoryEventType repositoryEventType = ProjectRepositoryEventType.POST_FINALIZE_RELOCATE;

            // fire event about change
            fireProjectEvent(primaryProject, projectEventType, monitor);
            fireRepositoryEvent(
                primaryProject.getProjectRepository(), repositoryEventType,
                primaryProject, primaryProject.getLocationURI(), monitor);
            relocated = true;
        }
        finally
        {
            // Failure events fire whenever the success flag was not reached, including when a POST
            // event listener throws.
            if (!relocated)
            {
                ProjectEventType projectEventType = ProjectEventType.FAILED_FINALIZE_RELOCATE;
                ProjectRepositoryEventType repositoryEventType =
                    ProjectRepositoryEventType.FAILED_FINALIZE_RELOCATION;
                fireProjectEvent(primaryProject, projectEventType, monitor);
                fireRepositoryEvent(primaryProject.getProjectRepository(), repositoryEventType,
                    primaryProject, primaryProject.getLocationURI(), monitor);
            }
            monitor.done();
        }
    }

    /**
     * Returns the first attached project whose current location or configured attachment URI
     * equals the given URI, or null when none does.
     */
    private IProject findAttachedProject(IProject host, URI uriToSearch)
    {
        IProjectDecompositionManager decManager = host
            .getService(IProjectDecompositionManager.class);
        for (Map.Entry<IProject, ProjectAttachmentConfiguration> entry : decManager
            .getAttachedProjects().entrySet())
        {
            IProject attached = entry.getKey();
            ProjectAttachmentConfiguration conf = entry.getValue();
            if (uriToSearch.equals(attached.getLocationURI())
                || uriToSearch.equals(conf.getAttachedProjectURI()))
                return attached;
        }
        return null;
    }

    /**
     * Maps each installed feature's handler by namespace; if two features share a namespace, the
     * one iterated last is kept.
     */
    protected final Map<String, IProjectFeatureHandler> getFeatureHandlers(IProject project)
    {
        Map<String, IProjectFeatureHandler> namespaceToHandler =
            new HashMap<String, IProjectFeatureHandler>();
        IProjectFeatureHandlerService service =
            (IProjectFeatureHandlerService)SingletonServiceDiscovery.INSTANCE
            .getService(IProjectFeatureHandlerService.class);
        for (String feature : project.getInstalledFeatures())
        {
            IProjectFeatureHandler featureHandler = service.getHandler(feature);
            namespaceToHandler.put(featureHandler.getNamespace(), featureHandler);
        }
        return namespaceToHandler;
    }

    /**
     * Locks each owner whose reference is set. Values are locked too when the reference has an EMF
     * opposite, because setting it also changes the value objects. Attached projects holding such
     * values are made writable before the lock, and objects that need no lock are filtered out.
     * Ticks: 100 to find, 100 to switch, 400 to lock.
     */
    protected void lockReferencedObjects(
        IPrimaryProject primaryProject,
        Set<ReferenceValue> references,
        IProgressMonitor monitor) throws PersistenceException
    {
        if (monitor == null)
            monitor = new NullProgressMonitor();

        monitor.beginTask("", 600);
        try
        {
            monitor.subTask("Finding objects to lock");
            ResourceProjectCache projectResolver = new ResourceProjectCache();
            Set<IAttachedProject> involvedProjects = new HashSet<IAttachedProject>();
            Set<EObject> toLock = new HashSet<EObject>();
            for (ReferenceValue result : references)
            {
                toLock.add(result.getObject());
                if (result.getReference().getEOpposite() != null)
                {
                    for (EObject value : result.getValues())
                    {
                        toLock.add(value);
                        IProject project = projectResolver.getProject(value.eResource());
                        if (project instanceof IAttachedProject)
                            involvedProjects.add((IAttachedProject)project);
                    }
                }
            }
            monitor.worked(100);

            // switch to r/w state before making lock
            switchToReadWrite(involvedProjects, new SubProgressMonitor(monitor, 100));

            ILockManager lockManager = Locking.getLockManager(primaryProject);
            for (Iterator<EObject> iterator = toLock.iterator(); iterator.hasNext();)
            {
                EObject candidate = iterator.next();
                if (!lockManager.needLock(candidate))
                    iterator.remove();
            }
            lockManager.lock(toLock, false, new SubProgressMonitor(monitor, 400));
        }
        finally
        {
            monitor.done();
        }
    }

    /**
     * @param involvedAttached
     *            set of attached projects to change to r/w state.
     */
    private void switchToReadWrite(Set<IAttachedProject> involvedAttached,
            IProgressMonitor monitor) throws PersistenceException
    {
        if (monitor == null)
            monitor = new NullProgressMonitor();
        monitor.beginTask("Switching project to read/write mode...", 100 * involvedAttached.size());
        try
        {
            for (IAttachedProject pr : involvedAttached)
            {
                makeWritable(pr);
                monitor.worked(100);
            }
        }
        finally
        {
            monitor.done();
        }
    }

    /**
     * Does nothing for writable projects. Otherwise it finds the shortest attachment path from the
     * primary to the project and, hop by hop, reattaches each read-only configuration as writable
     * through its parent's decomposition manager, taking the usage lock first when a decomposition
     * lock service exists.
     */
    private void makeWritable(IAttachedProject attached) throws PersistenceException
    {
        if (attached.isReadOnly())
        {
            final List<Map.Entry<IProject, ProjectAttachmentConfiguration>> path =
                new ArrayList<Map.Entry<IProject, ProjectAttachmentConfiguration>>();
            ProjectTreeWalker walker = new ProjectTreeWalker(attached)
            {
                @Override
                protected void visitPath(
                    Stack<Map.Entry<IProject, ProjectAttachmentConfiguration>> fullPath)
                {
                    // The first path is kept and replaced only by a strictly shorter one; element
                    // 0 of the stack is skipped and the rest is copied into new entries.
                    if (path.isEmpty() || path.size() > fullPath.size() - 1)
                    {
                        path.clear();
                        for (int i = 1; i < fullPath.size(); i++)
                        {
                            path.add(new AbstractMap.SimpleEntry<IProject, ProjectAttachmentConfiguration>(
                                fullPath.get(i)));
                        }
                    }
                }
            };
            IProject root = attached.getPrimaryProject();
            walker.walk(root); // find the shortest path
            for (Map.Entry<IProject, ProjectAttachmentConfiguration> entry : path)
            {
                IProject attachedProject = entry.getKey();
                ProjectAttachmentConfiguration configuration = entry.getValue();
                if (configuration.isReadOnly())
                {
                    IProjectDecompositionManager decompositionManager =
                        root.getService(IProjectDecompositionManager.class);
                    IDecompositionLockService decompositionLockService =
                        Locking.getDecompositionLockService(root);
                    if (decompositionLockService != null)
                        // take the usage lock before reattaching
                        decompositionLockService.getUsageLock(attachedProject);
                    configuration.setReadOnly(false);
                    decompositionManager.reattachProject(configuration, null);
                }
                // The parent moves down one hop. For path P→A→B, A's configuration is reattached
                // by P's manager and B's by A's manager.
                root = attachedProject;
            }
        }
    }

    /**
     * Many-valued references have their contents replaced only when the list differs in order or
     * content. A single-valued reference is unset when the list is empty and otherwise set to the
     * first value; further values are ignored. Identical values are not rewritten.
     */
    protected void applyReferenceValue(ReferenceValue result)
    {
        EObject object = result.getObject();
        EReference reference = result.getReference();
        if (reference.isMany())
        {
            EList<EObject> values = (EList<EObject>)object.eGet(reference);
            if (!result.getValues().equals(values))
                EListUtil.setContents(result.getValues(), values);
        }
        else if (result.getValues().isEmpty())
        {
            if (object.eIsSet(reference))
                object.eUnset(reference);
        }
        else
        {
            EObject target = result.getValues().get(0);
            if (object.eGet(reference) != target)
                object.eSet(reference, target);
        }
    }

    /**
     * Only changeable, non-derived references can be given new values.
     */
    protected boolean isRelocatable(EReference reference)
    {
        // changeable features only
        if (!reference.isChangeable() || reference.isDerived())
            return false;
        return true;
    }

    /**
     * True for both sides of a containment: the containment itself and its container opposite.
     */
    protected boolean isContainmentReference(EReference reference)
    {
        if (reference.isContainment() || reference.isContainer())
            return true;
        return false;
    }

    /**
     * Plain cross references: relocatable, not containment or container, and not transient. Only
     * these are rebuilt through identifiers and snapshots in relinkReferences.
     */
    protected boolean isReferenceToUpdate(EReference reference)
    {
        if (!isRelocatable(reference) || isContainmentReference(reference) || reference.isTransient())
            return false;
        return true;
    }

    protected final void requireNonNull(Object o, String message)
    {
        if (o == null)
            throw new NullPointerException(message);
    }

    /**
     * Forwards only non-empty sets, and only when a callback was given.
     */
    protected void reportUnrelocatable(IPrimaryProject primaryProject, Set<ReferenceValue> invalidRefValue)
    {
        if (invalidRefValue != null && !invalidRefValue.isEmpty() && this.callback != null)
            this.callback.unreloctableReferences(primaryProject, invalidRefValue);
    }

    /**
     * The event gets the repository's listener ticks as a sub-monitor; project is null for the PRE
     * events fired before the projects exist or are opened.
     */
    protected void fireRepositoryEvent(
        IProjectRepository repository,
        ProjectRepositoryEventType eventType,
        IPrimaryProject project,
        URI location,
        IProgressMonitor monitor)
    {
        if (monitor == null)
            monitor = new NullProgressMonitor();
        int subTicks = getRepositoryTicks(repository);
        ProjectRepositoryEventImpl evt =
            new ProjectRepositoryEventImpl(project, location, eventType);
        IProjectRepositoryInternal internalRepo = (IProjectRepositoryInternal)repository;
        internalRepo.fireEvent(evt, new SubProgressMonitor(monitor, subTicks));
    }

    protected int getRepositoryTicks(IProjectRepository repository)
    {
        IProjectRepositoryInternal internalRepo = (IProjectRepositoryInternal)repository;
        return internalRepo.getListenerTicks();
    }

    /**
     * Unlike the other helpers it has no null-monitor guard, so callers pass a non-null monitor.
     */
    protected void fireProjectEvent(IProject project, ProjectEventType eventType,
        IProgressMonitor monitor)
    {
        int subTicks = getProjectTicks(project);
        IProjectInternal internalProject = (IProjectInternal)project;
        ProjectEventImpl evt =
            new ProjectEventImpl(eventType, internalProject);
        internalProject.fireEvent(evt, new SubProgressMonitor(monitor, subTicks));
    }

    protected int getProjectTicks(IProject project)
    {
        IProjectInternal internalProject = (IProjectInternal)project;
        return internalProject.getListenerTicks();
    }

    /**
     * Skips null and already closed projects. Close failures are logged instead of thrown, so the
     * finally blocks that call this continue.
     */
    public void closeProject(IPrimaryProject project, IProgressMonitor monitor)
    {
        if (monitor == null)
            monitor = new NullProgressMonitor();
        if (project != null && !project.isClosed())
        {
            try
            {
                project.close(monitor);
            }
            catch (Exception ex)
            {
                logger.error("Failed to close project", ex);
            }
        }
    }

    /**
     * Describes the project with its location, name, description and decomposition properties,
     * plus one entry per attached project built from its attachment configuration and current
     * location.
     */
    public DecompositionDescriptor buildDescriptor(IPrimaryProject project)
    {
        ProjectDescriptor projectDescriptor =
            new ProjectDescriptor(project.getLocationURI(), project.getName(),
                project.getDescription());

        // copy project properties
        Map<String, String> customAttribute = EMFTypesUtil
            .getMapFromEMap(project.getService(IDecompositionModel.class).getDecompositionProject()
                .getProperties());

        // copy attached projects descriptions
        List<DecompositionDescriptor.AttachedProjectDescriptor> attachedProjects =
            new ArrayList<DecompositionDescriptor.AttachedProjectDescriptor>();
        IProjectDecompositionManager manager = project.getService(IProjectDecompositionManager.class);
        for (Map.Entry<IProject, ProjectAttachmentConfiguration> entry : manager.getAttachedProjects()
            .entrySet())
        {
            IProject proxy = entry.getKey();
            ProjectAttachmentConfiguration conf = entry.getValue();
            DecompositionDescriptor.AttachedProjectDescriptor attachedDescriptor =
                new DecompositionDescriptor.AttachedProjectDescriptor(conf.getAttachedProjectURI(),
                    proxy.getLocationURI(), conf.isReadOnly(), false, false, conf.isLoadedAutomatically(), null);
            attachedProjects.add(attachedDescriptor);
        }
        return new DecompositionDescriptor(projectDescriptor, project.getProjectID(), customAttribute,
            null, attachedProjects);
    }

}
