/*
 * Tracks whether an attached project may be edited and reports each change of that state to the
 * access mode controller. Construction registers this object on the service bus and the project,
 * seeds the state from whether the project is new, and records the using projects whose usage
 * makes them editable. After that, bus events for registered or unregistered using projects,
 * access mode changes of those projects, edits to their ProjectUsage objects and post-save events
 * keep the readOnlyProjects set and the readOnly flag in step. Every change of the flag goes
 * through setReadOnly, which notifies the controller only when the value really changes.
 */
package com.quadalin.ci.persistence.internal;

import com.quadalin.ci.metamodel.project.ProjectUsage;
import com.quadalin.ci.persistence.IAttachedProject;
import com.quadalin.ci.persistence.IPrimaryProject;
import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.ProjectEvent;
import com.quadalin.ci.persistence.ProjectEventType;
import com.quadalin.ci.persistence.ProjectListener;
import com.quadalin.ci.persistence.decomposition.IProjectDecompositionManager;
import com.quadalin.ci.persistence.spi.IProjectAccessModeContributor;
import com.quadalin.ci.persistence.spi.IProjectAccessModeController;
import com.quadalin.ci.persistence.spi.IProjectInternal;
import com.quadalin.ci.persistence.spi.ServiceBusEvent;
import com.quadalin.ci.persistence.spi.ServiceBusSupport;
import com.quadalin.ci.persistence.spi.ServiceEventListener;
import com.quadalin.ci.persistence.spi.ServiceEventType;
import com.quadalin.ci.persistence.spi.decomposition.IProjectUsageManager;
import com.quadalin.ci.persistence.spi.decomposition.IReverseProjectUsageManager;
import com.quadalin.ci.persistence.spi.decomposition.ProjectUsageNotificationValue;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.Set;

import org.apache.log4j.Logger;
import org.eclipse.emf.common.notify.Adapter;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.impl.AdapterImpl;
import org.eclipse.emf.common.util.EList;

/**
 * Checks Access Mode for Attached Projects and notifies if required.
 */
public class AttachedProjectAccessMode extends AdapterImpl implements IProjectAccessModeContributor, ProjectListener, ServiceEventListener  {

    private static final Logger log = Logger.getLogger(AttachedProjectAccessMode.class);
	
	private final IAttachedProject attachedProject;
	private final ServiceBusSupport serviceBus;
	private final IProjectAccessModeController accessModeController;
	/**
	 * One shared inner listener serves both the service buses of using projects and the adapter
	 * lists of their ProjectUsage objects, so one contains check per list is enough to avoid
	 * duplicates.
	 */
	private final UsageAdapter usageListener;
	
	/**
	 * Holds the using projects that isEditable accepted; adding one always leaves the flag false.
	 */
	private final Set<IProject> readOnlyProjects;
	/**
	 * Starts true, so for a project that is not new the first setReadOnly call in initialize
	 * changes nothing and sends no notification.
	 */
	private boolean readOnly = true;
	
	public AttachedProjectAccessMode(IAttachedProject accessor, ServiceBusSupport serviceBus, 
			IProjectAccessModeController accessModeController) {
		
		this.attachedProject = accessor;
		this.serviceBus = serviceBus;
		this.accessModeController = accessModeController;
		
		this.usageListener = new UsageAdapter();
		this.readOnlyProjects = new HashSet<IProject>();
		
		// initialize runs inside the constructor, so this instance is already registered as a
		// listener before the constructor returns.
		this.initialize();
	}
	
    @Override
    public boolean isReadOnly() {
        return readOnly;
    }
    
    /**
     * Notifies the controller only on a real change, so repeated calls with the same value send
     * nothing.
     */
    private final void setReadOnly(boolean readOnly) {
        if (readOnly != this.readOnly) {
            this.readOnly = readOnly;
            this.accessModeController.notifyChanged(this);         
        }
    }
	    
    @Override
    public String getReason() {
        return "The project is attached in read-only mode.";
    }
    
	private void initialize() {
	    serviceBus.addListener(this);
	    attachedProject.addProjectListener(this);

        // A new project starts writable; any other project stays read-only until an editable using
        // project is found below.
        setReadOnly((!attachedProject.isNew()));
	    
	    IReverseProjectUsageManager reverseProjectUsageManager = attachedProject.getService(IReverseProjectUsageManager.class);
	    Set<IProject> usedBy = reverseProjectUsageManager.getUsedBy();
	    
	    for (IProject using : usedBy) {
	        // A using project for which the usage manager returns null gets no listeners and never
	        // counts as editable.
	        ProjectUsage usage = using.getService(IProjectUsageManager.class).getProjectUsage(attachedProject);

	        if(usage != null) {
	            registerUsage(using, usage);  
	            
	            if (isEditable(using, usage)) {
		            addReadOnlyProject(using);
	            }
	        }
	    }
	}

	
	private void registerUsage(IProject project, ProjectUsage usage) {
	    
	    // The attached project itself is never watched; only other using projects get listeners.
	    if(project != attachedProject) {
	        // listen project events
	        IProjectInternal projectInternal = (IProjectInternal) project;
	        // The contains checks keep a usage registered twice from getting two copies of the
	        // same listener.
	        if (!projectInternal.getServiceBusSupport().getServiceEventListener().contains(usageListener)) {
	            projectInternal.getServiceBusSupport().addListener(usageListener);
	        }

	        // listen change in ProjectUsage
	        EList<Adapter> eAdapters = usage.eAdapters();
	        if (!eAdapters.contains(this.usageListener)) {
	            eAdapters.add(this.usageListener);
	        }
	    }
	}

