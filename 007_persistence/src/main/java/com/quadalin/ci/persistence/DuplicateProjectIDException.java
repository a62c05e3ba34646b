/*
 * Signals that a project being allocated has the same ID as an already known project, and keeps
 * its name, location and the clashing project.
 */
package com.quadalin.ci.persistence;

import org.eclipse.emf.common.util.URI;

public class DuplicateProjectIDException extends ProjectAllocationException {

	private static final long serialVersionUID = -2369071155123527232L;
	private final URI projectLocationURI;
	private final String projectName;
	private final IProject duplicatedProject;

	public DuplicateProjectIDException(String projectName, URI projectLocationURI, IProject duplicatedProject) {
		// Calls getName on duplicatedProject while building the message, so a null duplicate
		// throws NullPointerException; names A and B give "The project A is the same as B".
		super("The project " + projectName + " is the same as " + duplicatedProject.getName());
		this.projectLocationURI = projectLocationURI;
		this.projectName = projectName;
		this.duplicatedProject = duplicatedProject;
	}

	public String getProjectName() {
		return projectName;
	}

	public URI getProjectLocationURI() {
		return projectLocationURI;
	}

	public IProject getDuplicatedProject() {
		return duplicatedProject;
	}

}
