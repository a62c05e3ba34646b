/*
 * Manages, for one project, which of its data sections are shared and which attached projects are
 * re-shared, and reports each change to listeners. Resource sharing finds the DataSection for a
 * URI through the project's URI mapper and the decomposition model. It then changes the section's
 * shared flag or properties, with PRE, POST and FAILED events around the change. Re-sharing
 * changes the ProjectUsage that links this project to an attached one, inside a TaskExecutor task
 * with validate and execute steps and its own events. For attached projects, an EMF adapter on the
 * decomposition project re-registers the project in the resource access manager whenever a data
 * section is added or removed.
 */
package com.quadalin.ci.persistence.internal;

import com.quadalin.ci.event.AbstractEventSupport;
import com.quadalin.ci.metamodel.project.DataSection;
import com.quadalin.ci.metamodel.project.Project;
import com.quadalin.ci.metamodel.project.ProjectFeature;
import com.quadalin.ci.metamodel.project.ProjectUsage;
import com.quadalin.ci.persistence.IAttachedProject;
import com.quadalin.ci.persistence.IPrimaryProject;
import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.PersistenceException;
import com.quadalin.ci.persistence.ProjectConfigurationException;
import com.quadalin.ci.persistence.decomposition.IProjectDecompositionManager;
import com.quadalin.ci.persistence.detach.task.ProjectUpdateService;
import com.quadalin.ci.persistence.events.ProjectShareListener2;
import com.quadalin.ci.persistence.features.IProjectFeatureDescriptor;
import com.quadalin.ci.persistence.features.dependency.DependencyInfo;
import com.quadalin.ci.persistence.options.FeatureDependencyUpdater;
import com.quadalin.ci.persistence.reachability.ProjectGraphs;
import com.quadalin.ci.persistence.reachability.TaskExecutor;
import com.quadalin.ci.persistence.reachability.TaskExecutor.ValidatingThrowingTask;
import com.quadalin.ci.persistence.sharing.ProjectReshareEventImpl;
import com.quadalin.ci.persistence.sharing.ProjectResourceShareEventImpl;
import com.quadalin.ci.persistence.sharing.ProjectShareEvent;
import com.quadalin.ci.persistence.sharing.ProjectShareEventType;
import com.quadalin.ci.persistence.sharing.ProjectShareListener;
import com.quadalin.ci.persistence.sharing.ResharingType;
import com.quadalin.ci.persistence.sharing.Share;
import com.quadalin.ci.persistence.spi.AbstractProject;
import com.quadalin.ci.persistence.spi.IDataSectionManager;
import com.quadalin.ci.persistence.spi.IDecompositionModel;
import com.quadalin.ci.persistence.spi.IProjectInternal;
import com.quadalin.ci.persistence.spi.ProjectDecompositionManager;
import com.quadalin.ci.persistence.spi.ResourceInfo;
import com.quadalin.ci.persistence.spi.ServiceBusEvent;
import com.quadalin.ci.persistence.spi.ServiceBusSupport;
import com.quadalin.ci.persistence.spi.ServiceEventListener;
import com.quadalin.ci.persistence.spi.autouse.AutomaticUsageConfigurator;
import com.quadalin.ci.persistence.spi.autouse.AutomaticUsageConfigurator.UsageOrResharingAction;
import com.quadalin.ci.persistence.spi.decomposition.IAttachedProjectResolver;
import com.quadalin.ci.persistence.spi.decomposition.IProjectUsageManager;
import com.quadalin.ci.persistence.spi.features.FeatureInitializer;
import com.quadalin.ci.persistence.spi.sharing.IProjectSharingManagerInternal;
import com.quadalin.ci.persistence.spi.util.MonitorUtil;
import com.quadalin.ci.persistence.spi.util.TaskUtil.TaskConfig;
import com.quadalin.ci.persistence.spi.util.TaskUtil.ValidatingTask;
import com.quadalin.ci.persistence.util.ProjectUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.CheckForNull;
import javax.annotation.Nonnull;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.impl.AdapterImpl;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;

public class ProjectSharingManager implements IProjectSharingManagerInternal, FeatureDependencyUpdater {
    private static final Logger logger = Logger.getLogger(ProjectSharingManager.class);
    /**
     * The owning project whose sections and usages are managed; package-private so code in the
     * same package can reach it. Inside methods whose parameter is also named project, this field
     * is only reachable as this.project.
     */
    @Nonnull
    AbstractProject project;
    /**
     * Built only for attached projects in attachListeners; it stays null for other projects and is
     * never added anywhere in that case.
     */
    AdapterImpl sharingAdapter;
    /**
     * Fixed in the constructor from the project's type; decides whether the decomposition adapter
     * is wired up at all.
     */
    private boolean attached;
    @Nonnull
    private ServiceBusSupport serviceBus;
    /**
     * Listener registry for share events; its listener count also sets the progress weight of
     * every event step through getListenerWeight.
     */
    private ShareEventSupport listeners = new ShareEventSupport();

    /**
     * Sends each share event to the registered ProjectShareListeners, with a ProjectShareListener2
     * service from the primary project called before and after them.
     */
    private class ShareEventSupport extends AbstractEventSupport<ProjectShareListener, ProjectShareEvent> {
        @Override
        protected void notify(ProjectShareListener listener, ProjectShareEvent evt) {
            listener.notify(evt);
        }


        @Override
        public void fireEvent(ProjectShareEvent event, IProgressMonitor monitor) {
            // The 3000 units are split between the pre hook (1000), the plain listeners and the
            // post hook (1000). The service is looked up on every event, so it must be registered
            // on the primary project before any share operation runs.
            monitor.beginTask("", 3000);
            ProjectShareListener2 service = ProjectUtil.getPrimaryProject(project).getService(
                    ProjectShareListener2.class);
            service.onPreShare(event, new SubProgressMonitor(monitor, 1000));
            super.fireEvent(event, monitor);
            service.onPostShare(event, new SubProgressMonitor(monitor, 1000));
        }
    }