    private void unregisterUsage(IProject project, ProjectUsage usage) {
        
        // Mirrors registerUsage, so the same self check decides which listeners exist to be
        // removed.
        if(project != attachedProject) {
            // don't listen project events anymore
            IProjectInternal projectInternal = (IProjectInternal) project;
            if (projectInternal.getServiceBusSupport().getServiceEventListener().contains(usageListener)) {
                projectInternal.getServiceBusSupport().removeListener(usageListener);
            }

            // don't listen change in ProjectUsage 
             EList<Adapter> eAdapters = usage.eAdapters();
            if (eAdapters.contains(usageListener)) {
                eAdapters.remove(this.usageListener);
            }
        }
    }
	
	/** <b>ServiceEventListener implementation.</b>
	 * Registers or removes listeners on ProjectUsage objects when using
	 * projects are registered or unregistered.
	 * @see com.quadalin.ci.persistence.spi.ServiceEventListener#notify(com.quadalin.ci.persistence.spi.ServiceBusEvent)
	 */
	@Override
	public void notify(ServiceBusEvent event) {
		if (event.getSource() instanceof IReverseProjectUsageManager) {
			ServiceEventType eventType = event.getEventType();
			
			// A using project was unregistered.
			if (eventType.equals(IReverseProjectUsageManager.USING_PROJECT_UNREGISTERED_EVENT_TYPE)){
				Object data = event.getData();
				if (data instanceof ProjectUsageNotificationValue) {
					ProjectUsageNotificationValue notificationData = (ProjectUsageNotificationValue) data;
				
					this.unregisterUsage(notificationData.getProject(), notificationData.getUsage());
                    if (readOnlyProjects.contains(notificationData.getProject())) {
                        removeReadOnlyProject(notificationData.getProject());
                    }
				}
			}
			
			// A using project was registered.
			if (eventType.equals(IReverseProjectUsageManager.USING_PROJECT_REGISTERED_EVENT_TYPE)){
				// On register the project is watched and, if isEditable accepts it, joins the set
				// and makes the project writable.
				ProjectUsageNotificationValue notificationData = (ProjectUsageNotificationValue) event.getData();
				this.registerUsage(notificationData.getProject(), notificationData.getUsage());
				
                if (isEditable(notificationData.getProject(), notificationData.getUsage())) {
                    addReadOnlyProject(notificationData.getProject());
                }
			}
		}
	}
	
	@Override
	public void notify(ProjectEvent event) {
	    // Runs only after a save while writable; the flag goes back to read-only when no writable
	    // dependents remain, without looking at readOnlyProjects.
	    if (event.getEventType() == ProjectEventType.POST_SAVE && !isReadOnly()) {
	        setReadOnly(!hasWritableDependents(attachedProject));
	    }
	}
	
	/** ProjectUsage state change listener.
	 */
	private class UsageAdapter extends AdapterImpl implements ServiceEventListener  {

        /** <b>Access mode change listener</b>
	     * @see com.quadalin.ci.persistence.spi.ServiceEventListener#notify(com.quadalin.ci.persistence.spi.ServiceBusEvent)
	     */
	    @Override
        public void notify(ServiceBusEvent event) {
	        // The source of an access mode event is the controller of a watched using project,
	        // which yields that project and its usage of the attached project.
	        if (event.getSource() instanceof IProjectAccessModeController) {
	            IProjectAccessModeController accessMode = (IProjectAccessModeController) event.getSource();
	            IProject usingProject = accessMode.getProject();
	            ProjectUsage projectUsage = usingProject.getService(IProjectUsageManager.class).getProjectUsage(attachedProject);
	            
	            if(event.getEventType().equals(IProjectAccessModeController.PROJECT_ACCESS_MODE_CHANGED_EVENT_TYPE)) {
	                // The two checks move a project out of the set when it stops being editable
	                // and into it when it becomes editable; if membership already matches, nothing
	                // happens.
	                if (readOnlyProjects.contains(usingProject) && !isEditable(usingProject, projectUsage)) {
	                    removeReadOnlyProject(usingProject);
	                }
	                
	               if (!readOnlyProjects.contains(usingProject) && isEditable(usingProject, projectUsage)) {
	                   addReadOnlyProject(usingProject);
	               }
	            }
	        }
	    }
	    
