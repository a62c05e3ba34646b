/*
 * Builds and maintains a per-project action plan for relocating a primary project together with
 * the projects attached to it. Starting from a handle for the primary project, rebuildActions
 * walks the attachment graph breadth-first and gives each reachable handle an action: relocate,
 * match to an existing project found by the matcher, or join. Actions already in the plan survive
 * each rebuild. The primary project is handled through its live in-memory services, while other
 * projects are resolved through DecompositionDescriptor objects loaded from their repositories and
 * cached by URI. loadPrimaryProject must run before the plan or handles are queried, and
 * setProjectAction only accepts handles already in the plan.
 */
package com.quadalin.ci.persistence.relocation;

import com.quadalin.ci.metamodel.project.ProjectUsage;
import com.quadalin.ci.persistence.DecompositionDescriptor;
import com.quadalin.ci.persistence.IAttachedProject;
import com.quadalin.ci.persistence.IPrimaryProject;
import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.IProjectRepository;
import com.quadalin.ci.persistence.PersistenceException;
import com.quadalin.ci.persistence.PersistenceRuntimeException;
import com.quadalin.ci.persistence.ProjectDescriptor;
import com.quadalin.ci.persistence.ProjectRepositoryRegistry;
import com.quadalin.ci.persistence.decomposition.IProjectDecompositionManager;
import com.quadalin.ci.persistence.decomposition.IProjectJoiningFeatureProviderFactory;
import com.quadalin.ci.persistence.decomposition.ProjectAttachmentConfiguration;
import com.quadalin.ci.persistence.relocate.IPrimaryProjectRelocateConfigurator;
import com.quadalin.ci.persistence.relocate.IProjectAction;
import com.quadalin.ci.persistence.relocate.IProjectHandle;
import com.quadalin.ci.persistence.relocate.IProjectJoinAction;
import com.quadalin.ci.persistence.relocate.IProjectKeepAction;
import com.quadalin.ci.persistence.relocate.IProjectMatchAction;
import com.quadalin.ci.persistence.relocate.IProjectMatcher;
import com.quadalin.ci.persistence.relocate.IProjectRelocateAction;
import com.quadalin.ci.persistence.relocate.IProjectRelocateCallback;
import com.quadalin.ci.persistence.relocate.RelocateActionFactory;
import com.quadalin.ci.persistence.spi.IDecompositionModel;
import com.quadalin.ci.persistence.spi.IProjectRepositoryInternal;
import com.quadalin.ci.persistence.spi.decomposition.IAttachedProjectResolver;
import com.quadalin.ci.persistence.spi.decomposition.IProjectUsageManager;
import com.quadalin.ci.persistence.util.ProjectUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.common.util.URI;

public class ProjectRelocateConfigurator implements IPrimaryProjectRelocateConfigurator {
    /**
     * Cache of attached handles per handle, filled lazily by getAttached and holding empty sets
     * too, so each handle's attachments are resolved once until loadPrimaryProject clears it.
     */
    private final Map<IProjectHandle, Set<IProjectHandle>> attachedHandles =
            new HashMap<IProjectHandle, Set<IProjectHandle>>();
    /**
     * Descriptors keyed by the URI they were requested with; only successful loads are stored, so
     * a URI that yields no descriptor is looked up again on every request.
     */
    private final Map<URI, DecompositionDescriptor> descriptorCache =
            new HashMap<URI, DecompositionDescriptor>();
    /**
     * Current plan; after each rebuild it is a LinkedHashMap in breadth-first visiting order,
     * which getProjects preserves.
     */
    private Map<IProjectHandle, IProjectAction> projectActions = Collections.emptyMap();
    /**
     * Plan from before the last rebuild; resolveAction reads it first, so an action a handle
     * already had, including one just set by setProjectAction, is kept.
     */
    private Map<IProjectHandle, IProjectAction> previousActions = Collections.emptyMap();
    private URI projectLocation;
    private IProjectMatcher projectMatcher;
    private IProjectRelocateCallback callback;
    private boolean useLocks = true;
    /**
     * Off by default; while false, isActionAllowed refuses every join action.
     */
    private boolean joinAllowed = false;
    private IProjectJoiningFeatureProviderFactory joiningFeatureProviderFactory =
            IProjectJoiningFeatureProviderFactory.DEFAULT;
    private IPrimaryProject primaryProject;
    /**
     * Handle of the primary project; findProject and findHandle compare against it, so only the
     * primary project is treated as loaded in memory.
     */
    private IProjectHandle rootHandle;

