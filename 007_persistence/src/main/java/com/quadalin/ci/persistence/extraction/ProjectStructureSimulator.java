/*
 * Simulates edits to a primary project's attachment structure without changing the real structure.
 * Each startSimulation call returns a fresh, independent environment. An environment records
 * detached attachments and removed projects, then works out which attached projects would be
 * dropped and which attaching projects would be modified. It answers attachment and reachability
 * queries as if those edits had been applied. Every edit validates its input first, then records
 * it, then calls applyChanges to recompute the derived sets.
 */
package com.quadalin.ci.persistence.extraction;

import com.quadalin.ci.persistence.IAttachedProject;
import com.quadalin.ci.persistence.IPrimaryProject;
import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.decomposition.AttachmentSet;
import com.quadalin.ci.persistence.decomposition.IProjectDecompositionManager;
import com.quadalin.ci.persistence.decomposition.ProjectAttachmentConfiguration;
import com.quadalin.ci.persistence.decomposition.ProjectStructureEditorSimulator;
import com.quadalin.ci.persistence.reachability.ProjectGraphs;
import com.quadalin.ci.persistence.spi.IPrimaryProjectInternal;
import com.quadalin.ci.persistence.spi.decomposition.AttachedProjectRemoveService;
import com.quadalin.ci.persistence.util.ProjectUtil;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Implementation of project structure editing simulators.
 */
public class ProjectStructureSimulator implements ProjectStructureEditorSimulator {

  /**
   * The primary project whose structure is simulated. Every project given to an environment must
   * resolve to this primary project.
   */
  IPrimaryProjectInternal project;

  public ProjectStructureSimulator(IPrimaryProjectInternal project) {
    this.project = project;
  }

  @Override
  public SimulationEnvironment startSimulation() {
    return new SimulationEnvironmentImpl();
  }

  @Override
  public IProject getProject() {
    return project;
  }

  private class SimulationEnvironmentImpl implements SimulationEnvironment {

    // removed attachments are recorded as attaching -> attached
    private Set<IAttachedProject> removedProjects = new HashSet<IAttachedProject>();
    /**
     * Attaching projects that lost an attachment, minus any project that is itself going to be
     * removed.
     */
    private Set<IProject> modifiedProjects = new HashSet<IProject>();
    /**
     * Removed attachments, recorded as attaching -> attached and checked against the real
     * structure before they are recorded.
     */
    private AttachmentSet removedAttachments = new AttachmentSet();
    /**
     * Reachability results kept per project. The cache is cleared after every edit, because any
     * edit can change reachability.
     */
    private Map<IAttachedProject, Boolean> reachabilityCache = new HashMap<IAttachedProject, Boolean>();

    @Override
    public void detachProject(IProject attaching, IProject attached) {
      // Validation runs before anything is recorded, so a detach that throws leaves the
      // environment unchanged.
      validateDetach(attaching, attached);
      recordAttachmentRemoval(attaching, attached);
      applyChanges();
    }

    private void recordAttachmentRemoval(IProject attaching, IProject attached) {
      removedAttachments.addAttachment(attaching, attached);
      modifiedProjects.add(attaching);
    }

    /**
     * Both projects must be non-null, not already removed, and under the simulated primary
     * project. The attachment must not already be recorded as removed, and it must exist in the
     * real structure, not the simulated one.
     */
    private void validateDetach(IProject attaching, IProject attached) {
      validateProject(attached);
      validateProject(attaching);
      if (removedAttachments.containsAttachment(attaching, attached)) {
        // the attachment is already removed
        throw new RuntimeException("Attachment already removed");
      }
      // check whether the attachment actually exists
      Map<IProject, ProjectAttachmentConfiguration> actualAttachments = attaching.getService(
          IProjectDecompositionManager.class).getAttachedProjects();
      if (!actualAttachments.keySet().contains(attached)) {
        throw new RuntimeException("Attachment does not exist in actual project structure");
      }
    }

    /**
     * Updates modified and removed projects.
     */
    private void applyChanges() {
      // calculate projects which will be removed due the detachments and store them in removed
      // projects set
      Map<IProject, Set<IProject>> invertedMap = AttachmentUtil.getInvertedAttachmentMap(removedAttachments);
      // The removed attachments are inverted to attached -> attaching projects. The projects that
      // ProjectDetacher derives from that map join removedProjects. removedProjects only grows,
      // because nothing in the environment ever takes a project out of it.
      Set<IAttachedProject> detachingProjects = ProjectDetacher.collectDetachingProjects(invertedMap);
      removedProjects.addAll(detachingProjects);
      // align modified projects
      modifiedProjects.removeAll(detachingProjects);
      // remove invalid attachments from record of removed attachments.
      AttachmentSet newRemovedAttachments = new AttachmentSet();
      // Rebuilds the record, dropping the attachments whose attaching project is now removed.
      // Example: removed A->B and B->C, with B now removed, leaves only A->B.
      for (IProject attaching : removedAttachments.getAttachingProjects()) {
        // attachments of removed projects are no longer tracked
        if (!removedProjects.contains(attaching)) {
          for (IProject attached : removedAttachments.getAttachedProjects(attaching)) {
            newRemovedAttachments.addAttachment(attaching, attached);
          }
        }
      }
      // The record is replaced, not edited in place, because the loop above reads the old record
      // while it builds the new one.
      removedAttachments = newRemovedAttachments;
      // invalidate reachability
      reachabilityCache.clear();
    }

