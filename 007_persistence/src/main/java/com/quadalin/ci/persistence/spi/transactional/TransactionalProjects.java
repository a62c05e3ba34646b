/*
 * Looks up a project's transactional service through IProject.getService.
 */
package com.quadalin.ci.persistence.spi.transactional;

import com.quadalin.ci.persistence.IProject;

public class TransactionalProjects {
	
	public static ITransactionalProjectInternal get(IProject project){
		return project.getService(ITransactionalProjectInternal.class);
	}
}