    public ProjectSharingManager(@Nonnull AbstractProject project, @Nonnull ServiceBusSupport serviceBus) {
        this.project = project;
        this.serviceBus = serviceBus;
        // The attached flag is set before the bus field is replaced on the next line. From then on
        // the listener registration below uses the bus passed in, while the field keeps the
        // project's own bus.
        attached = project instanceof IAttachedProject;
        this.serviceBus = project.getServiceBusSupport();

        if (attached) {
            attachListeners(serviceBus);
        }
    }

    /**
     * Creates the adapter first, because the bus listener only attaches the existing
     * sharingAdapter and never builds one.
     */
    private void attachListeners(ServiceBusSupport serviceBus) {
        initAdapter();

        // if decomposition is connected, attach adapter to it
        serviceBus.addListener(new ServiceEventListener() {
            @Override
            public void notify(ServiceBusEvent evt) {
                // Only availability events from the decomposition model count; a FALSE payload or
                // any other event type leaves the adapter as it is.
                if (evt.getSource() instanceof IDecompositionModel &&
                        evt.getEventType().equals(IDecompositionModel.IS_AVAILABLE_EVENT_TYPE)) {

                    // getDecompositionProject2 would throw if the decomposition project were
                    // missing, so the adapter is only added once the model reports it is
                    // available.
                    if (Boolean.TRUE.equals(evt.getData())) {
                        // Decomposition project is now available
                        getDecompositionProject2().eAdapters().add(sharingAdapter);
                    }
                }
            }
        });
    }

    private void initAdapter() {
        // Re-registers the project in the resource access manager when data sections are added or removed
        this.sharingAdapter = new AdapterImpl() {
            @Override
            public void notifyChanged(Notification notification) {
                // Only list additions and removals whose value is a DataSection trigger
                // re-registration; SET notifications and changes to other objects are ignored.
                if (notification.getEventType() == Notification.ADD &&
                        notification.getNewValue() instanceof DataSection) {

                    if (notification.getNewValue() instanceof DataSection) {
                        project.registerProjectInResourceAccessManager();
                    }

                } else if (notification.getEventType() == Notification.REMOVE &&
                        notification.getOldValue() instanceof DataSection) {

                    project.registerProjectInResourceAccessManager();
                }
            }
        };
    }

    @Override
    public IProject getProject() {
        return project;
    }

    @Override
    public boolean canModifySharing(@Nonnull URI resource) {
        // A null error message from checkShareable means the change is allowed; this check runs
        // without the internal bypass.
        return checkShareable(resource, false) == null;
    }

    @CheckForNull
    private String checkShareable(URI resource, boolean internal) {
        if (project instanceof IAttachedProject && !internal) {
            return "Can not modify sharing of attached project";
        }

        DataSection section = findSection(resource);
        if (section == null) {
            return "Resource " + resource + " is not managed by project " + project + ", therefore it can not share the resource";
        }

        return null;
    }

    private void requireShareable(@CheckForNull URI resource, boolean internal) {
        // A null URI is rejected here, before checkShareable, so findSection never receives null
        // from the share paths.
        if (resource == null) {
            throw new IllegalArgumentException("Resource can not be null");
        }

        final String error = checkShareable(resource, internal);
        if (error != null) {
            // Turns the reason text into an unchecked exception; callers catch it only through
            // their finally blocks, which fire the FAILED event.
            throw new RuntimeException(error);
        }
    }

    @Nonnull
    @Override
    public Set<IProject> getReshared() {
        // An unavailable project reports no re-shared projects instead of failing on the
        // decomposition lookup.
        if (!project.isProjectAvailable()) {
            return Collections.emptySet();
        }

        Set<IProject> resharedProjects = new HashSet<IProject>();
        for (ProjectUsage projectUsage : getDecompositionProject2().getProjectUsages()) {
            if (projectUsage.isReshared()) {
                IProject reshared = getUsedProject(projectUsage);
                // A usage marked reshared must resolve to a loaded project; when it doesn't, the
                // whole call fails rather than returning a partial set.
                if (reshared == null) {
                    throw new ProjectConfigurationException("Could not find attached project " + projectUsage.getUsedProjectURI());
                }

                resharedProjects.add(reshared);
            }
        }

        return resharedProjects;
    }

    @Override
    public boolean isProjectReshared(@Nonnull IProject project) {
        ProjectUsage projectUsage = getProjectUsage2(project);
        // Also false when the project is not a direct attachment, because the usage lookup then
        // gives null.
        return projectUsage != null && projectUsage.isReshared();
    }

    @Nonnull
    @Override
    public Share[] getShares() {
        // Builds a Share for every shared section reachable from any feature. Its URI combines the
        // project, the feature descriptor's namespace and the section.
        Project decomposition = getDecompositionProject2();
        List<Share> shares = new ArrayList<Share>();
        for (ProjectFeature feature : decomposition.getFeatures()) {
            IProjectFeatureDescriptor descriptor = FeatureInitializer.getDescriptor(feature);

            for (Object o : feature.getAccessibleSections()) {
                DataSection section = (DataSection) o;
                if (section.isShared()) {
                    URI dataURI = ProjectGraphs.resourceUri(project, descriptor.getNamespace(), section);

                    Share share = new Share(dataURI);
                    if (section.getProperties() != null) {
                        // The properties are copied into a fresh map, so later edits to the
                        // returned Share options don't write through to the section. An empty
                        // property map gives empty options, and null properties leave the options
                        // unset.
                        Map<String, String> options = new HashMap<String, String>();
                        for (@SuppressWarnings("unchecked") Iterator<Map.Entry<String, String>> sharedAccessEntryItr = section.getProperties().entrySet().iterator(); sharedAccessEntryItr
                                .hasNext(); ) {
                            Map.Entry<String, String> next = sharedAccessEntryItr.next();
                            options.put(next.getKey(), next.getValue());
                        }

                        share.setOptions(options);
                    }

                    shares.add(share);
                }
            }
        }

        return shares.toArray(new Share[shares.size()]);
    }

