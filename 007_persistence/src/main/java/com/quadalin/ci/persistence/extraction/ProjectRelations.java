package com.quadalin.ci.persistence.extraction;

import com.quadalin.ci.persistence.IProject;

import java.util.Set;

/**
 * Interface describing relations between attached projects within some context.
 */
public interface ProjectRelations {

  Set<IProject> getAllAttachingProjects();

  /**
   * AttachedProjectFinder treats a null from the per-project lookups as no relations.
   */
  Set<IProject> getAttachingProjects(IProject prj);

  Set<IProject> getAllAttachedProjects();

  Set<IProject> getAttachedProjects(IProject prj);
}