    @Override
    public void removeProjects(Set<IAttachedProject> prjs) {
      // A null or empty set is rejected before any project is validated.
      if (prjs == null || prjs.isEmpty()) {
        throw new IllegalArgumentException("Projects to remove not provided");
      }
      for (IAttachedProject child : prjs) {
        validateProject(child);
      }
      // calculate all attachments required to remove
      Map<IProject, Set<IProject>> removedAttachedPriParent = AttachedProjectRemoveService.calcUsagesToDiscard(prjs,
          removedAttachments, removedProjects);
      for (Map.Entry<IProject, Set<IProject>> entry : removedAttachedPriParent.entrySet()) {
        IProject oldParent = entry.getKey();
        for (IProject attaching : entry.getValue()) {
          removedAttachments.addAttachment(attaching, oldParent);
          // attaching projects become modified
          modifiedProjects.add(attaching);
        }
      }
      applyChanges();
    }

    @Override
    public void bulkDetach(AttachmentSet set) {
      // Validation and recording happen in two separate passes. If any pair is invalid, the method
      // throws before any pair is recorded, so a bulk detach is applied whole or not at all. Each
      // pair is validated against the state before the bulk detach.
      if (set == null || set.isEmpty()) {
        throw new IllegalArgumentException("No attachments provided");
      }
      // do not record anything before bulk detach is validated
      for (IProject attaching : set.getAttachingProjects()) {
        for (IProject attached : set.getAttachedProjects(attaching)) {
          validateDetach(attaching, attached);
        }
      }
      for (IProject attaching : set.getAttachingProjects()) {
        for (IProject attached : set.getAttachedProjects(attaching)) {
          recordAttachmentRemoval(attaching, attached);
        }
      }
      applyChanges();
    }

    @Override
    public Set<IAttachedProject> getRemovedProjects() {
      // The getters return copies, so callers cannot change the environment's state through them.
      return new HashSet<IAttachedProject>(removedProjects);
    }

    @Override
    public Set<IProject> getModifiedProjects() {
      return new HashSet<IProject>(modifiedProjects);
    }

    @Override
    public AttachmentSet getRemovedAttachments() {
      return removedAttachments.createCopy();
    }

    @Override
    public boolean isManuallyReachable(IAttachedProject prj) {
      // A project under another primary project, or one already removed, is never reachable.
      // Otherwise ProjectGraphs computes reachability, with the removed attachments and removed
      // projects left out, and the result is cached until the next edit.
      if (prj.getPrimaryProject() != project) {
        return false;
      }
      if (removedProjects.contains(prj)) {
        return false;
      }
      Boolean reachability = reachabilityCache.get(prj);
      if (reachability == null) {
        boolean calculated = ProjectGraphs.isReachable(project, prj, removedAttachments, removedProjects);
        reachabilityCache.put(prj, calculated);
        return calculated;
      }
      return reachability;
    }

    @Override
    public Map<IProject, ProjectAttachmentConfiguration> getAttachedProjects(IProject parent) {
      // Starts from a copy of the real attached map and then filters it, so the real decomposition
      // is never changed. When no removed attachments are recorded, the copy is returned without
      // filtering.
      validateProject(parent);
      IProjectDecompositionManager decomposition = parent.getService(IProjectDecompositionManager.class);
      Map<IProject, ProjectAttachmentConfiguration> attachedProjects = new HashMap<IProject, ProjectAttachmentConfiguration>(
          decomposition.getAttachedProjects());
      if (removedAttachments.isEmpty()) {
        return attachedProjects;
      }
      Iterator<IProject> i = attachedProjects.keySet().iterator();
      while (i.hasNext()) {
        IProject attached = i.next();
        // A child is dropped when it has been removed, or when the parent -> child attachment has
        // been detached.
        if (removedProjects.contains(attached) || removedAttachments.containsAttachment(parent, attached)) {
          i.remove();
        }
      }
      return attachedProjects;
    }

    /**
     * Throws IllegalArgumentException for null, and RuntimeException when the project has been
     * removed or belongs to another primary project.
     */
    private void validateProject(IProject child) {
      if (child == null) {
        throw new IllegalArgumentException("null not permitted");
      }
      // validate whether project is not removed due the changes
      if (removedProjects.contains(child)) {
        throw new RuntimeException("The project has already been removed");
      }
      IPrimaryProject primary = ProjectUtil.getPrimaryProject(child);
      if (primary != project) {
        throw new RuntimeException("Attachment does not exist in actual project structure");
      }
    }

    @Override
    public Map<IProject, ProjectAttachmentConfiguration> getAttachingProjects(IProject child) {
      // Mirrors getAttachedProjects in the other direction: it filters out attaching parents that
      // have been removed, and parents whose attaching -> child attachment has been detached.
      validateProject(child);
      IProjectDecompositionManager decomposition = child.getService(IProjectDecompositionManager.class);
      Map<IProject, ProjectAttachmentConfiguration> attachedProjects = new HashMap<IProject, ProjectAttachmentConfiguration>(
          decomposition.getAttachingProjects());
      if (removedAttachments.isEmpty()) {
        // nothing changed
        return attachedProjects;
      }
      Iterator<IProject> i = attachedProjects.keySet().iterator();
      while (i.hasNext()) {
        IProject attaching = i.next();
        if (removedProjects.contains(attaching) || removedAttachments.containsAttachment(attaching, child)) {
          i.remove();
        }
      }
      return attachedProjects;
    }
  }
}
