/*
 * Resolves the IProject that corresponds to a given Project model root object.
 */
package com.quadalin.ci.persistence.spi;

import com.quadalin.ci.metamodel.project.Project;
import com.quadalin.ci.persistence.IProject;

public interface IProjectDecompositionProvider {

	public IProject getProject(Project modelResorucesRoot);

	
}
