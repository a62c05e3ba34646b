package com.quadalin.ci.persistence.spi.decomposition;

import com.quadalin.ci.metamodel.project.ProjectUsage;
import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.services.IProjectService;
import com.quadalin.ci.persistence.spi.ServiceEventType;
import com.quadalin.ci.persistence.spi.ServiceEventTypeImpl;

import java.util.Set;

/**
 * Manager tracking reverse project relations used projects have to know
 * about projects using them, so they can prevent their unloading.
 */
public interface IReverseProjectUsageManager extends IProjectService {

	/**
	 * Mirrors IProjectUsageManager's used-project event types, seen from the used project's side.
	 * The owning service type given here keeps these separate from that interface's types.
	 */
	public ServiceEventType USING_PROJECT_UNREGISTERED_EVENT_TYPE = new ServiceEventTypeImpl("USING_PROJECT_UNREGISTERED",
    		IReverseProjectUsageManager.class);
    
	/**
	 * Counterpart of USING_PROJECT_UNREGISTERED_EVENT_TYPE. Registering and unregistering a
	 * reverse usage through this manager is the change these event types describe on the used
	 * project.
	 */
	public ServiceEventType USING_PROJECT_REGISTERED_EVENT_TYPE   = new ServiceEventTypeImpl("USING_PROJECT_REGISTERED",
    		IReverseProjectUsageManager.class);
	
    /**
     * Get projects received for this manager's owner project
     * 
     * @return such projects
     */
    public Set<IProject> getUsedBy();

    /**
     * Get all usages projects received for this manager's owner project
     * 
     * @return such projects
     */
    public Set<ProjectUsage> getUsedByUsages();
    
    /**
     * Returns a project, having a project usage which used to load 'this' project,
     * managed by a IProjectUsageManager of the project from which 'this' project
     * is loaded.
     * 
     * @param usage the ProjectUsages, not cached in 'this' IProject
     * 
     * @return the project having a project usage, whose resolved instance is
     *         'this' project, or <code>null</code> if no such project can be found
     */
    public IProject getUsedBy(ProjectUsage usage);
    
    /**
     * Add to cached set of projects received for this manager's owner project
     * 
     * @param usingProject project registering the reverse usage
     * @param usage resolved usage
     */
    void registerUsage(IProject usingProject, ProjectUsage usage);
    
    /**
     * Remove from cached set of projects received for this manager's owner project
     * 
     * @param usingProject project unregistering the reverse usage
     * @param usage resolved usage
     */
    void unregisterUsage(IProject usingProject, ProjectUsage usage);
}
