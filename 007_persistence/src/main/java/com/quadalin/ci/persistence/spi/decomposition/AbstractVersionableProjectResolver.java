/*
 * Binds a usage resolver to one project. The constructor hands that project's repository to the
 * version-resolving base class, and updateUsage stamps a usage with the current version name of a
 * given project unless the usage is sticky.
 */
package com.quadalin.ci.persistence.spi.decomposition;

import com.quadalin.ci.metamodel.project.ProjectUsage;
import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.versioning.IVersionDescriptor;
import com.quadalin.ci.persistence.versioning.Versioning;

public abstract class AbstractVersionableProjectResolver extends ProjectUsageVersionResolver implements IAttachedProjectResolver {
	private IProject project;	

	public AbstractVersionableProjectResolver(IProject project) {
		super(project.getProjectRepository());
		this.project=project;
	}

	/* (non-Javadoc)
	 * @see com.quadalin.ci.persistence.services.IProjectService#getProject()
	 */
	@Override
	public IProject getProject() {
		return project;
	}
	/* (non-Javadoc)
	 * @see com.quadalin.ci.persistence.spi.decomposition.IAttachedProjectResolver#updateUsage(com.quadalin.ci.metamodel.project.ProjectUsage, com.quadalin.ci.persistence.IProject)
	 */
	@Override
	public void updateUsage(ProjectUsage usage, IProject project) {		
		updateUsageVersion(usage, project);
	}
	
	/**
	 * Sticky usages are never changed. When Versioning yields no descriptor for the project, the
	 * usage keeps whatever version it already had.
	 */
	protected void updateUsageVersion(ProjectUsage usage, IProject project) {
		if(usage.isSticky()){
			return;
		}
		IVersionDescriptor version = Versioning.getVersion(project);
		if (version != null) {
			usage.setVersion(version.getName());
		}
	}
}