    @Override
    public boolean isResourceShared(@Nonnull Resource resource) {
        // Finds the section through the data section manager from the loaded Resource, not through
        // findSection and the URI mapper as the URI-based methods do.
        IDataSectionManager dsm = project.getService(IDataSectionManager.class);
        DataSection section = dsm.getSection(resource);
        return section != null && section.isShared();
    }

    /**
     * Extension point for operation decoration.
     * @param share created share
     * @param monitor task progress monitor
     */
    protected void interceptShare(@Nonnull Share share, @CheckForNull IProgressMonitor monitor) {
    }

    /**
     * Steps: PRE event, validation, hook, flag and properties change, bus notification, then POST
     * on success or FAILED on any exception. The PRE event fires before validation, so listeners
     * also see PRE followed by FAILED for requests that are refused or already shared.
     */
    private void doShare(@Nonnull Share share, boolean internal, @CheckForNull IProgressMonitor monitor) {
        if (monitor == null) {
            monitor = new NullProgressMonitor();
        }

        // The weight is read once, so a listener added during the operation doesn't change the
        // progress total.
        int listenerWeight = getListenerWeight();
        boolean success = false;

        try {
            // The total is 100 + 10 + twice the listener weight. For example, two listeners give a
            // weight of 200 and 510 units in all.
            monitor.beginTask("Sharing resource...", 100 + 10 + listenerWeight * 2);

            fireResourceShareEvent(ProjectShareEventType.PRE_SHARE, share.getResource(), share.getOptions(),
                    new SubProgressMonitor(monitor, listenerWeight));
            requireShareable(share.getResource(), internal);
            // Never null here, because requireShareable has already failed for URIs without a
            // section.
            DataSection childSection = findSection(share.getResource());
            if (childSection.isShared()) {
                throw new RuntimeException("Resource " + share.getResource() + " is already shared");
            }

            // The hook runs before the section changes, so an exception thrown from an override
            // aborts the share with the section still unshared.
            interceptShare(share, new SubProgressMonitor(monitor, 10));
            childSection.setShared(true);

            // Existing properties are cleared first, so sharing replaces earlier options rather
            // than merging with them; null options leave the section with no properties.
            childSection.getProperties()
                    .clear();
            Map<String, String> options = share.getOptions();
            if (options != null) {
                childSection.getProperties()
                        .putAll(options);
            }

            // Bus subscribers are notified only after the section has changed and before the POST
            // event goes to share listeners.
            serviceBus.fire(this, ADD_SHARED_RESOURCES_EVENT_TYPE, share.getResource());
            success = true;
        } finally {
            // The success flag picks between POST and FAILED, and each of them takes the last
            // listenerWeight units.
            if (success) {
                fireResourceShareEvent(ProjectShareEventType.POST_SHARE, share.getResource(),
                        share.getOptions(), new SubProgressMonitor(monitor, listenerWeight));
            } else if (share != null) {
                fireResourceShareEvent(ProjectShareEventType.FAILED_SHARE, share.getResource(),
                        share.getOptions(), new SubProgressMonitor(monitor, listenerWeight));
            }

            monitor.done();
        }
    }

    @Override
    public void share(@Nonnull Share share, @CheckForNull IProgressMonitor monitor) {
        // The public entry point: attached projects are refused.
        doShare(share, false, monitor);
    }

    @Override
    public void shareInternal(@Nonnull Share share, @CheckForNull IProgressMonitor monitor) {
        // Skips only the attached-project check; the resource must still map to a section and must
        // not already be shared.
        doShare(share, true, monitor);
    }

    /**
     * Extension point for altering behavior of operation.
     * @param resource data URI
     * @param monitor task progress monitor
     */
    protected void interceptUnhare(@Nonnull URI resource, @CheckForNull IProgressMonitor monitor) {

    }

    @Override
    public void unshare(@Nonnull URI resource, @CheckForNull IProgressMonitor monitor) {
        // Follows the same order as doShare, but the events carry an empty option map and sections
        // that are not shared are refused.
        if (monitor == null) {
            monitor = new NullProgressMonitor();
        }
        int listenerWeight = getListenerWeight();
        monitor.beginTask("Updating share...", 100 + 10 + listenerWeight * 2);
        boolean success = false;
        try {
            fireResourceShareEvent(ProjectShareEventType.PRE_UNSHARE, resource, new HashMap<String, String>(),
                    new SubProgressMonitor(monitor, listenerWeight));
            requireShareable(resource, false);
            DataSection childSection = findSection(resource);
            if (!childSection.isShared()) {
                throw new RuntimeException("Resource " + resource + " is not shared");
            }

            interceptUnhare(resource, new SubProgressMonitor(monitor, 10));
            // Only the flag is cleared; the section's properties stay, and getShares ignores them
            // because it lists only shared sections.
            childSection.setShared(false);

            // Mirrors the add notification in doShare, so bus subscribers can drop the resource.
            serviceBus.fire(this, REMOVE_SHARED_RESOURCES_EVENT_TYPE, resource);
            success = true;
        } finally {
            if (success) {
                fireResourceShareEvent(ProjectShareEventType.POST_UNSHARE, resource, new HashMap<String, String>(),
                        new SubProgressMonitor(monitor, listenerWeight));
            } else {
                fireResourceShareEvent(ProjectShareEventType.FAILED_UNSHARE, resource, new HashMap<String, String>(),
                        new SubProgressMonitor(monitor, listenerWeight));
            }

            monitor.done();
        }
    }