    public ProjectRelocateConfigurator(IProjectRepository repository, URI projectLocation,
            IProjectMatcher projectMatcher) {
        this.projectMatcher = projectMatcher;
        this.projectLocation = projectLocation;
    }

    @Override
    public IProjectRelocateCallback getCallback() {
        return callback;
    }

    @Override
    public void setCallback(IProjectRelocateCallback callback) {
        this.callback = callback;
    }

    @Override
    public boolean isUseLocks() {
        return useLocks;
    }

    @Override
    public void setUseLocks(boolean useLocks) {
        this.useLocks = useLocks;
    }

    public void setJoinAllowed(boolean joinAllowed) {
        this.joinAllowed = joinAllowed;
    }

    @Override
    public IProjectJoiningFeatureProviderFactory getProjectJoiningFeatureProviderFactory() {
        return joiningFeatureProviderFactory;
    }

    @Override
    public void setProjectJoiningFeatureProviderFactory(IProjectJoiningFeatureProviderFactory factory) {
        joiningFeatureProviderFactory = factory;
    }

    @Override
    public URI getMatchingProject(URI uri) {
        return projectMatcher.findMatch(uri);
    }

    @Override
    public List<IProjectHandle> getProjects() {
        // Copies the keys, so changes to the returned list don't touch the plan; order follows the
        // last rebuild.
        return new ArrayList<IProjectHandle>(projectActions.keySet());
    }

    @Override
    public IProjectAction getProjectAction(IProjectHandle handle) {
        return projectActions.get(handle);
    }

    @Override
    public IPrimaryProject getPrimaryProject() {
        return primaryProject;
    }

    @Override
    public IProjectHandle getHandle(IProject project) {
        IProjectHandle handle = findHandle(project);
        // Only the primary project has a fixed handle; any other project gets a new handle, built
        // from its descriptor when one loads from the project's resolved location and from the
        // project itself otherwise.
        if (handle == null) {
            DecompositionDescriptor descriptor = getCachedDescriptor(ProjectHandle.resolveLocation(project));
            handle = descriptor != null? new ProjectHandle(descriptor) : new ProjectHandle(project);
        }
        return handle;
    }

    @Override
    public IProject getProject(IProjectHandle handle) {
        IProject project = findProject(handle);
        if (project == null) {
            URI uri = handle.getURI();
            // Not the primary project, so the primary project's tree is searched for a project at
            // the handle's URI; the result may still be null.
            project = ProjectUtil.findProjectByURI(primaryProject, uri);
        }
        return project;
    }

    @Override
    public DecompositionDescriptor getDecompositionDescriptor(IProjectHandle handle) {
        IProject project = findProject(handle);
        if (project != null) {
            // For the primary project the descriptor is built fresh from its live decomposition
            // services through the repository's descriptor factory, and is not cached.
            IProjectRepositoryInternal projectRepository = (IProjectRepositoryInternal) project
                    .getProjectRepository();
            IDecompositionModel service = project.getService(IDecompositionModel.class);
            IAttachedProjectResolver service1 = project.getService(IAttachedProjectResolver.class);
            return projectRepository.getDescriptorFactory().createDecompositionDescriptor(
                    project.getProjectDescriptor(), project.getProjectID(), service.getDecompositionProject(),
                    service1);
        } else {
            return findDescriptor(handle);
        }
    }

    @Override
    public boolean processInMemory(IProjectHandle handle) {
        // True for the primary project, which is already loaded, and for any handle currently
        // planned as a join.
        return findProject(handle) != null
                || getProjectAction(handle) instanceof IProjectJoinAction
                ;
    }

