/*
 * Registers, per feature ID, a scope of objects to extract and, separately, a custom extracter,
 * kept in two maps. A feature may appear in either map or both; getFeatures builds a new set from
 * the keys of both, and each lookup returns null for IDs missing from the map it reads.
 */
package com.quadalin.ci.persistence.local.decomposition;

import com.quadalin.ci.persistence.decomposition.ICustomFeatureExtracter;
import com.quadalin.ci.persistence.decomposition.IProjectExtractionFeatureProvider;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.eclipse.emf.ecore.EObject;

public class ProjectExtractionFeatureProvider implements IProjectExtractionFeatureProvider {

  private Map<String, Collection<? extends EObject>> scope = new HashMap<String, Collection<? extends EObject>>();

  private Map<String, ICustomFeatureExtracter> custom = new HashMap<String, ICustomFeatureExtracter>();

  public void addScope(String featureId, Collection<? extends EObject> scope) {
    // A second call with the same ID replaces the earlier scope rather than merging it.
    this.scope.put(featureId, scope);
  }

  public void addCustomExtracter(String featureId, ICustomFeatureExtracter extracter) {
    custom.put(featureId, extracter);
  }

  @Override
  public Set<String> getFeatures() {
    Set<String> features = new HashSet<String>();
    features.addAll(scope.keySet());
    features.addAll(custom.keySet());
    return features;
  }

  @Override
  public Collection<? extends EObject> getFeatureScope(String featureId) {
    return scope.get(featureId);
  }

  @Override
  public ICustomFeatureExtracter getCustomFeatureExtracter(String feature) {
    return custom.get(feature);
  }

}
