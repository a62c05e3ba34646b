/*
 * Decides whether an attached project may be edited and reports each change of that decision to
 * the access mode controller. It listens on the attached project's service bus for using projects
 * being registered or unregistered, and on the attached project for saves. Through an inner
 * listener it also watches each using project's bus and its ProjectUsage objects. Using projects
 * whose usage is writable are kept in a set: adding one makes the project writable at once, while
 * removing one or saving recomputes the mode by searching the chain of attaching projects.
 */
package com.quadalin.ci.persistence.local.internal;

import com.quadalin.ci.metamodel.local.project.ProjectUsage;
import com.quadalin.ci.persistence.IAttachedProject;
import com.quadalin.ci.persistence.IPrimaryProject;
import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.ProjectEvent;
import com.quadalin.ci.persistence.ProjectEventType;
import com.quadalin.ci.persistence.ProjectListener;
import com.quadalin.ci.persistence.local.spi.IProjectAccessModeContributor;
import com.quadalin.ci.persistence.local.spi.IProjectAccessModeController;
import com.quadalin.ci.persistence.local.spi.IProjectInternal;
import com.quadalin.ci.persistence.local.spi.decomposition.IReverseProjectUsageManager;
import com.quadalin.ci.persistence.local.spi.decomposition.ProjectUsageNotificationValue;
import com.quadalin.ci.persistence.local.spi.events.ServiceBusEvent;
import com.quadalin.ci.persistence.local.spi.events.ServiceBusSupport;
import com.quadalin.ci.persistence.local.spi.events.ServiceEventListener;
import com.quadalin.ci.persistence.local.spi.events.ServiceEventType;
import com.quadalin.ci.persistence.local.util.LocalProjectUtil;
import com.quadalin.ci.persistence.spi.decomposition.IProjectDecompositionManager;
import com.quadalin.ci.persistence.spi.decomposition.IProjectUsageManager;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.Set;

import org.apache.log4j.Logger;
import org.eclipse.emf.common.notify.Adapter;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.impl.AdapterImpl;
import org.eclipse.emf.common.util.EList;

/**
 * This class determines which project access mode should be used and
 * notifies corresponding listeners when project access mode is changed.
 */
public class ProjectAccessModeTracker extends AdapterImpl implements IProjectAccessModeContributor, ProjectListener, ServiceEventListener {

    private static final Logger LOG = Logger.getLogger(ProjectAccessModeTracker.class);

    private final IAttachedProject attachedProject;
    private final ServiceBusSupport serviceBus;
    private final IProjectAccessModeController accessModeController;
    private final UsageChangeListener usageListener;
    
    /**
     * Holds the using projects whose usage currently passes isWritableUsage; adding an entry makes
     * the tracker writable.
     */
    private final Set<IProject> readOnlyProjects;
    /**
     * Starts true, so the first setReadOnly call in initialize fires a notification only for a new
     * project.
     */
    private boolean readOnly = true;

    /** 
     * Creates instance of this class and initializes it.
     * 
     * @param attachedProject
     *            Project for which access mode is tracked.
     * @param serviceBus
     *            Service bus this tracker listens to.
     * @param accessModeController
     *            {@link IProjectAccessModeController} which tracks current project access mode and notifies {@link IProjectAccessModeController#PROJECT_ACCESS_MODE_CHANGED_EVENT_TYPE} listeners about changes.
     */
    public ProjectAccessModeTracker(IAttachedProject attachedProject, ServiceBusSupport serviceBus, IProjectAccessModeController accessModeController) {
        this.attachedProject = attachedProject;
        this.serviceBus = serviceBus;
        this.accessModeController = accessModeController;
        this.usageListener = new UsageChangeListener();
        this.readOnlyProjects = new HashSet<IProject>();
        // initialize registers this tracker as a listener, so every field must be assigned before
        // it runs.
        initialize();
    }
    
    @Override
    public boolean isReadOnly() {
        return readOnly;
    }
    
    private void setReadOnly(boolean readOnly) {
        // Notifies the controller only on an actual change, so repeated calls with the same value
        // stay silent.
        if (readOnly != this.readOnly) {
            this.readOnly = readOnly;
            accessModeController.notifyChanged(this);
        }
    }
    
    @Override
    public String getReason() {
        // The same text is returned whatever made the project read-only.
        return "The project is attached in read-only mode.";
    }
    
    private void initialize(){
        serviceBus.addListener(this);
        attachedProject.addProjectListener(this);
        // A new project starts writable; an existing one starts read-only until a writable usage
        // is found below.
        setReadOnly(!attachedProject.isNew());
        IReverseProjectUsageManager reverseUsageManager = attachedProject.getService(IReverseProjectUsageManager.class);
        // Seeds the state from projects that already use the attached project; a user with no
        // usage object for it gets no listener and cannot make it writable.
        Set<IProject> usedBy = (Set<IProject>) reverseUsageManager.getUsedBy(); 
        for (IProject usedByProject : usedBy) {
            IProjectUsageManager projectUsageManager = usedByProject.getService(IProjectUsageManager.class);
            ProjectUsage usage = (ProjectUsage)projectUsageManager.getProjectUsage(attachedProject);
            if (usage != null) {
                addUsageListener(usedByProject, usage);
                if (isWritableUsage(usedByProject, usage)) {
                    addReadOnlyProject(usedByProject);
                }
            }
        }
    }
    
