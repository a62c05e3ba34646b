/*
 * Base for project services: it keeps the project given at construction and returns it from
 * getProject.
 */
package com.quadalin.ci.persistence.services;

import com.quadalin.ci.persistence.IProject;

public abstract class AbstractProjectService implements IProjectService {
	
	private IProject project;

	protected AbstractProjectService(IProject project) {
		this.project = project;
	}

	@Override
	public IProject getProject() {
		return project;
	}

	
}
