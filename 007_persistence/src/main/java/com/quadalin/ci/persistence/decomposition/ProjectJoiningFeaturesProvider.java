/*
 * Maps feature names to optional custom joiners. The collection constructor registers each feature
 * with a null joiner, which addFeature can later replace, and getCustomFeatureJoiner returns null
 * both for unknown features and for features without a joiner.
 */
package com.quadalin.ci.persistence.decomposition;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Provides custom feature joiners
 *
 */
public class ProjectJoiningFeaturesProvider implements IProjectJoiningFeatureProvider
{
	Map<String, ICustomFeatureJoiner> custom = new HashMap<String, ICustomFeatureJoiner>();

	public ProjectJoiningFeaturesProvider()
	{
		this(Collections.<String>emptySet());
	}
	
	public ProjectJoiningFeaturesProvider(Collection<String> features)
	{
		for (String feature : features)
		{
			custom.put(feature, null);
		}
	}

	public void addFeature(String feature, ICustomFeatureJoiner joiner)
	{
		custom.put(feature, joiner);
	}

	@Override
	public Set<String> getFeatures()
	{
		// Returns the live key set view of the map, not a copy.
		return custom.keySet();
	}

	@Override
	public ICustomFeatureJoiner getCustomFeatureJoiner(String featureName )
	{
		return custom.get(featureName);
	}
}