    @Override
    public <A extends IProjectAction> void setProjectAction(final IProjectHandle handle,
            A action) throws PersistenceException {
        // isActionAllowed also requires the handle to be in the plan already, so a new handle
        // can't be added here.
        if (isActionAllowed(handle, action)) {
            projectActions.put(handle, action);
            // The rebuild takes the plan including this action as its previous actions, so the
            // action is kept; handles no longer reached from the root, such as attachments of a
            // handle switched to a match, drop out, and newly reached handles get default actions.
            rebuildActions();
        } else {
            throw new IllegalArgumentException("Action does not allowed");
        }
    }

    @Override
    public boolean isActionAllowed(IProjectHandle handle,
            Class<? extends IProjectAction> actionType) {
        // isActionAllowed refuses keep in every case. Join needs joinAllowed and a project found
        // in the primary project's tree; match fits only handles other than the primary one; the
        // primary project accepts only relocate types, and other handles accept any remaining
        // type.
        if (IProjectKeepAction.class.isAssignableFrom(actionType)) {
            return false;
        }
        if (IProjectJoinAction.class.isAssignableFrom(actionType)) {
            IProject project = getProject(handle);
            if (!joinAllowed || project == null) {
                return false;
            }
            return true;
        }
        IProject project = findProject(handle);
        if (IProjectMatchAction.class.isAssignableFrom(actionType)) {
            if (project == null) {
                return true;
            }
            return false;
        }
        if (project == primaryProject && !IProjectRelocateAction.class.isAssignableFrom(actionType)) {
            return false;
        }
        return true;
    }

    @Override
    public boolean isActionAllowed(IProjectHandle handle, IProjectAction action) {
        // The action's runtime class is checked, so an action is judged by every action interface
        // it implements.
        return action != null && projectActions.containsKey(handle) && isActionAllowed(handle,
                action.getClass());
    }

    @Override
    public Set<IProjectAction> getAllowedActions(IProjectHandle handle) {
        // Empty for a handle outside the plan; otherwise the current action plus a new default
        // instance from RelocateActionFactory for each other allowed type in ACTION_TYPES.
        Set<IProjectAction> set = Collections.emptySet();
        IProjectAction projectAction = getProjectAction(handle);
        if (projectAction != null) {
            set = new HashSet<IProjectAction>();
            set.add(projectAction);
            for (Class<? extends IProjectAction> actionType : RelocateActionFactory.ACTION_TYPES) {
                if (!actionType.isInstance(projectAction) && isActionAllowed(handle, actionType)) {
                    set.add(RelocateActionFactory.INSTANCE.createAction(actionType));
                }
            }
            return set;
        } else {
            return set;
        }
    }

    public void loadPrimaryProject(IPrimaryProject primaryProject, IProgressMonitor monitor)
            throws PersistenceException {
        // State is reset before checkProjectsSaved runs, so if it throws, the configurator holds
        // the new primary project with an empty plan.
        this.primaryProject = primaryProject;
        this.rootHandle = new ProjectHandle(primaryProject);
        // Clearing the plan means no earlier choice carries over, because rebuildActions takes
        // this cleared map as its previous actions.
        this.projectActions.clear();
        descriptorCache.clear();
        attachedHandles.clear();
        checkProjectsSaved(primaryProject);
        rebuildActions();
    }

    protected void rebuildActions() throws PersistenceException {
        this.previousActions = this.projectActions;
        // Fresh insertion-ordered map; the old one becomes the source of kept actions.
        this.projectActions = new LinkedHashMap<IProjectHandle, IProjectAction>();
        LinkedList<IProjectHandle> queue = new LinkedList<IProjectHandle>();
        queue.add(rootHandle);
        while (!queue.isEmpty()) {
            IProjectHandle handle = queue.remove();
            // Guards the root and any handle reached twice; each handle is resolved once per
            // rebuild, which also ends the walk on cyclic attachments.
            if (!projectActions.containsKey(handle)) {
                collectActions(handle, queue);
            }
        }
    }

    protected void collectActions(IProjectHandle handle, LinkedList<IProjectHandle> queue)
            throws PersistenceException {
        IProjectAction action = resolveAction(handle);
        projectActions.put(handle, action);
        // Only relocated or joined projects have their attachments planned; a matched project's
        // attachments stay out of the plan.
        if (action instanceof IProjectRelocateAction || action instanceof IProjectJoinAction) {
            for (IProjectHandle attachedHandle : getAttached(handle)) {
                // Skipping handles already planned or queued keeps duplicates out of the queue.
                if (!projectActions.containsKey(attachedHandle) && !queue.contains(attachedHandle)) {
                    enqueueHandle(attachedHandle, queue);
                }
            }
        }
    }

