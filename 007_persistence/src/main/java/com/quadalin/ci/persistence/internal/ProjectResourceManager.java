/*
 * Manages the EMF resources that belong to one feature of a project. Resource URIs come from the
 * project for the given feature descriptor, and lookup and creation go through the project's
 * resource set. Which resources exist is read from the project's decomposition model: the feature
 * whose namespace matches the descriptor supplies its common sections, and each section
 * contributes one resource name. Save and load go through the project's proxy service when one is
 * registered, and otherwise go directly through the resource.
 */
package com.quadalin.ci.persistence.internal;

import com.quadalin.ci.metamodel.project.DataSection;
import com.quadalin.ci.metamodel.project.Project;
import com.quadalin.ci.metamodel.project.ProjectFeature;
import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.IProjectResourceManager;
import com.quadalin.ci.persistence.features.IProjectFeatureDescriptor;
import com.quadalin.ci.persistence.proxyinternal.ProxyManager;
import com.quadalin.ci.persistence.proxy.ProxyService;
import com.quadalin.ci.persistence.spi.IDecompositionModel;
import com.quadalin.ci.persistence.util.ResourceUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;

import javax.annotation.Nonnull;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;

/**
 * A manager of the resources of a project feature.
 */
public class ProjectResourceManager implements IProjectResourceManager {
  private IProject project;
  private IProjectFeatureDescriptor featureDescriptor;

  /**
   * Both arguments are mandatory, so a null for either fails here with IllegalArgumentException
   * instead of failing later on first use.
   */
  public ProjectResourceManager(IProject project, IProjectFeatureDescriptor featureDescriptor) {
    if (project == null || featureDescriptor == null) {
      throw new IllegalArgumentException();
    }

    this.project = project;
    this.featureDescriptor = featureDescriptor;
  }

  public IProject getProject() {
    return project;
  }

  public IProjectFeatureDescriptor getFeatureDescriptor() {
    return featureDescriptor;
  }

  @Override
  public Collection<String> getResourceNames() {
    Collection<String> names = new ArrayList<String>();
    // Names follow the order returned by getSections and keep any duplicates, so a subclass that
    // overrides getSections also changes the names reported here.
    Collection<DataSection> sections = getSections();
    for (DataSection section : sections) {
      names.add(section.getName());
    }

    return names;
  }

  @Override
  public Resource getResource(String resourceName, boolean createIfMissing) {
    // Builds the URI for this feature and passes createIfMissing through to ResourceUtil
    // unchanged.
    return ResourceUtil.getActuallyLoadedResource(project.getResourceSet(),
        getResourceURI(resourceName), createIfMissing);
  }

  @Override
  public Resource createResource(String resourceName) {
    return project.getResourceSet().createResource(getResourceURI(resourceName));
  }

  @Override
  public URI getResourceURI(String resourceName) {
    return project.getFeatureResourceURI(featureDescriptor, resourceName);
  }

  /**
   * Returns the sections of the first feature in the decomposition project whose namespace equals
   * the descriptor's, or an empty list when none matches. The descriptor's namespace is
   * dereferenced, so it must not be null.
   */
  protected Collection<DataSection> getSections() {
    IDecompositionModel decompositionService = project.getService(IDecompositionModel.class);
    Project projectModel = decompositionService.getDecompositionProject();
    String namespace = featureDescriptor.getNamespace();
    for (ProjectFeature feature : projectModel.getFeatures()) {
      if (namespace.equals(feature.getNamespace())) {
        return getFeatureSections(feature);
      }
    }

    return Collections.emptyList();
  }

  /**
   * Hook for subclasses; the default exposes the feature's common sections.
   */
  protected Collection<DataSection> getFeatureSections(ProjectFeature featureModel) {
    return featureModel.getCommonSections();
  }

  @Override
  public void save(Resource resource, Map<?, ?> options) throws IOException {
    // The service is looked up again on each call and cast to ProxyManager, so a registered
    // ProxyService that is another type fails with ClassCastException. With no service registered,
    // the resource saves itself.
    ProxyManager proxyService = (ProxyManager)getProject().getService(ProxyService.class);
    if (proxyService != null) {
      proxyService.saveWithOptions(new NullProgressMonitor(), resource, options);
    } else {
      resource.save(options);
    }
  }

  @Override
  public void load(Resource resource, Map<?, ?> options) throws IOException {
    // Uses the same proxy routing as save; without a proxy, loading goes through
    // ResourceUtil.safelyLoadResource instead of Resource.load.
    ProxyManager proxyService = (ProxyManager)getProject().getService(ProxyService.class);
    if (proxyService != null) {
      proxyService.loadWithOptions(new NullProgressMonitor(), resource, options);
    } else {
      ResourceUtil.safelyLoadResource(resource, options);
    }
  }

  @Override
  public void unload(Resource resource, Map<?, ?> options) throws IOException {
    // Options are ignored because Resource.unload takes none.
    resource.unload();
  }

  @Override
  public void delete(Resource resource, Map<?, ?> options) throws IOException {
    resource.delete(options);
  }

  @Nonnull
  @Override
  public ResourceSet getResourceSet() {
    return project.getResourceSet();
  }

}
