/*
 * Common contract for services bound to one project, which getProject exposes.
 */
package com.quadalin.ci.persistence.services;

import com.quadalin.ci.persistence.IProject;

public interface IProjectService {

	public IProject getProject();
}
