/*
 * Holds the feature resources and attached projects lists that a project reports when this object
 * is constructed, for use once an update has been performed.
 */
package com.quadalin.ci.persistence.spi;

import com.quadalin.ci.persistence.IProject;

import java.util.List;

/**
 * This is state of project which is captured before update is performed.
 */
public class PreUpdateProjectState
{
	private final List<IProject> attachedProjects;
	private final List<ProjectFeatureResources> featureResources;

	/**
	 * The project must be an AbstractProject; any other IProject implementation causes a
	 * ClassCastException here.
	 */
	public PreUpdateProjectState(IProject project)
	{
		featureResources = ((AbstractProject) project).getFeatureResources();
		attachedProjects = ((AbstractProject) project).getAttachedProjects();
	}

	public List<IProject> getAttachedProjects()
	{
		return attachedProjects;
	}

	public List<ProjectFeatureResources> getFeatureResources()
	{
		return featureResources;
	}
}
