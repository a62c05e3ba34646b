/*
 * Finds the projects around a given project that a ProjectRelations context has not yet recorded.
 * It takes the attaching or available attached projects from the project's
 * IProjectDecompositionManager and subtracts the matching relation set. A null relation set means
 * nothing is subtracted. collectAttachedProjects builds on getFreeAvailableProjects to gather
 * every attached project reachable through free attachments.
 */
package com.quadalin.ci.persistence.extraction;

import com.quadalin.ci.persistence.IAttachedProject;
import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.decomposition.IProjectDecompositionManager;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class AttachedProjectFinder {

  private final ProjectRelations relations;

  public AttachedProjectFinder(ProjectRelations relations) {
    this.relations = relations;
  }

  /**
   * Removes the recorded projects from the set the manager returns, without making a copy here, so
   * that set is the one returned.
   */
  public Set<IProject> getFreeAttachingProjects(IProject project) {
    IProjectDecompositionManager projectDecompositionManager = project.getService(IProjectDecompositionManager.class);
    Set<IProject> attachingProjects = projectDecompositionManager.getAttachingProjectSet();
    Set<IProject> attachingProjectsSet = relations.getAttachingProjects(project);
    if (attachingProjectsSet != null) {
      attachingProjects.removeAll(attachingProjectsSet);
    }
    return attachingProjects;
  }

  public Set<IProject> getFreeAvailableProjects(IProject project) {
    IProjectDecompositionManager projectDecompositionManager = project.getService(IProjectDecompositionManager.class);
    // The manager's collection is copied into a new HashSet before removal, so the manager's own
    // collection is left as it was.
    Set<IProject> attachedProjects = new HashSet<IProject>(projectDecompositionManager.getAvailableAttachedProjects());
    Set<IProject> attachedProjectsSet = relations.getAttachedProjects(project);
    if (attachedProjectsSet != null) {
      attachedProjects.removeAll(attachedProjectsSet);
    }
    return attachedProjects;
  }

  public void collectAttachedProjects(IAttachedProject project, Collection<IAttachedProject> projects) {
    // The project is added before recursing, and the contains check skips projects already
    // collected, so a cycle such as A -> B -> A ends instead of recursing forever. Only projects
    // that are free of the relations and are IAttachedProject instances are followed.
    projects.add(project);
    for (IProject attached : getFreeAvailableProjects(project)) {
      if (attached instanceof IAttachedProject && !projects.contains(attached)) {
        collectAttachedProjects((IAttachedProject) attached, projects);
      }
    }
  }
}
