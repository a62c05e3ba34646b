/*
 * Associates EMF resources with their ResourceInfo for one project and exposes this mapping
 * through ResourceInfoProvider. The map starts empty, and a lookup for a resource that has no
 * entry returns null.
 */
package com.quadalin.ci.persistence.internal;

import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.spi.AbstractProject;
import com.quadalin.ci.persistence.spi.ResourceInfo;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.emf.ecore.resource.Resource;

/**
 * A map that associates resources and resource infos.
 */
public class ResourceInfoMap implements ResourceInfoProvider {
  private Map<Resource, ResourceInfo> resourceInfos;
  private AbstractProject project;

  public ResourceInfoMap(AbstractProject project) {
    this.resourceInfos = new HashMap<Resource, ResourceInfo>();
    this.project = project;
  }

  @Override
  public IProject getProject() {
    return project;
  }

  @Override
  public Collection<Resource> getResources() {
    // Returns the live key-set view of the HashMap, so callers see later changes, and removing a
    // key through it removes that entry.
    return resourceInfos.keySet();
  }

  @Override
  public ResourceInfo getResourceInfo(Resource resource) {
    return resourceInfos.get(resource);
  }

}