    /**
     * Extension point for altering behavior of operation.
     * @param resourceUri data URI
     * @param sharedAccess options
     * @param monitor task progress monitor
     */
    protected void interceptUpdateShare(@Nonnull URI resourceUri, @Nonnull Map<String, String> sharedAccess,
                                        @CheckForNull IProgressMonitor monitor) {

    }

    @Override
    public void updateShare(@Nonnull URI resource, @Nonnull Map<String, String> sharedAccess, @CheckForNull IProgressMonitor monitor) {
        // Unlike share and unshare, the total has no separate 10 units for the hook, so the hook's
        // 10 units come out of the 100-unit core.
        if (monitor == null) {
            monitor = new NullProgressMonitor();
        }
        int listenerWeight = getListenerWeight();
        monitor.beginTask("Updating share...", 100 + listenerWeight * 2);
        boolean success = false;
        try {
            fireResourceShareEvent(ProjectShareEventType.PRE_UPDATESHARE, resource, sharedAccess,
                    new SubProgressMonitor(monitor, listenerWeight));
            requireShareable(resource, false);
            DataSection section = findSection(resource);
            // Only an already shared section can be updated; use share for the first sharing.
            if (!section.isShared()) {
                throw new RuntimeException("Resource " + resource + " is not shared");
            }

            interceptUpdateShare(resource, sharedAccess, new SubProgressMonitor(monitor, 10));
            // Merges rather than replaces: a section with {a=1, b=2} updated with {b=3} ends with
            // {a=1, b=3}. Keys can't be removed this way.
            section.getProperties().putAll(sharedAccess);
            success = true;
        } finally {
            if (success) {
                fireResourceShareEvent(ProjectShareEventType.POST_UPDATESHARE, resource, sharedAccess,
                        new SubProgressMonitor(monitor, listenerWeight));
            } else {
                fireResourceShareEvent(ProjectShareEventType.FAILED_UPDATESHARE, resource, sharedAccess,
                        new SubProgressMonitor(monitor, listenerWeight));
            }

            monitor.done();
        }
    }

    @Override
    public boolean canModifyResharing(@Nonnull IProject project) {
        // Applies the rules of checkReshareAllowed without the internal bypass, so this is false
        // for attached projects.
        return checkReshareAllowed(project, false) == null;
    }

    @Override
    public void reshare(@Nonnull IProject project, @Nonnull IProgressMonitor monitor) {
        // Public manual re-share: not internal, and no automatic re-sharing requested.
        doReshare(project, false, false, null, monitor);
    }

    @Override
    public void updateDependencies(@Nonnull IProject project, @Nonnull Set<DependencyInfo<?>> dependencies, @Nonnull IProgressMonitor monitor) {
        // The dependency-driven path: internal, with automatic re-sharing requested and the
        // dependency infos passed on to shouldAutoReshare.
        doReshare(project, true, true, dependencies, monitor);
    }

    @Override
    public void reshareInternal(@Nonnull IProject project, @Nonnull IProgressMonitor monitor) {
        // Internal manual re-share, allowed even when the owning project is attached.
        doReshare(project, true, false, null, monitor);
    }

    @Override
    public void reshareInternal(@Nonnull final URI projectLocation, @Nonnull IProgressMonitor monitor)
            throws PersistenceException {
        // Works on a location instead of a loaded project: 100 units for the lookup and 900 for
        // the re-share itself.
        monitor = MonitorUtil.getNonNullMonitor(monitor);
        try {
            monitor.beginTask("Resharing project...", 1000);

            // Only direct attachments have a usage in the owning project's decomposition, so any
            // other location fails here.
            final ProjectUsage usage = findProjectUsage(projectLocation);

            if (usage == null) {
                throw new RuntimeException("The " + projectLocation + " project is not a direct attachment of the " + project.getName()
                        + " project. Only directly attached projects can be re-shared");
            }

            IProject reattachingProject = project.getService(IProjectUsageManager.class).getProject(usage);
            monitor.worked(100);
            // A loaded project goes through doReshare. Otherwise doUnreshare marks the usage as
            // re-shared and creates the attached project from it.
            if (reattachingProject != null) {
                
                doReshare(reattachingProject, true, false, null, new SubProgressMonitor(monitor, 900));
            } else {
                doUnreshare(projectLocation, usage, new SubProgressMonitor(monitor, 900));
            }
        } finally {
            monitor.done();
        }
    }

