/*
 * Builds a primary project and manages its open, close and attached-project bookkeeping. The
 * constructor stores the options and resource set, then registers project services in a fixed
 * order: runtime locks, complex-operation events, decomposition, resharing, mounting, the
 * attached-project remover, the loader and the structure editor simulator. Only after that is the
 * usage manager initialized. open and close are final and wrap doLoadInternal and doClose in pre,
 * post and failure events, splitting progress by listener ticks. Attached projects sit in a list
 * that only synchronized methods change, and doClose closes each of them before delegating to the
 * superclass.
 */
package com.quadalin.ci.persistence.local.spi;

import com.quadalin.ci.event.EventSupport;
import com.quadalin.ci.event.EventWithProgress;
import com.quadalin.ci.event.Listener;
import com.quadalin.ci.persistence.IAttachedProject;
import com.quadalin.ci.persistence.IProjectRepository;
import com.quadalin.ci.persistence.IProjectResourceProvider;
import com.quadalin.ci.persistence.PersistenceException;
import com.quadalin.ci.persistence.PersistenceRuntimeException;
import com.quadalin.ci.persistence.ProjectConfigurationException;
import com.quadalin.ci.persistence.ProjectEventType;
import com.quadalin.ci.persistence.ProjectOptions;
import com.quadalin.ci.persistence.local.decomposition.ProjectStructureEditorSimulator;
import com.quadalin.ci.persistence.local.internal.ProjectUsageManagerInternal;
import com.quadalin.ci.persistence.local.internal.LocalProjectRegistry;
import com.quadalin.ci.persistence.local.internal.ProjectRegistry;
import com.quadalin.ci.persistence.local.internal.RemappingResourceSet;
import com.quadalin.ci.persistence.local.internal.ResourceProjectMapper;
import com.quadalin.ci.persistence.local.internal.load.tasks.ProjectLoadService;
import com.quadalin.ci.persistence.local.internal.load.tasks.ProjectLoader;
import com.quadalin.ci.persistence.local.internal.events.ProjectEventService;
import com.quadalin.ci.persistence.local.internal.mounting2.MountUtil;
import com.quadalin.ci.persistence.local.internal.mounting.MountTransactionService;
import com.quadalin.ci.persistence.local.internal.mounting.PrimaryMountingService;
import com.quadalin.ci.persistence.local.internal.partitioning.DirtyResourceTracker;
import com.quadalin.ci.persistence.local.internal.runtimelock.RuntimeLockServiceImpl;
import com.quadalin.ci.persistence.local.internal.sharing.AutomaticProjectResharingConfigurator;
import com.quadalin.ci.persistence.local.mounting.IPrimaryProjectMountingService;
import com.quadalin.ci.persistence.local.partitioning.DirtyResourceSupportService;
import com.quadalin.ci.persistence.local.runtimelock.RuntimeLockService;
import com.quadalin.ci.persistence.local.spi.decomposition.ProjectStructureEditorSimulatorImpl;
import com.quadalin.ci.persistence.local.spi.events.ServiceEventType;
import com.quadalin.ci.persistence.local.spi.events.ServiceEventTypeImpl;
import com.quadalin.ci.persistence.local.spi.interceptor.IProjectInterceptor;
import com.quadalin.ci.persistence.local.spi.mounting.MasterProjectStructureManager;
import com.quadalin.ci.persistence.local.spi.sharing.IAutomaticProjectResharingConfiguratorService;
import com.quadalin.ci.persistence.local.spi.util.EPackageEObjectService;
import com.quadalin.ci.persistence.local.spi.util.EPackageEObjectServiceImpl;
import com.quadalin.ci.persistence.spi.decomposition.AttachedProjectRemoveService;
import com.quadalin.ci.persistence.spi.decomposition.IAttachedProjectRemover;
import com.quadalin.ci.persistence.spi.decomposition.IProjectDecompositionManager;
import com.quadalin.ci.persistence.spi.decomposition.IProjectUsageManager;
import com.quadalin.ci.persistence.spi.events.CustomComplexOperationEventDeliveryService;
import com.quadalin.ci.persistence.spi.events.IComplexOperationEventService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nonnull;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.emf.ecore.resource.ResourceSet;

