/*
 * Adds to usage resolution, as a project service, an operation that brings a usage up to date
 * against a given project.
 */
package com.quadalin.ci.persistence.spi.decomposition;

import com.quadalin.ci.metamodel.project.ProjectUsage;
import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.services.IProjectService;

/**
 * Resolves and updates usages for attached projects
 */
public interface IAttachedProjectResolver extends IProjectUsageResolver, IProjectService {
	void updateUsage(ProjectUsage usage, IProject project);

}