    /**
     * Re-shares a usage whose project isn't loaded yet: it marks the usage as manually re-shared,
     * creates the attached project, schedules its load and registers it. The events carry only the
     * location, because no project instance exists when they fire.
     */
    private void doUnreshare(final URI projectLocation, final ProjectUsage usage, @Nonnull IProgressMonitor monitor) throws PersistenceException {
        TaskExecutor.<PersistenceException>executeThrowing(new ValidatingThrowingTask<PersistenceException>() {
            @Override
            public void validate(IProgressMonitor monitor) {
                try {
                    monitor.beginTask("", 100);
                    // Rejects a usage that is already re-shared, so the attached project isn't
                    // created a second time.
                    if (usage.isReshared()) {
                        throw new RuntimeException("The " + projectLocation + " project is already re-shared");
                    }
                } finally {
                    monitor.done();
                }
            }


            @Override
            public void execute(IProgressMonitor monitor) throws PersistenceException {
                try {
                    monitor.beginTask("", 200);

                    interceptReshare(usage, false, new SubProgressMonitor(monitor, 50));

                    // Re-sharing here is always manual; the automatic flag is cleared explicitly.
                    usage.setReshared(true);
                    usage.setResharedAutomatically(false);

                    ProjectDecompositionManager pdm = (ProjectDecompositionManager) project.getService(IProjectDecompositionManager.class);
                    IAttachedProject usedProject =
                            pdm.createAttachedProject(usage, new SubProgressMonitor(monitor, 50));

                    // The load is scheduled on the primary project's update service, which is
                    // shared by this project and every project attached below it.
                    IPrimaryProject primaryProject = ProjectUtil.getPrimaryProject(project);
                    primaryProject.getService(ProjectUpdateService.class)
                            .scheduleLoad(project, usedProject, new SubProgressMonitor(monitor, 90));
                    // Registration uses the instance just created, then the usage change is passed
                    // on through updateUsages.
                    pdm.registerUsedProject(usage, usedProject);
                    ProjectDecompositionManager.updateUsages(Collections.singleton(usage), project);
                } finally {
                    monitor.done();
                }

            }

            @Override
            public void firePreEvent(IProgressMonitor monitor) {
                fireReshareEvent(ProjectShareEventType.PRE_RESHARE, null, projectLocation, monitor);
            }

            @Override
            public void firePostEvent(IProgressMonitor monitor) {
                fireReshareEvent(ProjectShareEventType.POST_RESHARE, null, projectLocation, monitor);
            }

            @Override
            public void fireFailedEvent(IProgressMonitor monitor) {
                fireReshareEvent(ProjectShareEventType.FAILED_RESHARE, null, projectLocation, monitor);
            }
        }, PersistenceException.class, new TaskConfig("Unresharing project...", 200, getListenerWeight(), 100,
                        project, 100), monitor);
    }

    /**
     * Inside the anonymous task, project means this parameter (the attached project), not the
     * owning project field. The one-element arrays carry the usage and the final automatic flag
     * from validate to execute, since local variables captured by the task must be final.
     */
    private void doReshare(final IProject project, final boolean internal, boolean autoReshare,
                           @CheckForNull final Set<DependencyInfo<?>> dependencyInfo, @CheckForNull IProgressMonitor monitor) {

        final ProjectUsage[] usage = new ProjectUsage[1];
        final boolean[] autoReshareUpdated = new boolean[] { autoReshare };
        TaskExecutor.executeUnchecked(new ValidatingTask() {
            @Override
            public void validate(IProgressMonitor monitor) {
                try {
                    monitor.beginTask("", 100);
                    requireReshareAllowed(project, internal);

                    // Not null here, because requireReshareAllowed already failed if the project
                    // had no usage.
                    usage[0] = getProjectUsage2(project);
                    if (usage[0].isReshared()) {
                        logAlreadyReshared(project, usage[0]);
                        throw new RuntimeException("The " + project + " project is already re-shared");
                    }

                    // The requested automatic flag may be changed to manual here before execute
                    // stores it on the usage.
                    autoReshareUpdated[0] = shouldAutoReshare(project, usage[0], dependencyInfo, autoReshareUpdated[0]);
                } finally {
                    monitor.done();
                }
            }

            @Override
            public void execute(IProgressMonitor monitor) {
                try {
                    monitor.beginTask("", 200);
                    interceptReshare(usage[0], autoReshareUpdated[0], new SubProgressMonitor(monitor, 100));

                    // Both flags are written together, so getResharingType reports AUTOMATIC or
                    // MANUAL from the value decided in validate.
                    usage[0].setReshared(true);
                    usage[0].setResharedAutomatically(autoReshareUpdated[0]);
                } finally {
                    monitor.done();
                }
            }

            @Override
            public void firePreEvent(IProgressMonitor monitor) {
                fireReshareEvent(ProjectShareEventType.PRE_RESHARE, project, project.getLocationURI(), monitor);
            }

            @Override
            public void firePostEvent(IProgressMonitor monitor) {
                fireReshareEvent(ProjectShareEventType.POST_RESHARE, project, project.getLocationURI(), monitor);
            }

            @Override
            public void fireFailedEvent(IProgressMonitor monitor) {
                fireReshareEvent(ProjectShareEventType.FAILED_RESHARE, project, project.getLocationURI(), monitor);
            }
        }, new TaskConfig("Resharing project...", 200, getListenerWeight(), 100), monitor);
    }

    private boolean shouldAutoReshare(IProject project, ProjectUsage usage, @CheckForNull final Set<DependencyInfo<?>> dependencyInfo,
                                      boolean reshareAutomatically) {
        // Automatic re-sharing is checked only when it is requested and the usage itself is not
        // automatic. With no configurator, or a null action, the requested value stands. Any
        // action other than ADD_AUTOMATIC or DEFAULT turns it off. For example, a manual usage for
        // which the configurator answers with another action is re-shared manually. A false
        // request always returns false.
        if (reshareAutomatically) {
            if (!usage.isAutomatic()) {
                AutomaticUsageConfigurator usageConfigurator =
                        ProjectUtil.getPrimaryProject(getProject()).getService(AutomaticUsageConfigurator.class);

                if (usageConfigurator != null) {
                    UsageOrResharingAction action = usageConfigurator.handleManualUsageAutoReshare(
                            getProject(), project, dependencyInfo != null ? dependencyInfo : Collections.<DependencyInfo<?>>emptySet());

                    if (action != null) {
                        if (action != UsageOrResharingAction.ADD_AUTOMATIC && action != UsageOrResharingAction.DEFAULT) {
                            return false;
                        }
                    }
                }
            }
        }


        return reshareAutomatically;
    }

    /**
     * Empty hook called before the usage flags change in both re-share paths; autoReshare is the
     * flag that will be stored.
     */
    protected void interceptReshare(ProjectUsage usage, boolean autoReshare, IProgressMonitor monitor) {
    }

