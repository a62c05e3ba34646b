/*
 * Keeps the features to join as map keys, each with an optional custom joiner. IDs given to the
 * constructor start with a null joiner, and addFeature adds an ID or replaces its joiner.
 */
package com.quadalin.ci.persistence.local.decomposition;

import com.quadalin.ci.persistence.decomposition.ICustomFeatureJoiner;
import com.quadalin.ci.persistence.decomposition.IProjectJoiningFeatureProvider;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class ProjectJoiningFeaturesProvider implements IProjectJoiningFeatureProvider {

  Map<String, ICustomFeatureJoiner> custom = new HashMap<String, ICustomFeatureJoiner>();

  public ProjectJoiningFeaturesProvider() {
    this(Collections.<String>emptySet());
  }

  public ProjectJoiningFeaturesProvider(Collection<String> featureIds) {
    for (String id : featureIds) {
      custom.put(id, null);
    }
  }

  public void addFeature(String featureId, ICustomFeatureJoiner joiner) {
    custom.put(featureId, joiner);
  }

  @Override
  public Set<String> getFeatures() {
    // Returns the map's live key view, so features added later appear in it.
    return custom.keySet();
  }

  @Override
  public ICustomFeatureJoiner getCustomFeatureJoiner(String ID) {
    // Null comes back both for unknown IDs and for IDs registered without a joiner, so callers
    // cannot tell these apart here.
    return custom.get(ID);
  }

}
