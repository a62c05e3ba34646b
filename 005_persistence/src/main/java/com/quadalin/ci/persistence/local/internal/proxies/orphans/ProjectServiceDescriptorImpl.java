/*
 * Immutable value object exposing one namespace string, fixed at construction, through the
 * IProjectServiceDescriptor interface.
 */
package com.quadalin.ci.persistence.local.internal.proxies.orphans;

import com.quadalin.ci.persistence.spi.IProjectServiceDescriptor;

public class ProjectServiceDescriptorImpl implements IProjectServiceDescriptor
{
  private final String namespace;
  
  public ProjectServiceDescriptorImpl(String namespace)
  {
    this.namespace = namespace;
  }
  
  @Override
  public String getNamespace()
  {
    return namespace;
  }
}
