/*
 * Records one feature action (install, import or uninstall) against a project as a plain pair; the
 * constructor stores both references and the getters return them.
 */
package com.quadalin.ci.persistence.local.internal.mounting;

import com.quadalin.ci.persistence.IProject;

public class FeatureChange
{
	public static enum FeatureAction
	{
		INSTALL_FEATURES,
		IMPORT_FEATURES,
		UNINSTALL_FEATURES;
	}

	IProject project;
	FeatureAction action;

	public FeatureChange(IProject project, FeatureAction action)
	{
		this.project = project;
		this.action = action;
	}

	public IProject getProject()
	{
		return project;
	}

	public FeatureAction getAction()
	{
		return action;
	}
}
