package com.quadalin.ci.persistence.internal;

import com.quadalin.ci.metamodel.project.ProjectUsage;
import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.services.IProjectService;

/**
 * Registers explicit associations between project usages and the projects they should be resolved into.
 */
public interface ProjectUsageRegistry extends IProjectService {
	/**
	 * Registers association between usage an imported project. When a proxy is being resolved and such usage is
	 * present the information is used.
	 *
	 * @param usage
	 *            the project usage for this registration
	 * @param project
	 *            the project associated with the usage
	 */
	void registerProject(ProjectUsage usage, IProject project);
}
