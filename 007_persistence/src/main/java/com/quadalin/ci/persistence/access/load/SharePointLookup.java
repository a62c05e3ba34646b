package com.quadalin.ci.persistence.access.load;

import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.sharing.ISharePoint;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class SharePointLookup {

  /**
   * Caches, per project, a map from share point ID to share point. Each map is built on first use.
   * Invalidate a project after its share points change.
   */
  public static class SharePointCache {
    private Map<IProject, Map<String, ISharePoint>> cache = new HashMap<IProject, Map<String, ISharePoint>>();

    public void clear() {
      cache = new HashMap<IProject, Map<String, ISharePoint>>();
    }

    public void invalidate(IProject project) {
      cache.remove(project);
    }

    private Map<String, ISharePoint> getSharePoints(IProject project) {
      Map<String, ISharePoint> featureMap = cache.get(project);
      if (featureMap == null) {
        cache.put(project, featureMap = buildSharePointMap(project));
      }
      return featureMap;
    }

    public Set<ISharePoint> getAllSharePoints(IProject project) {
      Map<String, ISharePoint> featureMap = getSharePoints(project);
      return new HashSet<ISharePoint>(featureMap.values());
    }

  }

  /**
   * Looks up the mount point's share point ID in the map keyed by share point ID, and returns null
   * when nothing matches. Without a cache, the map is rebuilt on every call.
   */
  public static ISharePoint lookupSharePoint(ManagedMountPointDescriptor mountPoint, SharePointCache cache) {
    Map<String, ISharePoint> featureMap;
    if (cache != null) {
      featureMap = cache.getSharePoints(mountPoint.getProject());
    } else {
      featureMap = buildSharePointMap(mountPoint.getProject());
    }
    return featureMap.get(mountPoint.getSharePointID());
  }

  // maps share point IDs to share points of the given project
  private static Map<String, ISharePoint> buildSharePointMap(IProject project) {
    Map<String, ISharePoint> featureMap = new HashMap<String, ISharePoint>();
    for (MountingSharePoints.SharePointBinding localSharePoint : MountingSharePoints.collectSharePoints(project)) {
      ISharePoint sharePoint = localSharePoint.getSharePoint();
      // If two share points share an ID, the later one wins.
      featureMap.put(sharePoint.getID(), sharePoint);
    }
    return featureMap;

  }
}
