/*
 * Declares a CDO-persisted model object pairing a user ID string with a Project, through features
 * PROJECT_USER__USER_ID and PROJECT_USER__PROJECT.
 */
package com.quadalin.ci.metamodel.project;

import org.eclipse.emf.cdo.CDOObject;

public interface ProjectUser
	extends CDOObject
{
	static final String copyright = " Copyright (c) 2010 Sample Software Ltd. All Rights Reserved.";

	String getUserId();

	void setUserId(String value);

	Project getProject();

	void setProject(Project value);
}
