package com.quadalin.ci.persistence.internal;

import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.InstallOrUninstallFeaturesEvent;
import com.quadalin.ci.persistence.ProjectEventType;

import java.util.Set;

/**
 * Implementation of {@link InstallOrUninstallFeaturesEvent}.
 *
 */
public class InstallOrUninstallFeaturesEventImpl extends ProjectEventImpl implements InstallOrUninstallFeaturesEvent
{
	/**
	 * The set is stored without copying, so later changes by the caller show through getFeatures.
	 * Null is accepted.
	 */
	private Set<String> features;

	/**
	 * Creates an instance of {@link InstallOrUninstallFeaturesEvent}.
	 * @param type event type.
	 * @param project a project corresponding to operation.
	 * @param features set of features names.
	 */
	public InstallOrUninstallFeaturesEventImpl(ProjectEventType type, IProject project, Set<String> features)
	{
		super(type, project);

		this.features = features;
	}

	/*
	 * Returns a set of features.
	 * @see com.quadalin.ci.persistence.InstallOrUninstallFeaturesEvent#getFeatures()
	 */
	@Override
	public Set<String> getFeatures()
	{
		return features;
	}
}
