package com.quadalin.ci.persistence.spi.decomposition;

import com.quadalin.ci.metamodel.project.ProjectUsage;
import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.services.IProjectService;
import com.quadalin.ci.persistence.spi.ServiceEventType;
import com.quadalin.ci.persistence.spi.ServiceEventTypeImpl;

import java.util.Collection;

/**
 * Represents "Using" role in decomposed project structure
 */
public interface IProjectUsageManager extends IProjectService {

	/**
	 * Service event types for this manager. Each one is identified by its name string together
	 * with IProjectUsageManager as the owning service type.
	 */
	public ServiceEventType USED_PROJECT_UNREGISTERED_EVENT_TYPE = new ServiceEventTypeImpl("USED_PROJECT_UNREGISTERED",
    		IProjectUsageManager.class);
    
	/**
	 * Counterpart of the unregistered type. Listeners should compare against these constants,
	 * since both share the same owning service type.
	 */
	public ServiceEventType USED_PROJECT_REGISTERED_EVENT_TYPE   = new ServiceEventTypeImpl("USED_PROJECT_REGISTERED",
    		IProjectUsageManager.class);

    /**
     * Get all project usages - inner representation of projects used by the owner project
     * 
     * @return such usages
     */
    public Collection<ProjectUsage> getProjectUsages();

    /**
     * Returns all projects used by owner project of this manager. 
     * 
     * @return such projects.
     */
    public Collection<IProject> getUsedProjects();

    /**
     * Return used project represented by usage. Does not resolve usages for
     * currently loading projects.
     *
     * @param usage 
     * @return used project or <code>null</code>
     */
    public IProject getProject(ProjectUsage usage);

    /**
     * Finds project usage representing given project
     *
     * @param project
     * @return usage or <code>null</code>
     */
    public ProjectUsage getProjectUsage(IProject project);

	/**
	 * Finds project usage representing given project
	 * Does not resolve proxies nor fires any exceptions
	 *
	 * @param project
	 * @return usage or <code>null</code>
	 */
	public ProjectUsage findProjectUsage(IProject project);
	
	/**
	 * Does not resolve proxies nor fires any exceptions
	 * 
	 * @param projectUsage
	 * @return project or <code>null</code>
	 */
	public IProject findProject(ProjectUsage projectUsage);
}
