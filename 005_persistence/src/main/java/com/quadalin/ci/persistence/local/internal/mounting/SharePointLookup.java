/*
 * Finds the share point for a mount point by looking up the mount point's path as an ID in a map
 * built from SharePoints.collectSharePoints. A SharePointCache can keep one such map per project
 * between calls.
 */
package com.quadalin.ci.persistence.local.internal.mounting;

import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.sharing.ISharePoint;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class SharePointLookup
{
    
    public static class SharePointCache
    {
        /**
         * Maps each project to its share points by ID; clear drops all projects and evict drops
         * one, so the next lookup for them collects again.
         */
        private Map<IProject, Map<String,ISharePoint>> cache = new HashMap<IProject, Map<String,ISharePoint>>();
        public void clear()
        {
            cache = new HashMap<IProject, Map<String,ISharePoint>>();
        }
        public void evict(IProject project)
        {
            cache.remove(project);
        }
        private Map<String, ISharePoint> loadSharePoints(IProject project)
        {
            Map<String, ISharePoint> map = cache.get(project);
            if (map == null)
            {
                map = collectSharePoints(project);
                cache.put(project, map);
            }
            return map;
        }
        public Set<ISharePoint> getSharePoints(IProject project)
        {
            Map<String, ISharePoint> map = loadSharePoints(project);
            // Returns a new set, so changes by the caller do not reach the cached map.
            return new HashSet<ISharePoint>(map.values());
        }
    }

    public static ISharePoint findSharePoint(MountPointInfo mi, SharePointCache sharePointCache)
    {
        Map<String, ISharePoint> map;
        // Without a cache, the share points are collected again on every call.
        if (sharePointCache != null)
            map = sharePointCache.loadSharePoints(mi.getProject());
        else
            map = collectSharePoints(mi.getProject());
        return map.get(mi.getPath());
    }

    private static Map<String, ISharePoint> collectSharePoints(IProject project)
    {
        Map<String, ISharePoint> res = new HashMap<String, ISharePoint>();
        for (SharePoints.SharePointBinding binding : SharePoints.collectSharePoints(project))
        {
            ISharePoint sharePoint = binding.getSharePoint();
            // If two bindings have the same share point ID, the later one replaces the earlier.
            res.put(sharePoint.getID(), sharePoint);
        }
        return res;
    }

}
