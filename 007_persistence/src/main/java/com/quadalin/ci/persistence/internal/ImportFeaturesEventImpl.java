/*
 * Represents the pre, post and failed stages of importing features into a project, and is created
 * only through the static factories because the constructor is private. Only postImportFeatures
 * supplies feature names, so getFeatures returns null for pre and failed events. The set is stored
 * as passed, not copied, so later changes the caller makes to it show through.
 */
package com.quadalin.ci.persistence.internal;

import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.ImportFeaturesEvent;
import com.quadalin.ci.persistence.ProjectEventType;

import java.util.Set;

public class ImportFeaturesEventImpl extends ProjectEventImpl implements ImportFeaturesEvent
{
	private Set<String> features;


	public static ImportFeaturesEventImpl preImportFeatures(IProject preImportedFeaturesProject)
	{
		return new ImportFeaturesEventImpl(ProjectEventType.PRE_IMPORT_FEATURES, preImportedFeaturesProject, null);
	}

	public static ImportFeaturesEventImpl postImportFeatures(IProject parentProject, Set<String> features)
	{
		return new ImportFeaturesEventImpl(ProjectEventType.POST_IMPORT_FEATURES, parentProject, features);
	}

	public static ImportFeaturesEventImpl failedImportFeatures(IProject parentProject)
	{
		return new ImportFeaturesEventImpl(ProjectEventType.FAILED_IMPORT_FEATURES, parentProject, null);
	}

	private ImportFeaturesEventImpl(ProjectEventType eventType, IProject project, Set<String> features)
	{
		super(eventType, project);
		this.features = features;
	}

	@Override
	public Set<String> getFeatures()
	{
		return features;
	}
}