    private void addUsageListener(IProject usedByProject, ProjectUsage usage) {
        // The attached project using itself is skipped, so the inner listener never watches the
        // attached project's own bus or usage.
        if (usedByProject != attachedProject) {
            // The contains checks keep the listener from being registered twice on the same bus or
            // usage when a project is reported more than once.
            if (((IProjectInternal)usedByProject).getServiceBusSupport().getServiceEventListener().contains(usageListener) == false) {
                ((IProjectInternal)usedByProject).getServiceBusSupport().addListener(usageListener);
            }
            EList<Adapter> adapters = usage.eAdapters();
            if (adapters.contains(usageListener) == false) {
                adapters.add(usageListener);
            }
        }
    }
    
    private void removeUsageListener(IProject usedByProject, ProjectUsage usage) {
        if (usedByProject != attachedProject) {
            // Mirror of addUsageListener: the inner listener is detached only where it is present.
            if (((IProjectInternal)usedByProject).getServiceBusSupport().getServiceEventListener().contains(usageListener) == true) {
                ((IProjectInternal)usedByProject).getServiceBusSupport().removeListener(usageListener);
            }
            EList<Adapter> adapters = usage.eAdapters();
            if (adapters.contains(usageListener) == true) {
                adapters.remove(usageListener);
            }
        }
    }

    @Override
    public void notify(ServiceBusEvent event) {
        Object origin = event.getSource();
        // Only registration changes from the reverse usage manager are handled; other bus events
        // are ignored.
        if (origin instanceof IReverseProjectUsageManager) {
            ServiceEventType eventType = event.getEventType();
            if (eventType.equals(IReverseProjectUsageManager.USING_PROJECT_UNREGISTERED_EVENT_TYPE)) {
                final Object data = event.getData();
                // Unregistration drops the listeners and, if the using project was counted as
                // writable, removes it, which may turn the project read-only again.
                if (data instanceof ProjectUsageNotificationValue) {
                    final ProjectUsageNotificationValue value = (ProjectUsageNotificationValue) data;
                    removeUsageListener(value.getProject(), value.getUsage());
                    if (readOnlyProjects.contains(value.getProject())) {
                        removeReadOnlyProject(value.getProject());
                    }
                }
            }
            if (eventType.equals(IReverseProjectUsageManager.USING_PROJECT_REGISTERED_EVENT_TYPE)) {
                final ProjectUsageNotificationValue value = (ProjectUsageNotificationValue) event.getData();
                addUsageListener(value.getProject(), value.getUsage());
                // A newly registered user with a writable usage makes the attached project
                // writable immediately.
                if (isWritableUsage(value.getProject(), value.getUsage())) {
                    addReadOnlyProject(value.getProject());
                }
            }
        }
    }

    @Override
    public void notify(ProjectEvent event) {
        // After a save only a writable project is re-checked, so a save can turn the project
        // read-only but never writable; for example, once no chain of writable manual usages
        // reaches a non-attached user, the search returns false.
        if (event.getEventType() == ProjectEventType.POST_SAVE) {
            if (isReadOnly() == false) {
                setReadOnly(!hasWritableUsers(attachedProject));
            }
        }
    }
    
    
    /**
     * Serves two roles: a service bus listener on each using project, reacting to that project's
     * access mode changes, and an EMF adapter on each ProjectUsage, reacting to changes of the
     * usage itself. Both paths re-run isWritableUsage and move the using project into or out of
     * the set.
     */
    private class UsageChangeListener extends AdapterImpl implements ServiceEventListener {
        @Override
        public void notify(ServiceBusEvent event) {
            Object origin = event.getSource();
            if (origin instanceof IProjectAccessModeController) {
                // The controller's project is the using project; its usage of the attached project
                // is looked up again so the check sees current values.
                IProject usedByProject = ((IProjectAccessModeController)origin).getProject();
                IProjectUsageManager usageManager = usedByProject.getService(IProjectUsageManager.class);
                ProjectUsage usage = (ProjectUsage)usageManager.getProjectUsage(attachedProject);
                if (event.getEventType().equals(IProjectAccessModeController.PROJECT_ACCESS_MODE_CHANGED_EVENT_TYPE)) {
                    // The two checks exclude each other: a project removed here fails the
                    // writability test of the second check, so each event changes the set at most
                    // once.
                    if (readOnlyProjects.contains(usedByProject) && (isWritableUsage(usedByProject, usage) == false)) {
                        removeReadOnlyProject(usedByProject);
                    }
                    if ((readOnlyProjects.contains(usedByProject) == false) && isWritableUsage(usedByProject, usage)) {
                        addReadOnlyProject(usedByProject);
                    }
                }
            }
        }
        @Override
        public void notifyChanged(Notification msg) {
            if (msg.getNotifier() instanceof ProjectUsage) {
                ProjectUsage usage = (ProjectUsage)msg.getNotifier();
                // Maps the changed usage back to its using project through the attached project's
                // reverse usage manager.
                IProject usedByProject = attachedProject.getService(IReverseProjectUsageManager.class).getUsedBy(usage);
                int featureID = msg.getFeatureID(ProjectUsage.class);
                // features of the usage that affect whether the attached project is writable
                if ((3 == featureID) || 
                    (1 == featureID) || 
                    (15 ==  featureID) || 
                    (17 ==  featureID)) {
                    if (readOnlyProjects.contains(usedByProject) && (isWritableUsage(usedByProject, usage) == false)) {
                        removeReadOnlyProject(usedByProject);
                    }
                    if ((readOnlyProjects.contains(usedByProject) == false) && isWritableUsage(usedByProject, usage)) {
                        addReadOnlyProject(usedByProject);
                    }
                }
            }
        }
    }
    