    protected IProjectAction resolveAction(IProjectHandle handle) throws PersistenceException {
        // Previous actions win; defaults are computed only for handles new to the plan.
        IProjectAction action = previousActions.get(handle);
        if (action == null) {
            action = resolveActionForHandle(handle);
        }
        return action;
    }

    protected IProjectAction resolveActionForHandle(IProjectHandle handle) throws PersistenceException {
        IProject project = findProject(handle);
        // The primary project is relocated by default; other handles get their default from their
        // descriptor.
        if (project != null) {
            return createRelocateAction(project);
        } else {
            return createActionForDescriptor(findDescriptor(handle));
        }
    }

    protected IProjectAction createRelocateAction(IProject project) {
        IProjectRelocateAction action = RelocateActionFactory.INSTANCE.createRelocateAction();
        action.setProjectLocation(projectLocation);
        // The new name comes from the matcher, given the project's location, name and description.
        action.setProjectName(projectMatcher.getRelocateName(new ProjectDescriptor(project.getLocationURI(), project.getName(), project.getDescription())));
        return action;
    }

    protected IProjectAction createActionForDescriptor(DecompositionDescriptor descriptor) {
        ProjectDescriptor projectDescriptor = descriptor.getProjectDescriptor();
        URI matchingProject = getMatchingProject(projectDescriptor.getLocationUri());
        // Match only when the matcher finds an existing project for the location and no project
        // reachable through attachments is already planned for relocation. For example, if the
        // matcher returns a URI but an attachment two levels down already has a relocate action,
        // the handle is relocated instead.
        if (matchingProject != null && !hasRelocatingAttached(descriptor)) {
            IProjectMatchAction action = RelocateActionFactory.INSTANCE.createMatchAction();
            action.setProjectURI(matchingProject);
            return action;
        } else {
            IProjectRelocateAction action = RelocateActionFactory.INSTANCE.createRelocateAction();
            action.setProjectLocation(projectLocation);
            action.setProjectName(projectMatcher.getRelocateName(projectDescriptor));
            return action;
        }
    }

    protected boolean hasRelocatingAttached(DecompositionDescriptor descriptor) {
        // Breadth-first over the attachment graph below the descriptor's own handle; the start
        // handle's action is not checked.
        IProjectHandle root = new ProjectHandle(descriptor);

        // processed stops revisits when attachments form a cycle.
        Set<IProjectHandle> processed = new HashSet<IProjectHandle>();
        LinkedList<IProjectHandle> queue = new LinkedList<IProjectHandle>();
        queue.add(root);

        while (!queue.isEmpty()) {
            IProjectHandle handle = queue.poll();
            if (!processed.contains(handle)) {
                processed.add(handle);

                for (IProjectHandle attachedHandle : getAttached(handle)) {
                    // Reads the plan as it stands, so during a rebuild only handles resolved
                    // earlier in that pass can count.
                    if (getProjectAction(attachedHandle) instanceof IProjectRelocateAction) {
                        return true;
                    } else {
                        queue.add(attachedHandle);
                    }
                }
            }
        }
        return false;
    }

    @Override
    public Set<IProjectHandle> getAttached(IProjectHandle handle) {
        // Looks in the cache first; on a miss, the primary project uses its live decomposition
        // manager and other handles use their descriptor, with an empty set when no descriptor is
        // found.
        Set<IProjectHandle> set = attachedHandles.get(handle);
        if (set == null) {
            IProject project = findProject(handle);
            if (project != null) {
                set = getAttachedHandles(project);
            } else {
                DecompositionDescriptor descriptor = findDescriptor(handle);
                if (descriptor != null) {
                    set = toAttachedHandles(descriptor);
                }
            }
            if (set == null) {
                set = Collections.emptySet();
            }
            if (handle != null) {
                attachedHandles.put(handle, set);
            }
        }
        return set;
    }

