/*
 * Narrows the data sections a project feature exposes when the project is attached. It reuses the
 * parent's section lookup and keeps only sections flagged as shared, while a project that is not
 * an IAttachedProject gets the full list unchanged. Resource names reported by the parent are
 * built from these sections, so they shrink the same way.
 */
package com.quadalin.ci.persistence.internal;

import com.quadalin.ci.metamodel.project.DataSection;
import com.quadalin.ci.persistence.IAttachedProject;
import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.features.IProjectFeatureDescriptor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

/**
 * A project resource manager that exposes only the shared sections of attached projects.
 */
public class AttachedProjectResourceManager extends ProjectResourceManager {

  public AttachedProjectResourceManager(IProject project,
      IProjectFeatureDescriptor featureDescriptor) {
    super(project, featureDescriptor);
  }

  @Override
  protected Collection<DataSection> getSections() {
    Collection<DataSection> allSections = super.getSections();
    if (getProject() instanceof IAttachedProject) {
      // Starts with an immutable empty list and allocates an ArrayList only on the first shared
      // section, so an attached project with no shared sections gets the empty list back.
      Collection<DataSection> result = Collections.emptyList();
      for (DataSection section : allSections) {
        if (section.isShared()) {
          if (result.isEmpty()) {
            result = new ArrayList<DataSection>();
          }

          result.add(section);
        }
      }

      return result;
    } else {
      return allSections;
    }
  }

}