public abstract class AbstractPrimaryProject extends AbstractProject
        implements IPrimaryProjectInternal {

    /**
     * Event type descriptor owned by this class, exposed for code that reacts to updates of the
     * project set.
     */
    public static final ServiceEventType PROJECTS_UPDATED_EVENT_TYPE = new ServiceEventTypeImpl(
            "PROJECTS_UPDATED ", AbstractPrimaryProject.class);

    /**
     * Changed only by the synchronized add and remove methods; getProjects hands out a read-only
     * view of this same list rather than a copy.
     */
    private List<IAttachedProject> projects = new ArrayList<IAttachedProject>();
    /**
     * Taken from a RemappingResourceSet in the constructor; otherwise it stays null until
     * getResourceAccessManager creates a LocalProjectRegistry.
     */
    private ProjectRegistry resourceAccessManager;
    private ProjectOptions options;

    /**
     * True only while open runs; open's outer finally resets it whether opening worked or failed.
     */
    private boolean opening = false;

    /**
     * Listener registry for progress-carrying events, handed out through getEventSupport.
     */
    private EventSupport<Listener<EventWithProgress>, EventWithProgress> eventSupport =
            new EventSupport<Listener<EventWithProgress>, EventWithProgress>();

    public AbstractPrimaryProject(IProjectRepository projectRepository, boolean hiden, ResourceSet resourceSet, ProjectOptions options, IProjectConfigurator configurator) throws ProjectConfigurationException {
        super(projectRepository, hiden, configurator);
        this.options = options;

        // Only a RemappingResourceSet carries a registry; any other resource set leaves the field
        // null, so the first getResourceAccessManager call creates a local one.
        if (resourceSet instanceof RemappingResourceSet) {
            resourceAccessManager = ((RemappingResourceSet) resourceSet).getAccessManager();
        }

        try {
            setResourceSet(resourceSet);
            // Boolean.getBoolean reads the system property, so the dirty tracker is registered
            // only when the property equals "true", ignoring case.
            if (Boolean.getBoolean("ci.dirtyflag.enable")) {
                DirtyResourceTracker tracker = new DirtyResourceTracker(this);
                registerProjectService(DirtyResourceSupportService.class, tracker);
            }
        } catch (ProjectConfigurationException e) {
            throw e;
        }

        // Every service is registered before the usage manager is looked up below. These init
        // methods are protected and run from the constructor, so a subclass override runs before
        // that subclass's own fields are assigned.
        initGlobalServices();
        initRuntimeLockService();

        initComplexOperationEventSupport();
        initProjectDecompositionManagement();
        initAutomaticProjectResharingConfigurator();
        initPrimaryMountingSuport();
        initProjectRemoverService();

        initAttachedProjectStateManager();

        initProjectStructureEditorSimulator();
        // Only a ProjectUsageManagerInternal gets initialize(); any other implementation, or a
        // null result, fails the instanceof test and is skipped.
        IProjectUsageManager iProjectUsageManager = this.getService(IProjectUsageManager.class);

        try {
            if (iProjectUsageManager instanceof ProjectUsageManagerInternal) {
                ((ProjectUsageManagerInternal) iProjectUsageManager).initialize();
            }
        } catch (ProjectConfigurationException pre) {
            throw pre;
        }

    }

    protected void initProjectStructureEditorSimulator(){
        ProjectStructureEditorSimulatorImpl simulator = new ProjectStructureEditorSimulatorImpl(this);
        registerProjectService(ProjectStructureEditorSimulator.class, simulator);
    }

    /**
     * Add runtime lock service support
     */
    protected void initRuntimeLockService(){
        RuntimeLockServiceImpl lockService = new RuntimeLockServiceImpl(this);
        this.registerProjectService(RuntimeLockService.class, lockService);
    }

    /**
     * @return resourceAccessManager
     */
    @Override
    public ProjectRegistry getResourceAccessManager() {
        try {
            // Lazy creation with no lock, so two threads calling this at the same moment could
            // each create a registry.
            if (resourceAccessManager == null) {
                resourceAccessManager = new LocalProjectRegistry();
            }
        } catch (ProjectConfigurationException pre) {
            throw pre;
        }
        return resourceAccessManager;
    }

    protected void initProjectRemoverService() {
        AttachedProjectRemoveService removerService = getConfigurator().createAttachedProjectRemoveService(this);
        registerProjectService(IAttachedProjectRemover.class, removerService);
    }

    protected void initProjectDecompositionManagement() {
        // The same manager is registered as a service and also set as the project manager; this
        // project is passed for both creation parameters.
        ProjectDecompositionManager decompositionManager = getConfigurator().createProjectDecompositionManager(this, this);
        registerProjectService(IProjectDecompositionManager.class, decompositionManager);
        this.setProjectManager(decompositionManager);
    }

    protected void initGlobalServices() {
        ResourceProjectMapper mapperService = new ResourceProjectMapper(this);
        registerGlobalService(IProjectResourceProvider.class, mapperService);
    }

    protected void initAutomaticProjectResharingConfigurator() {
        AutomaticProjectResharingConfigurator service
                = new AutomaticProjectResharingConfigurator(this);
        registerProjectService(IAutomaticProjectResharingConfiguratorService.class, service);
    }

    protected void initPrimaryMountingSuport() {
        PrimaryMountingService mountingService
                = new PrimaryMountingService(this);
        // One mounting instance is registered under two service keys, so lookups by either
        // interface reach the same object and state.
        registerProjectService(MountTransactionService.class, mountingService);
        registerProjectService(IPrimaryProjectMountingService.class, mountingService);

        MasterProjectStructureManager ms = getConfigurator().createMasterProjectStructureManager(this);
        registerProjectService(MasterProjectStructureManager.class, ms);
    }

    protected void initComplexOperationEventSupport() {
        ProjectEventService evtService = new ProjectEventService(this);
        registerProjectService(IComplexOperationEventService.class, evtService);
        registerProjectService(CustomComplexOperationEventDeliveryService.class, evtService);
    }

    protected void initAttachedProjectStateManager() {
        registerProjectService(ProjectLoadService.class, new ProjectLoader(this));
    }

    /**
     * Progress is stepSize*8 + listenerCount ticks: one step each for PRE_OPEN, the interceptor,
     * the structure update and POST_OPEN, four steps for loading, and listenerCount held back for
     * FAILED_TO_OPEN. For example, stepSize 10 and 3 listeners give 83 ticks.
     */
    public final void open(IProgressMonitor monitor) throws PersistenceException {
        checkState(false); // ensure open actions are supported
        if (monitor == null) {
            monitor = new NullProgressMonitor();
        }
        int listenerCount = getListenerCount();
        int stepSize =  getListenerTicks();
        boolean opened = false;

        try {
            boolean modelLoaded = false;
            try {
                opening = true;
                monitor.beginTask("Opening project...", stepSize * 8 + listenerCount);

                // fire the pre open event
                fireEvent(ProjectEventType.PRE_OPEN, new SubProgressMonitor(monitor, stepSize));
                // Actually load the project
                setState(true); // set local state before loading
                doLoadInternal(new SubProgressMonitor(monitor, 4 * stepSize));
                // Some initializations once everything is loaded
                intercept(this, IProjectInterceptor.ProjectInterceptorType.POST_OPEN, new SubProgressMonitor(monitor, stepSize));
                // Reached only if loading and the POST_OPEN interceptor both finished without
                // throwing. The flag tells updateStructure whether the model is present, because
                // the structure update still runs after a failed load.
                modelLoaded = true;
            } finally {
                try {
                    // A cancelled monitor skips the structure update, whether loading succeeded or
                    // not.
                    if (!monitor.isCanceled()) {
                        MountUtil.updateStructure(AbstractPrimaryProject.this, modelLoaded, new SubProgressMonitor(monitor, stepSize));
                    }
                } catch (PersistenceException pre) {
                    throw pre;
                }

            }
            // fire post open event
            fireEvent(ProjectEventType.POST_OPEN, new SubProgressMonitor(monitor, stepSize));
            // Set only after POST_OPEN has been fired, so any earlier exception leads the finally
            // block to fire FAILED_TO_OPEN and return to the local state.
            opened = true;
        } finally {
            try {
                if (!opened) {
                    // Uses the listenerCount ticks that beginTask set aside, so the monitor total
                    // still adds up on the failure path.
                    fireEvent(ProjectEventType.FAILED_TO_OPEN, new SubProgressMonitor(monitor, listenerCount));
                }
            } catch (PersistenceException pre) {
                throw pre;
            }

            try {
                opening = false;
                if (!opened) {
                    setState(false); // fallback to local state
                }
            } catch (PersistenceException pre) {
                throw pre;
            }

            monitor.done();
        }

    }

    public boolean isOpening() {
        return opening;
    }

    /**
     * Progress is stepListener*10 + listenerCount: one step each for PRE_CLOSE and POST_CLOSE,
     * eight for doClose, and listenerCount for FAILED_CLOSE. Any exception fires FAILED_CLOSE and
     * is wrapped in PersistenceRuntimeException, and the state returns to false in every case.
     */
    @Override
    public final void close(IProgressMonitor monitor) {
        checkState(true); // ensure close actions are supported
        int stepListener = getListenerTicks();
        int listenerCount = getListenerCount();
        if (monitor == null) {
            monitor = new NullProgressMonitor();
        }
        monitor.beginTask("Closing project",
                stepListener * 10 + listenerCount);
        try {
            // fire the pre close event
            fireEvent(ProjectEventType.PRE_CLOSE, new SubProgressMonitor(monitor, stepListener));
            // Actually close the project
            doClose(new SubProgressMonitor(monitor, 8 * stepListener));
            //remove it form the registry
            this.getResourceAccessManager().removeProject(this);
            // fire post close event
            fireEvent(ProjectEventType.POST_CLOSE, new SubProgressMonitor(monitor, stepListener));
        } catch (Exception e) {
            fireEvent(ProjectEventType.FAILED_CLOSE, new SubProgressMonitor(monitor, listenerCount));
            throw new PersistenceRuntimeException(e.getMessage(),e);
        } finally {
            // fallback to local state
            setState(false);
            monitor.done();
        }
    }

    /**
     * Progress units are 100 per attached project plus 80: 20 marked worked before the superclass
     * close, 40 given to it and 20 after. For example, two attached projects give 280. Each
     * attached project must implement IProjectInternal for the cast to work. An exception stops
     * the loop, so the remaining projects and the superclass close are skipped.
     */
    @Override
    public void doClose(@Nonnull IProgressMonitor monitor) {
        List<IAttachedProject> attachedProjects = getProjects();
        SubMonitor progress = SubMonitor.convert(monitor, attachedProjects.size() * 100 + 20 + 40 + 20);
        try {
            for (IAttachedProject iAttachedProject : attachedProjects) {
                try {
                    IProjectInternal projectInternal = (IProjectInternal) iAttachedProject;

                    projectInternal.close(progress.newChild(100));
                } catch (ProjectConfigurationException pre){
                    throw pre;
                }

            }

            progress.worked(20);
            super.doClose(progress.newChild(40));
            progress.worked(20);
        } finally {
            monitor.done();
        }
    }

    /**
     * Closed simply means the project is not available; there is no separate closed flag.
     */
    @Override
    public boolean isClosed() {
        try {
            return !isProjectAvailable();
        } catch (ProjectConfigurationException pre) {
            throw pre;
        }

    }

    @Override
    public List<IAttachedProject> getProjects() {
        return Collections.unmodifiableList(projects);
    }

    /**
     * Duplicates are rejected by an equals-based contains check; synchronization keeps that check
     * and the add together as one step.
     */
    @Override
    public synchronized void addAttachedProject(IAttachedProject project){
        if(!projects.contains(project)){
            try {
                projects.add(project);
            } catch (RuntimeException e){
                throw e;
            }

        }
    }

    @Override
    public synchronized void removeAttachedProject(IAttachedProject project){
        try {
            if(projects.contains(project)){
                projects.remove(project);
            }
            int exitBreakpoint = 0;
        } catch (RuntimeException e){
            throw e;
        }

    }

    @Override
    public ProjectOptions getOptions() {
        return options;
    }

    public EventSupport<Listener<EventWithProgress>, EventWithProgress> getEventSupport() {
        return eventSupport;
    }

    /**
     * Registers the EPackage/EObject service bound to this project in place of the superclass's
     * version.
     */
    @Override
    protected void initEPackageEObjectService() {
        EPackageEObjectServiceImpl service = new EPackageEObjectServiceImpl(this);
        registerProjectService(EPackageEObjectService.class, service);
    }
}