    /**
     * Empty hook called before the reshared and automatic flags are cleared.
     */
    protected void interceptUnreshare(ProjectUsage usage, IProgressMonitor monitor) {
    }

    /**
     * Empty hook called before the automatic flag is set from the new type.
     */
    protected void interceptSetResharingType(ProjectUsage usage, ResharingType resharingType, IProgressMonitor monitor) {
    }

    /**
     * Debug-only diagnostics for a usage that is already re-shared. It records whether the usage
     * is an EMF proxy and whether getReshared lists the project. It also records whether this
     * exact usage object is in the decomposition, and which usage resolves to the same project.
     */
    private void logAlreadyReshared(IProject project, ProjectUsage usage) {
        if (logger.isDebugEnabled()) {
            String msg = "Already reshared project: " + project + // NOSONAR
                    ", location: " + project.getLocationURI() + // NOSONAR
                    ", usage: " + usage;

            StringBuilder sb = new StringBuilder(msg);
            if (usage.eIsProxy()) {
                sb.append("The provided usage is EMF proxy. ");
            }

            // getReshared can itself throw when a re-shared usage doesn't resolve, so turning on
            // debug logging can change which exception the caller sees.
            if (!getReshared().contains(project)) {
                sb.append("The project is not contained in re-shared projects list. ");
            }

            String used = "not found";
            ProjectUsage foundUsage = null;
            for (ProjectUsage projectUsage : getDecompositionProject2().getProjectUsages()) {
                if (projectUsage == usage) {
                    used = "found";
                }

                // Compares by identity; when several usages resolve to the project, the last one
                // found is reported.
                if (getUsedProject(projectUsage) == project) {
                    foundUsage = projectUsage;
                }
            }

            sb.append("The usage was ").append(used).append(" in decomposition project. ");

            sb.append("Usage in decomposition that matches the project: ").append(foundUsage);
            logger.debug(sb.toString());
        }
    }

    @Override
    public void unreshare(@Nonnull IProject project, @Nonnull IProgressMonitor monitor) {
        // Public path: attached owning projects are refused.
        doUnreshareProject(project, false, monitor);
    }

    @Override
    public void unreshareInternal(@Nonnull IProject project, @Nonnull IProgressMonitor monitor) {
        // Internal path: the attached-project check is skipped, but the project must still be a
        // directly attached, re-shared usage.
        doUnreshareProject(project, true, monitor);
    }


    private void doUnreshareProject(final IProject project, final boolean allowAttached,
                                    @CheckForNull IProgressMonitor monitor) {
        final ProjectUsage[] usage = new ProjectUsage[1];
        TaskExecutor.executeUnchecked(new ValidatingTask() {
            @Override
            public void validate(IProgressMonitor monitor) {
                try {
                    monitor.beginTask("", 100);
                    requireReshareAllowed(project, allowAttached);
                    usage[0] = getProjectUsage2(project);
                    // Un-resharing a usage that isn't re-shared fails in validate, so no state has
                    // changed when the FAILED event fires.
                    if (!usage[0].isReshared()) {
                        throw new RuntimeException("The " + project + " project is not re-shared");
                    }
                } finally {
                    monitor.done();
                }
            }


            @Override
            public void execute(IProgressMonitor monitor) {
                try {
                    monitor.beginTask("", 200);
                    interceptUnreshare(usage[0], new SubProgressMonitor(monitor, 100));
                    // The automatic flag is cleared too, so a later re-share starts from the flag
                    // decided at that time and not from an old one.
                    usage[0].setReshared(false);
                    usage[0].setResharedAutomatically(false);

                    monitor.worked(100);
                } finally {
                    monitor.done();
                }
            }


            @Override
            public void firePreEvent(IProgressMonitor monitor) {
                fireReshareEvent(ProjectShareEventType.PRE_UNRESHARE, project, project.getLocationURI(), monitor);
            }

            @Override
            public void firePostEvent(IProgressMonitor monitor) {
                fireReshareEvent(ProjectShareEventType.POST_UNRESHARE, project, project.getLocationURI(), monitor);
            }

            @Override
            public void fireFailedEvent(IProgressMonitor monitor) {
                fireReshareEvent(ProjectShareEventType.FAILED_UNRESHARE, project, project.getLocationURI(), monitor);
            }
        }, new TaskConfig("Unresharing project...", 200, getListenerWeight(), 100, project, 100), monitor);
    }

    @CheckForNull

    @Override
    public ResharingType getResharingType(@Nonnull IProject project) {
        // Gives null both for projects that aren't direct attachments and for attachments that
        // aren't re-shared, so callers can't tell these two cases apart from the result.
        ProjectUsage usage = getProjectUsage2(project);
        if (usage == null) {
            return null;
        } else if (usage.isReshared()) {
            return usage.isResharedAutomatically() ? ResharingType.AUTOMATIC : ResharingType.MANUAL;
        } else {
            return null;
        }
    }

