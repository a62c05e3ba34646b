/*
 * Collects, per feature name, an extraction scope and a custom extracter in two separate maps.
 * getFeatures returns a new set with the union of both key sets, so a feature with only a custom
 * extracter still appears; the lookups return null for names absent from the matching map.
 */
package com.quadalin.ci.persistence.decomposition;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.eclipse.emf.ecore.EObject;

public class ProjectExtractionFeatureProvider implements IProjectExtractionFeatureProvider
{
	private Map<String, Collection<? extends EObject>> scope = new HashMap<String, Collection<? extends EObject>>();
	private Map<String, ICustomFeatureExtracter> custom = new HashMap<String, ICustomFeatureExtracter>();

	public void addScope(String feature, Collection<? extends EObject> elements)
	{
		// Adding the same feature again replaces the earlier scope.
		scope.put(feature, elements);
	}

	public void addCustomExtracter(String feature, ICustomFeatureExtracter extracter)
	{
		custom.put(feature, extracter);
	}

	@Override
	public Set<String> getFeatures()
	{
		Set<String> features = new HashSet<String>();
		features.addAll(scope.keySet());
		features.addAll(custom.keySet());
		return features;
	}

	@Override
	public Collection<? extends EObject> getFeatureScope(String featureName )
	{
		return scope.get(featureName);
	}

	@Override
	public ICustomFeatureExtracter getCustomFeatureExtracter(String featureName )
	{
		return custom.get(featureName);
	}
}
