package com.quadalin.ci.persistence.spi.decomposition;

import com.quadalin.ci.metamodel.project.ProjectUsage;
import com.quadalin.ci.persistence.versioning.IVersionDescriptor;

import org.eclipse.emf.common.util.URI;

/**
 * Resolves the uri and version of projects described by usages
 */
public interface IProjectUsageResolver {

	/**
	 * Get the uri of the used project described by a given usage
	 * 
	 * @param usage a project usage
	 * @return the uri of the used project
	 */
	URI getProjectURI(ProjectUsage usage);
	
	/**
	 * Get the version of the used project described by a given usage
	 * 
	 * @param usage a project usage
	 * @return the version of the used project or {@code null} if unknown
	 */
	IVersionDescriptor getProjectVersion(ProjectUsage usage);
}