    private DecompositionDescriptor findDescriptor(IProjectHandle handle) {
        // Tries the handle's URI first, then falls back to the resolved location of a project at
        // that URI in the primary project's tree.
        DecompositionDescriptor descriptor = getCachedDescriptor(handle.getURI());
        if (descriptor == null) {
            IProject project = ProjectUtil.findProjectByURI(primaryProject, handle.getURI());
            if (project != null) {
                descriptor = getCachedDescriptor(ProjectHandle.resolveLocation(project));
            }
        }
        return descriptor;
    }

    protected Set<IProjectHandle> getAttachedHandles(IProject project) {
        Set<IProjectHandle> set = new HashSet<IProjectHandle>();

        IProjectDecompositionManager decompositionManager = project
                .getService(IProjectDecompositionManager.class);
        // Attached projects that resolve to no handle are dropped rather than added as null.
        for (IProject attached : decompositionManager.getAvailableAttachedProjects()) {
            IProjectHandle handle = resolveAttachedHandle(project, attached);
            if (handle != null) {
                set.add(handle);
            }
        }
        return set;
    }

    protected Set<IProjectHandle> toAttachedHandles(DecompositionDescriptor descriptor) {
        Set<IProjectHandle> set = new HashSet<IProjectHandle>();
        // Attachments whose descriptor can't be resolved are skipped.
        for (DecompositionDescriptor.AttachedProjectDescriptor attachedDescriptor : descriptor.getAttached()) {
            DecompositionDescriptor attached = resolveAttachedDescriptor(descriptor, attachedDescriptor);
            if (attached != null) {
                set.add(new ProjectHandle(attached));
            }
        }
        return set;
    }

    // Inserts the handle before the first queued handle that it has attached, or at the end
    protected void enqueueHandle(IProjectHandle aHandle, LinkedList<IProjectHandle> queue)
            throws PersistenceException {
        if (!queue.isEmpty()) {
            // getAttached may load descriptors and call the callback.
            Set<IProjectHandle> attached = getAttached(aHandle);
            ListIterator<IProjectHandle> iterator = queue.listIterator();
            IProjectHandle next;
            // Advances until an attached handle is reached or the queue ends. For example, with
            // queue [B, C, D] and A attached to C: next returns B, then C, the loop stops,
            // previous steps back, and add gives [B, A, C, D].
            do {
                next = iterator.next();
            } while (iterator.hasNext() && !attached.contains(next));
            // Stepping back only when the last element seen is attached also covers a match at the
            // tail; with no match the cursor is past the end and the handle is appended.
            if (attached.contains(next)) {
                iterator.previous();
            }
            iterator.add(aHandle);
        } else {
            queue.add(aHandle);
        }
    }

    protected final IProject findProject(IProjectHandle handle) {
        // Handle equality, not identity, decides whether a handle denotes the primary project.
        return rootHandle.equals(handle) ? primaryProject : null;
    }

    protected final IProjectHandle findHandle(IProject project) {
        // Identity comparison against the primary project.
        return project == primaryProject ? rootHandle : null;
    }

    protected IProjectHandle resolveAttachedHandle(IProject project, IProject attached) {
        IProjectHandle handle = findHandle(attached);
        if (handle == null) {
            DecompositionDescriptor descriptor = getCachedDescriptor(ProjectHandle.resolveLocation(attached));
            // The callback is asked only when no descriptor loads from the attached project's own
            // location. It gets the parent's handle and the attachment configuration held by the
            // parent's decomposition manager, and if it gives no URI the result is null.
            if (descriptor == null && callback != null) {
                IProjectDecompositionManager manager = project
                        .getService(IProjectDecompositionManager.class);
                ProjectAttachmentConfiguration configuration = manager.getConfiguration(attached);
                if (configuration != null) {
                    URI uri = callback.resolveURI(getHandle(project), configuration);
                    if (uri != null) {
                        descriptor = getCachedDescriptor(uri);
                    }
                }
            }
            if (descriptor != null) {
                handle = new ProjectHandle(descriptor);
            }
        }
        return handle;
    }