    private void addReadOnlyProject(IProject project) {
        this.readOnlyProjects.add(project);
        // One writable user is enough, so the project turns writable without a full search.
        if (isReadOnly()) {
            setReadOnly(false);
        }
    }
    
    private void removeReadOnlyProject(IProject project) {
        this.readOnlyProjects.remove(project);
        if (isReadOnly() == false) {
            // Removing one user does not decide the mode by itself: a new project stays writable,
            // otherwise the full search decides, since other writable paths may remain.
            setReadOnly(!attachedProject.isNew() && !hasWritableUsers(attachedProject));
        }
    }
    
    private static boolean isWritableUsage(IProject using, ProjectUsage usage) {
        // The following conditions must be matched to have the attached 
        // project mutable:
        //  - parent must allow modifications
        //  - attached project must be marked as mutable
        //  - attaching project must allow modifications
        //  - usage must be manual
        //  - parent is primary project or resharing is in effect
        if ((using.isReadOnly() == false) && 
            (usage.isReadonly() == false) && 
            LocalProjectUtil.isProjectUsageManual(using, usage) && 
            ((using instanceof IPrimaryProject) || usage.isReshared())) {
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * Breadth-first search upward from the attached project through attaching projects reached by
     * non-read-only manual usages. An attached project on the way is queued only if it is writable
     * and unvisited; reaching any user that is not an attached project returns true. Example: A is
     * used by writable attached B, and B by primary P with a manual writable usage; the queue [A]
     * yields B, the queue [B] reaches P, so the result is true.
     */
    private static boolean hasWritableUsers(IAttachedProject attached) {
        long time = System.currentTimeMillis();
        try {
            // Without a primary project, or with a read-only one, no chain can end in a writable
            // user.
            if (attached.getPrimaryProject() == null || attached.getPrimaryProject().isReadOnly()) {
                return false;
            } else {
                Set<IAttachedProject> visited = new HashSet<IAttachedProject>();
                LinkedList<IAttachedProject> pending = new LinkedList<IAttachedProject>();
                pending.add(attached);
    
                while (pending.isEmpty() == false) {
                    IAttachedProject projectToSearch = pending.remove();
                    // Marking each project visited as it is taken from the queue stops cycles
                    // among attached projects from looping forever.
                    visited.add(projectToSearch);
                    IProjectDecompositionManager decompositionManager = (IProjectDecompositionManager) projectToSearch.getService(IProjectDecompositionManager.class);
                    Set<IProject> usingProjects = (Set<IProject>) (Set) decompositionManager.getAttachingProjectSet();
    
                    for (IProject currentProject : usingProjects) {
                        ProjectUsage usage = (ProjectUsage) currentProject.getService(IProjectUsageManager.class).getProjectUsage(projectToSearch);
                        if (usage != null && (usage.isReadonly() == false) && LocalProjectUtil.isProjectUsageManual(currentProject, usage)) {
                            if (currentProject instanceof IAttachedProject) {
                                IAttachedProject attachingProject = (IAttachedProject) currentProject;
                                if ((visited.contains(attachingProject) == false) && (attachingProject.isReadOnly() == false)) {
                                    pending.add(attachingProject);
                                }
                            } else {
                                return true;
                            }
                        }
                    }
                }
                return false;
            }
        } finally {
            // Runs on every exit, including the early returns, so each search's duration is logged
            // at debug level.
            long duration = System.currentTimeMillis() - time;
            LOG.debug("Calculating project accees mode time: " + duration + "ms");
        }
    }
    
}
