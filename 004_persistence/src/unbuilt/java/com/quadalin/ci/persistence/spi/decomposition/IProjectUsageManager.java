package com.quadalin.ci.persistence.spi.decomposition;

import com.quadalin.ci.metamodel.project.AbstractProjectUsage;
import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.services.IProjectService;

import java.util.Collection;

/**
 * T fixes the usage kind. getProject and getProjectUsage look up direct mappings and may return
 * null, while findProject and findProjectUsage search further: findProject walks the usage path
 * upward, and findProjectUsage returns the first match. getUsedProjects covers only directly used
 * projects.
 */
public interface IProjectUsageManager<T extends AbstractProjectUsage> extends IProjectService {

	/**
	 * Get the usages that exist for requirement that this project provides.
	 * 
	 * @return collection of usages that exist for requirements from this project, never <code>null</code>.
	 */
	Collection<T> getProjectUsages();
	
	
	/**
	 * Including only projects that are used directly.
	 * 
	 * @return collection of projects referenced by
	 *         {@link #getProjectUsages() usages}, never <code>null</code>.
	 */
	 Collection<IProject> getUsedProjects();
	
	/**
	 * Get associated project for given usage.
	 * 
	 * @param usage
	 * @return reference project, or <code>null</code> if not found
	 */
	IProject getProject(T usage);


	/**
	 * Get associated usage for given project.
	 * 
	 * @param referencedProject
	 * @return usage, or <code>null</code> if not found
	 */
	T getProjectUsage(IProject referencedProject);
	
	/**
	 * Get associated usage for given project.
	 * @param usedProject
	 * @return first T usage found for given project.
	 * @see #findProject(AbstractProjectUsage)
	 */
	public T findProjectUsage(IProject usedProject);
	
	/**
	 * Get associated project for given usage. Traverse usage path upwards up to the given project.
	 * @param projectUsage
	 * @return the project found for the given usage
	 * @see #findProjectUsage(IProject)
	 */
	public IProject findProject(T projectUsage);
	
}