    protected DecompositionDescriptor resolveAttachedDescriptor(
            DecompositionDescriptor descriptor, DecompositionDescriptor.AttachedProjectDescriptor attachedDescriptor) {
        URI projectURI = attachedDescriptor.getProjectURI();
        // An attachment with no recorded project URI is looked up through usages. The project with
        // the descriptor's ID in the primary project's tree is searched for a usage whose used URI
        // equals the attachment's location, and the used project's location becomes the URI; the
        // loop doesn't stop early, so the last matching usage wins.
        if (projectURI == null) {
            IProject project = ProjectUtil.findProjectByID(primaryProject, descriptor.getId());
            if (project != null) {
                IProjectUsageManager usageManager = project.getService(IProjectUsageManager.class);
                for (ProjectUsage usage : usageManager.getProjectUsages()) {
                    if (usage.getUsedProjectURI().equals(attachedDescriptor.getProjectLocationURI())) {
                        IProject usedProject = usageManager.getProject(usage);
                        if (usedProject != null) {
                            projectURI = usedProject.getLocationURI();
                        }
                    }
                }
            }
        }
        // Same search, this time finding the owning project by the descriptor's location instead
        // of its ID.
        if (projectURI == null) {
            IProject project = ProjectUtil.findProjectByURI(primaryProject, descriptor
                    .getProjectDescriptor().getLocationUri());
            if (project != null) {
                IProjectUsageManager usageManager = project.getService(IProjectUsageManager.class);
                for (ProjectUsage usage : usageManager.getProjectUsages()) {
                    if (usage.getUsedProjectURI().equals(attachedDescriptor.getProjectLocationURI())) {
                        IProject usedProject = usageManager.getProject(usage);
                        if (usedProject != null) {
                            projectURI = usedProject.getLocationURI();
                        }
                    }
                }
            }
        }
        DecompositionDescriptor attached = null;
        if (projectURI != null) {
            attached = getCachedDescriptor(projectURI);
        }
        // Last resort: an attachment configuration is rebuilt from the recorded settings
        // (automatic loading, read-only flag, version and custom properties), and the callback
        // supplies the URI, given a handle for the parent descriptor.
        if (attached == null && callback != null) {
            ProjectAttachmentConfiguration configuration = new ProjectAttachmentConfiguration(
                    attachedDescriptor.getProjectLocationURI());
            configuration.setLoadAutomatically(attachedDescriptor.isLoadAutomatically());
            configuration.setReadOnly(attachedDescriptor.isReadOnly());
            configuration.setStickyVersion(attachedDescriptor.getVersion());
            for (Map.Entry<String, String> property : attachedDescriptor.getProperties().entrySet()) {
                configuration.setCustomOptionValue(property.getKey(), property.getValue());
            }
            URI uri = callback.resolveURI(new ProjectHandle(descriptor), configuration);
            if (uri != null) {
                attached = getCachedDescriptor(uri);
            }
            return attached;
        }
        return attached;
    }

    private DecompositionDescriptor getCachedDescriptor(URI uri) {
        DecompositionDescriptor descriptor = descriptorCache.get(uri);
        // Load failures are rethrown unchecked, so callers such as getAttached and getHandle,
        // which declare no checked exception, can use this.
        try {
            if (descriptor == null) {
                descriptor = loadDescriptor(uri);
                if (descriptor != null) {
                    descriptorCache.put(uri, descriptor);
                }
            }
        } catch (PersistenceException e) {
            throw new PersistenceRuntimeException(e);
        }
        return descriptor;
    }

    private DecompositionDescriptor loadDescriptor(URI uri) throws PersistenceException {
        DecompositionDescriptor descriptor = null;
        // Returns null when no registered repository serves the URI.
        IProjectRepository repository = ProjectRepositoryRegistry.getInstance().getProjectRepository(uri);
        if (repository != null) {
            descriptor = repository.getDecompositionDescriptor(uri, true, null);
        }
        return descriptor;
    }

    private void checkProjectsSaved(IPrimaryProject primaryProject) throws PersistenceException {
        // Any attached project that is new aborts loading, with a message naming it.
        for (IAttachedProject project : primaryProject.getProjects()) {
            if (project.isNew()) {
                throw new PersistenceException(new StringBuilder().append("The ").append(project.getName()).append(" needs to be saved").toString());
            }
        }
    }

}
