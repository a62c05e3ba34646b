/*
 * Walks a resource's containment while ignoring cross references. For each object in the given
 * share point set, it records the EObject container reported by the base crawler, grouping share
 * points per container in the map the caller passes in.
 * SharePointPreprocessor.collectSharePointMap creates both collections, runs findDependencies, and
 * reads the filled map afterwards.
 */
package com.quadalin.ci.persistence.local.internal.local;

import com.quadalin.ci.persistence.local.util.DependencyCrossReferencer;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;

class SharePointCollector extends DependencyCrossReferencer
{
  private static final long serialVersionUID = 1L;
  final SharePointPreprocessor owner;
  private final Set sharePoints;
  private final Map containerToSharePoints;

  SharePointCollector(SharePointPreprocessor owner, Resource fileToAnalyze, Set sharePoints,
          Map containerToSharePoints)
  {
    super(fileToAnalyze);
    this.owner = owner;
    this.sharePoints = sharePoints;
    this.containerToSharePoints = containerToSharePoints;
  }

  @Override
  protected boolean containment(EObject o)
  {
    if (sharePoints.contains(o))
    {
      // The container comes from the base crawler's current traversal state. Containers that are
      // not EObjects are not recorded.
      Object actualContainer = getActualContainer();
      if (actualContainer instanceof EObject && sharePoints.contains(o))
      {
        Set sp = (Set) containerToSharePoints.get(actualContainer);
        if (sp == null)
        {
          // A container's set is created the first time one of its share points is seen.
          containerToSharePoints.put((EObject) actualContainer, sp = new HashSet());
        }
        sp.add(o);
      }
    }
    return super.containment(o);
  }

  @Override
  protected void handleCrossReference(EObject eObject)
  {
    // cross references are ignored
  }
}