    /**
     * Inside the task, attached is the target project while project is the owning project field.
     * The reshare check always runs with internal set, so attached owning projects may change the
     * type too.
     */
    @Override
    public void setResharingType(@Nonnull final IProject attached, @Nonnull final ResharingType resharingType,
                                 @CheckForNull IProgressMonitor monitor) throws PersistenceException {

        final ProjectUsage[] usage = new ProjectUsage[1];
        TaskExecutor.<PersistenceException>executeThrowing(new ValidatingThrowingTask<PersistenceException>() {
            @Override
            public void validate(IProgressMonitor monitor) {
                try {
                    monitor.beginTask("", 100);
                    requireReshareAllowed(attached, true);
                    final ProjectUsage projectUsage = getProjectUsage2(attached);
                    // Changing the type only applies to a usage that is already re-shared;
                    // otherwise this IllegalArgumentException aborts the task before execute.
                    if (!projectUsage.isReshared()) {
                        throw new IllegalArgumentException("Project " + attached.getLocationURI() + " is not reshared");
                    }
                    usage[0] = projectUsage;
                } finally {
                    monitor.done();
                }
            }

            @Override
            public void execute(IProgressMonitor monitor) throws PersistenceException {
                try {
                    interceptSetResharingType(usage[0], resharingType, new SubProgressMonitor(monitor, 100));

                    // Any type other than AUTOMATIC stores false, meaning manual.
                    usage[0].setResharedAutomatically(resharingType == ResharingType.AUTOMATIC);
                    monitor.worked(100);

                    // Only an attached project instance gets a new load scheduled through the
                    // primary project's update service. Other projects book the same 400 units
                    // directly, so both branches report 500 units in all.
                    if (attached instanceof IAttachedProject) {
                        IAttachedProject attachedProject = (IAttachedProject) attached;
                        IPrimaryProject primaryProject = ProjectUtil.getPrimaryProject(project);
                        primaryProject.getService(ProjectUpdateService.class)
                                .scheduleLoad(project, attachedProject, new SubProgressMonitor(monitor, 400));
                    } else {
                        monitor.worked(400);
                    }
                } finally {
                    monitor.done();
                }

            }


            @Override
            public void firePreEvent(IProgressMonitor monitor) {
                fireReshareEvent(ProjectShareEventType.PRE_SET_RESHARING_TYPE, attached, attached.getLocationURI(), monitor);
            }

            @Override
            public void firePostEvent(IProgressMonitor monitor) {
                fireReshareEvent(ProjectShareEventType.POST_SET_RESHARING_TYPE, attached, attached.getLocationURI(), monitor);
            }

            @Override
            public void fireFailedEvent(IProgressMonitor monitor) {
                fireReshareEvent(ProjectShareEventType.FAILED_SET_RESHARING_TYPE, attached, attached.getLocationURI(), monitor);
            }
        }, PersistenceException.class, new TaskConfig("Re-attaching project...", 600, getListenerWeight(), 100,
                        attached, 300), monitor);
    }

    /**
     * Never returns null: a missing decomposition service and a decomposition without a project
     * both raise ProjectConfigurationException. The local variable below hides the field, so the
     * error message uses this.project.
     */
    final Project getDecompositionProject2() {
        IDecompositionModel decomposition = project.getService(IDecompositionModel.class);
        if (decomposition == null) {
            throw new ProjectConfigurationException("Project " + project + " does not have decomposition feature");
        }

        Project project = decomposition.getDecompositionProject();
        if (project == null) {
            throw new ProjectConfigurationException("Project " + this.project + ": decomposition not available");
        }

        return project;
    }

    @CheckForNull
    protected DataSection findSection(URI uri) {
        // URIs the mapper can't resolve give null, and share callers turn that null into their
        // not-managed error.
        ResourceInfo info = project.getUriMapper()
                .getResourceInfo(uri);
        if (info != null) {
            // A resource counts as personal when its info carries a user id, and it only matches
            // sections with the same personal flag. A personal URI for section name x doesn't
            // match a non-personal section named x.
            boolean personal = info.getUserId() != null;
            for (ProjectFeature feature : getDecompositionProject2().getFeatures()) {
                // Only features whose namespace matches the resource are searched; the first
                // matching section of the first such feature is returned.
                if (!feature.getNamespace()
                        .equals(info.getNamespace())) {
                    continue;
                }

                for (Object o : feature.getAccessibleSections()) {
                    DataSection section = (DataSection) o;
                    if (section.getName()
                            .equals(info.getResourceName()) &&
                            personal == section.isPersonal()) {
                        return section;
                    }
                }
            }

            return null;
        } else {
            return null;
        }
    }

    private void requireReshareAllowed(@CheckForNull IProject project, boolean internal) {
        // A null project is rejected before checkReshareAllowed, which would otherwise fail on the
        // usage lookup.
        if (project == null) {
            throw new IllegalArgumentException("Project can not be null");
        }

        final String error = checkReshareAllowed(project, internal);
        if (error != null) {
            throw new RuntimeException(error);
        }
    }

    @CheckForNull
    private String checkReshareAllowed(IProject project, boolean internal) {
        // The attached check applies to the owning project, not to the project being re-shared.
        if (this.project instanceof IAttachedProject && !internal) {
            return "Can not modify sharing of attached project";
        }

        ProjectUsage projectUsage = getProjectUsage2(project);
        if (projectUsage == null) {
            // Debug logging runs before the error is returned, to record whether the decomposition
            // holds a usage that the usage manager didn't map.
            logMissingUsage(project);
            return "The " + project.getName() + " project is not a direct attachment of the " + this.project.getName() + " project. Only directly attached projects can be re-shared";
        }

        return null;
    }

    private void logMissingUsage(IProject usedProject) {
        // Only with debug logging: it scans the decomposition usages for one whose resolved URI
        // matches the used project's location or its loaded-from URI. It logs the first match, so
        // a mismatch between the usage manager and the decomposition shows up in the log.
        if (logger.isDebugEnabled()) {

            IAttachedProjectResolver resolver = project.getService(IAttachedProjectResolver.class);
            IDecompositionModel decomposition = project.getService(IDecompositionModel.class);
            Project decompositionProject = decomposition.getDecompositionProject();
            for (ProjectUsage usage : decompositionProject.getProjectUsages()) {
                URI resolved = resolver.getProjectURI(usage);
                if (resolved.equals(usedProject.getLocationURI()) ||
                        resolved.equals(((IProjectInternal)usedProject).getLoadedFrom())) {

                    logger.debug("Usage was not found in IProjectUsageManager during (un)re-share operation. But such usage was found in project decomposition. " +
                            "Used project: " + usedProject +
                            ", used project URI: " + usedProject.getLocationURI() +
                            ", using project: " + project +
                            ", using project URI: " + project.getLocationURI() +
                            ", project usage: " + usage +
                            ", is usage proxy: " + usage.eIsProxy() +
                            ", is reshared: " + usage.isReshared());
                    return;
                }
            }
        }
    }