	    /** <b>ProjectUsage notification listener</b>
	     * @see org.eclipse.emf.common.notify.impl.AdapterImpl#notifyChanged(org.eclipse.emf.common.notify.Notification)
	     */
	    @Override
        public void notifyChanged(Notification notification) {
	        // ProjectUsage was changed.
	        if (notification.getNotifier() instanceof ProjectUsage) {
	            
	            ProjectUsage usage = (ProjectUsage)notification.getNotifier();
	            IReverseProjectUsageManager reverseProjectUsageManager = attachedProject.getService(IReverseProjectUsageManager.class);
	            // The using project is found through the reverse usage manager from the changed
	            // usage object.
	            IProject usingProject = reverseProjectUsageManager.getUsedBy(usage);
	            // Only changes with ProjectUsage feature ID 3 or 1 lead to a new check; other
	            // feature changes are ignored.
	            int featureID = notification.getFeatureID(ProjectUsage.class);
	            if (3 == featureID ||
	                    1 == featureID) {
	            
	                if (readOnlyProjects.contains(usingProject) && !isEditable(usingProject, usage)) {
	                    removeReadOnlyProject(usingProject);
	                }
	                
	               if (!readOnlyProjects.contains(usingProject) && isEditable(usingProject, usage)) {
	                   addReadOnlyProject(usingProject);
	               }
	            }
	        }
	    }
	}
	
	/**
	 * Any editable using project makes the attached project writable, whatever the other members
	 * of the set are.
	 */
	private void addReadOnlyProject(IProject project) {
	    readOnlyProjects.add(project);
	    if (isReadOnly()) {
	        setReadOnly(false);
	    }
	}
	
	private void removeReadOnlyProject(IProject project) {
	    readOnlyProjects.remove(project);
	    if (!isReadOnly()) {
	        // Example: the set holds only A, A is removed, the project is not new and
	        // hasWritableDependents returns false, so the flag becomes true and the controller is
	        // notified.
	        setReadOnly(!attachedProject.isNew() && !hasWritableDependents(attachedProject));
	    }
	}
	
	/**
	 * Example: a writable primary project with a usage that is not read-only is editable; a
	 * writable attached project with the same usage is editable only if the usage is reshared.
	 */
	private static boolean isEditable(IProject project, ProjectUsage usage) {
        if (!project.isReadOnly() && !usage.isReadonly() &&
                (project instanceof IPrimaryProject || usage.isReshared())) {
            return true;
        }
        return false;
	}
	
	
    /**
     * Breadth-first walk from the given attached project over its attaching projects, following
     * writable usages through attached projects that are not read-only, until it reaches a project
     * that is not attached.
     */
    private static boolean hasWritableDependents(IAttachedProject accessor) {

        long startt = System.currentTimeMillis();
        
        try {
            // Without a primary project, or with a read-only one, the result is false at once.
            if (accessor.getPrimaryProject() != null && !accessor.getPrimaryProject().isReadOnly()) {
                Set<IAttachedProject> traversedAttached = new HashSet<IAttachedProject>();
               
                LinkedList<IAttachedProject> toTraverse = new LinkedList<IAttachedProject>();
                toTraverse.add(accessor);
                while(!toTraverse.isEmpty()) {
                    IAttachedProject reusedAttachedProject = toTraverse.remove();
                    // Recording visited projects keeps cycles of attached projects from being
                    // walked forever.
                    traversedAttached.add(reusedAttachedProject);
                    
                    Set<IProject> attachingProjectSet = reusedAttachedProject.getService(IProjectDecompositionManager.class).getAttachingProjectSet();
                    for (final IProject usingProject : attachingProjectSet) {
                            ProjectUsage projectUsage = usingProject.getService(IProjectUsageManager.class).getProjectUsage(reusedAttachedProject);
                            if (projectUsage != null && !projectUsage.isReadonly()) {
                                if (usingProject instanceof IAttachedProject) {
                                    IAttachedProject attached = (IAttachedProject)usingProject;
                                    if (!traversedAttached.contains(attached) && !attached.isReadOnly()) {
                                        toTraverse.add(attached); // for each, traverse attached projects
                                    }
                                } else {
                                    // The first project reached that is not attached and has a
                                    // writable usage ends the walk with true.
                                    return true; // non-attached using project with writable usage
                                }
                            }
                    }
                }
            }
            return false;
        } finally {
            
            // The finally block logs the elapsed time on both the true and false return paths.
            long endt = System.currentTimeMillis();
            long timeTaken = endt - startt; 
            log.debug("Calculating project accees mode time: " + timeTaken + "ms");
        }
    }
    
}
