package com.quadalin.ci.persistence.local.decomposition;

import com.quadalin.ci.persistence.IAttachedProject;
import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.services.IProjectService;
import com.quadalin.ci.persistence.decomposition.AttachmentSet;
import com.quadalin.ci.persistence.decomposition.ProjectAttachmentConfiguration;

import java.util.Map;
import java.util.Set;

/**
 * Project service that hands out in-memory environments for trying attach and detach operations.
 */
public interface ProjectStructureEditorSimulator extends IProjectService {

  /**
   * <p>
   * Create data structure for shortly parsing attach and detach operations
   * performed by editors in memory.
   * <p>
   * Contract: Consecutive calls create new simulation environments. Start call
   * resets the contents of simulation environment.
   * 
   * @return simulation environment
   */
  public SimulationEnvironment startSimulation();

  /**
   * In memory manipulation of project structure.
   */
  public interface SimulationEnvironment {

    void detachProject(IProject superProject, IProject attached);

    void removeProjects(Set<IAttachedProject> attachedProjects);

    /**
     * Detaches every attachment in the given set in one call.
     */
    void bulkDetach(AttachmentSet mapSet);

    /**
     * The getters below report what the calls made in this environment changed.
     */
    Set<IAttachedProject> getRemovedProjects();

    Set<IProject> getModifiedProjects();

    AttachmentSet getRemovedAttachments();

    boolean isManuallyReachable(IAttachedProject attachedProject);

    /**
     * @return collection of attached projects
     */
    Map<IProject, ProjectAttachmentConfiguration> getAttachedProjects(IProject attachingProject);

    /**
     * computational heavy, use carefully
     * 
     * @return attached projects
     */
    Map<IProject, ProjectAttachmentConfiguration> getAttachingProjects(IProject attachedProject);

  }

}