    @CheckForNull
    private IProject getUsedProject(ProjectUsage projectUsage) {
        // Resolves a usage to its loaded project through the usage manager; getReshared and the
        // debug logging rely on this lookup.
        IProjectUsageManager usageManager = project.getService(IProjectUsageManager.class);
        return usageManager.getProject(projectUsage);
    }


    @CheckForNull
    protected ProjectUsage getProjectUsage2(IProject project) {
        // Every re-share operation finds its usage here through the usage manager, so overriding
        // this method changes which usage they all act on.
        IProjectUsageManager usageManager = this.project.getService(IProjectUsageManager.class);
        return usageManager.getProjectUsage(project);
    }


    @Override
    public boolean canModifyResharing(@Nonnull URI projectLocation) {
        // Stricter than the project-based check: the owning project must be a primary project, and
        // no internal bypass exists.
        return checkResharingAllowed(projectLocation) == null;
    }

    @Override
    public void reshare(@Nonnull URI projectLocation, @CheckForNull IProgressMonitor monitor) {
        if (monitor == null) {
            monitor = new NullProgressMonitor();
        }
		// The location must resolve to a loaded project; the call then goes through the public,
		// manual reshare(IProject) path.
		final IProject reattachingProject = resolveProject(projectLocation);
		if (reattachingProject == null) {
			throw new IllegalArgumentException("Attached project not found for given URI " + projectLocation);
		}
		
        reshare(reattachingProject, monitor);
    }

    @CheckForNull
    protected IProject resolveProject(URI projectLocation) {
    	// Returns the loaded project for the usage found at the location, or null when there is no
    	// usage.
    	IProject loadedProject = findAttachedProject(projectLocation);
		if (loadedProject == null) {
			ProjectUsage usage = findProjectUsage(projectLocation);
			loadedProject = project.getService(IProjectUsageManager.class).getProject(usage);
		}
		return loadedProject;
	}

    @Override
    public void unreshare(@Nonnull URI projectLocation, @Nonnull IProgressMonitor monitor) {
    	// Like reshare(URI), a location without a loaded project is rejected before any event
    	// fires.
    	IProject loadedProject = resolveProject( projectLocation);
    	if (loadedProject == null) {
    		throw new IllegalArgumentException("Attached project not found for given URI " + projectLocation);
    	}
        unreshare(loadedProject, monitor);
    }

    @CheckForNull
    private String checkResharingAllowed(URI uri) {
        // Any project that isn't primary is treated as attached here, which differs from
        // checkReshareAllowed's IAttachedProject test.
        if (!(project instanceof IPrimaryProject)) {
            return "Can not modify sharing of attached project";
        }

        ProjectUsage projectUsage = findProjectUsage(uri);
        if (projectUsage == null) {
            return "Project with URI " + uri + " is not a direct attachment of project " + project + ". Only directly attached projects can be re-shared";
        }

        return null;
    }

    @CheckForNull
    private ProjectUsage findProjectUsage(URI uri) {
        // Location lookups go through the decomposition manager's findProjectUsageCompat, so the
        // manager service must be a ProjectDecompositionManager.
        ProjectDecompositionManager pdm = (ProjectDecompositionManager) project.getService(IProjectDecompositionManager.class);
        return pdm.findProjectUsageCompat(uri);
    }

    @CheckForNull
    private IProject findAttachedProject(URI uri) {
        ProjectUsage usage = findProjectUsage(uri);
        // No usage means no attached project; the usage manager is asked only when a usage exists.
        if (usage == null) {
            return null;
        }

        return project.getService(IProjectUsageManager.class).getProject(usage);
    }

    protected void fireReshareEvent(@CheckForNull ProjectShareEventType type, @CheckForNull IProject reattachingProject,
                                    @CheckForNull URI reattachedProjectLocation, @CheckForNull IProgressMonitor monitor) {
        // Every re-share event names the owning project as its source. reattachingProject may be
        // null, as in doUnreshare, where only the location is known.
        ProjectReshareEventImpl event =
                new ProjectReshareEventImpl(project, type, reattachingProject, reattachedProjectLocation);
        listeners.fireEvent(event, monitor);
    }

    protected void fireResourceShareEvent(@CheckForNull ProjectShareEventType type, @CheckForNull URI resourceUri,
                                          @CheckForNull Map<String, String> sharedAccess, @CheckForNull IProgressMonitor monitor) {
        // Resource events carry the option map as given, which can be the caller's own map in
        // updateShare.
        ProjectResourceShareEventImpl event = new ProjectResourceShareEventImpl(project, type, resourceUri, sharedAccess);
        listeners.fireEvent(event, monitor);
    }

    public int getListenerWeight() {
        // 100 units per registered listener: three listeners give 300, and with none every event
        // step takes 0 units. The ProjectShareListener2 service isn't counted.
        return listeners.getListenerCount() * 100;
    }

    @Override
    public void addListener(@Nonnull ProjectShareListener listener) {
        // Adding or removing a listener changes the weight used by operations that start
        // afterwards.
        listeners.addListener(listener);
    }

    @Override
    public void removeListener(@Nonnull ProjectShareListener listener) {
        listeners.removeListener(listener);
    }

    @Override
    public List<ProjectShareListener> getListeners() {
        return listeners.getListeners();
    }
}
