/*
 * Creates empty model objects for a project decomposition: project features, data sections,
 * project users and user parts.
 */
package com.quadalin.ci.persistence.spi.decomposition;

import com.quadalin.ci.metamodel.project.DataSection;
import com.quadalin.ci.metamodel.project.ProjectFeature;
import com.quadalin.ci.metamodel.project.ProjectUser;
import com.quadalin.ci.metamodel.project.UserPart;

public interface DecompositionModelFactory {
	
	public ProjectFeature createProjectFeature();
	
	public DataSection createDataSection();
	
	public ProjectUser createProjectUser();
	
	public UserPart createUserPart();

}
