/*
 * Implements the project-user model object, which pairs a user id string with the project it
 * belongs to; both values are read and written reflectively through eGet and eSet with
 * ProjectPackage feature literals instead of fields.
 */
package com.quadalin.ci.metamodel.project.impl;

import com.quadalin.ci.metamodel.ext.CDOObjectImplExt;
import com.quadalin.ci.metamodel.project.Project;
import com.quadalin.ci.metamodel.project.ProjectPackage;
import com.quadalin.ci.metamodel.project.ProjectUser;

import org.eclipse.emf.ecore.EClass;

public class ProjectUserImpl extends CDOObjectImplExt implements
		ProjectUser {

	public static final String copyright = " Copyright (c) 2010 Example Vendor. All Rights Reserved.";


	@Override
	protected EClass eStaticClass() {
		return ProjectPackage.Literals.PROJECT_USER;
	}
	@Override
	protected int eStaticFeatureCount() {
		// With no static features counted, both the user id and the project go through the dynamic
		// feature storage.
		return 0;
	}

	public String getUserId() {
        return (String)eGet(ProjectPackage.Literals.PROJECT_USER__USER_ID, true);
	}

	public void setUserId(String value) {
        eSet(ProjectPackage.Literals.PROJECT_USER__USER_ID, value);
	}

	public Project getProject() {
        return (Project)eGet(ProjectPackage.Literals.PROJECT_USER__PROJECT, true);
	}

	public void setProject(Project value) {
        eSet(ProjectPackage.Literals.PROJECT_USER__PROJECT, value);
	}
} // ProjectUserImpl
