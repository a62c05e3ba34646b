/*
 * Resolves the project for an EMF resource by asking each IProjectResourceProvider registered with
 * ServicesDiscovery in turn, returning the first non-null project or null when no provider claims
 * the resource.
 */
package com.quadalin.ci.persistence.internal;

import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.IProjectResourceProvider;
import com.quadalin.ci.services.ServicesDiscovery;

import java.util.Iterator;

import org.eclipse.emf.ecore.resource.Resource;

public class DelegatingProjectResourceProvider implements IProjectResourceProvider {

  @Override
  public IProject getProject (Resource resource) {
    for (Iterator<?> resourceProviders =
        ServicesDiscovery.INSTANCE.getServices(IProjectResourceProvider.class.getName()).iterator(); resourceProviders
        .hasNext();) {
      // The order in which the services are discovered decides the winner when several providers
      // could claim the same resource.
      IProject iProject = ((IProjectResourceProvider) resourceProviders.next()).getProject(resource);
      if (iProject != null) {
        return iProject;
      }
    }
    return null;
  }
}
