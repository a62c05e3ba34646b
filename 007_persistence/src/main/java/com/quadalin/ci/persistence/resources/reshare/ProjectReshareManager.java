/*
 * Reacts to project-save dependency notifications by bringing the project's attachments and
 * re-sharings into line with what its resources reference. Construction subscribes a
 * DependencySubscriber to the dependency publisher. Each notification runs handleDependencies,
 * which splits dependencies by whether their source resource is shared, maps them to target
 * projects in the same primary project, adds mount point dependencies and merges everything into
 * per-project groups. reshareRequiredProjects then attaches and reshares projects that are needed,
 * detaches and un-reshares automatic ones that are not, records private-dependency flags on
 * primary projects and runs the follow-up tasks.
 */
package com.quadalin.ci.persistence.resources.reshare;

import com.quadalin.ci.metamodel.project.ProjectUsage;
import com.quadalin.ci.persistence.CallbackEventType;
import com.quadalin.ci.persistence.IPrimaryProject;
import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.IProjectResourceProvider;
import com.quadalin.ci.persistence.PersistenceException;
import com.quadalin.ci.persistence.PersistenceRuntimeException;
import com.quadalin.ci.persistence.decomposition.AttachmentType;
import com.quadalin.ci.persistence.decomposition.IProjectDecompositionManager;
import com.quadalin.ci.persistence.decomposition.ProjectAttachmentConfiguration;
import com.quadalin.ci.persistence.features.dependency.DependencyInfo;
import com.quadalin.ci.persistence.internal.TargetedProjectCallbackEvent;
import com.quadalin.ci.persistence.internal.reshare.tasks.AutoAttachTask;
import com.quadalin.ci.persistence.internal.reshare.tasks.AutoReshareTask;
import com.quadalin.ci.persistence.options.FeatureDependencyUpdater;
import com.quadalin.ci.persistence.extraction.ManualProjectUsageService;
import com.quadalin.ci.persistence.services.WaitForService;
import com.quadalin.ci.persistence.sharing.IProjectSharingManager;
import com.quadalin.ci.persistence.spi.AbstractProject;
import com.quadalin.ci.persistence.spi.IAutomaticProjectResharingConfiguratorService;
import com.quadalin.ci.persistence.spi.IResourceUriMapper;
import com.quadalin.ci.persistence.spi.ProjectDecompositionManager;
import com.quadalin.ci.persistence.spi.decomposition.IProjectUsageManager;
import com.quadalin.ci.persistence.spi.features.dependency.IActiveProjectDependenciesSubscriber;
import com.quadalin.ci.persistence.spi.features.dependency.IProjectDependenciesPublisher;
import com.quadalin.ci.persistence.spi.features.dependency.SubscriptionType;
import com.quadalin.ci.persistence.spi.mounting.MountPointDependenciesProvider;
import com.quadalin.ci.persistence.spi.sharing.IProjectSharingManagerInternal;
import com.quadalin.ci.persistence.util.ProjectUtil;
import com.quadalin.ci.services.SingletonServiceDiscovery;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.emf.ecore.resource.Resource;

/**
 * On project save, automatically attaches, detaches, re-shares and un-reshares used projects.
 */
public class ProjectReshareManager {
  public static final Logger LOG = Logger.getLogger(ProjectReshareManager.class);

  /**
   * The new instance is not kept here; its work is driven by the DependencySubscriber it
   * registers, which as an inner class refers back to it.
   */
  public static void start(AbstractProject project) {
    new ProjectReshareManager(project);
  }

  AbstractProject project;

  /**
   * Follow-up tasks run in list order after the attach, detach and reshare phases, and only when
   * at least one project is remembered.
   */
  private final List<ReshareTask> tasks;

  private ProjectReshareManager(AbstractProject project) {
    this.project = project;

    tasks = new ArrayList<ReshareTask>();

    tasks.add(new AutoReshareTask(project));
    tasks.add(new AutoAttachTask(project));

    // Registers the subscriber for PROJECT_SAVE dependency notifications from WaitForService's
    // serviceAvailable callback.
    new WaitForService<IProjectDependenciesPublisher>(project, IProjectDependenciesPublisher.class) {
      @Override
      public void serviceAvailable(IProjectDependenciesPublisher service) {
        service.subscribeToProjectDependencies(SubscriptionType.PROJECT_SAVE,
            new DependencySubscriber());
      }
    }.doWait();
  }

  /**
   * A null monitor is replaced so that later subTask and SubProgressMonitor calls need no null
   * checks.
   */
  private void handleDependencies(Map<Resource, Set<DependencyInfo<?>>> dependencies,
      IProgressMonitor monitor) throws PersistenceException {

    if (monitor == null) {
      monitor = new NullProgressMonitor();
    }

    try {
      // The sub-monitors below claim 100, 100, 150, 150, 150 and 300 of these units. Early returns
      // still reach the finally block, so the monitor is always marked done.
      monitor.beginTask("", 1050);

      if (project.isReadOnly()) {
        return; // no re-sharing in read-only projects
      }

      // Whether resharing is enabled is decided at the primary project, even when this project is
      // not primary. The service is used without a null check, so it must be registered there.
      IAutomaticProjectResharingConfiguratorService reshareConfigurator =
          ProjectUtil.getPrimaryProject(project).getService(
              IAutomaticProjectResharingConfiguratorService.class);
      if (!reshareConfigurator.isAutomaticResharingEnabled()) {
        return; // no auto reshare and detach projects in current project
      }

      monitor.subTask("Analyzing attached projects");

      IProjectSharingManager sharingManager = project.getService(IProjectSharingManager.class);

      // This is a mutable copy of the used projects; reshareRequiredProjects later removes
      // detached projects from it in place.
      Set<IProject> resharedProjects = findUsedProjects();

      monitor.subTask("Finding resource dependencies");

      // With privateResources false the result holds the dependencies of resources the sharing
      // manager reports as not shared; with true, it holds those of resources reported as shared.
      Set<DependencyInfo<?>> sharedResourceDependencies =
          filterResourceDependencies(dependencies, false, sharingManager,
              new SubProgressMonitor(monitor, 100)); // 100
      Set<DependencyInfo<?>> privateResourceDependencies =
          filterResourceDependencies(dependencies, true, sharingManager,
              new SubProgressMonitor(monitor, 100)); // 100

      Map<IProject, Set<DependencyInfo<?>>> projectDependencies;
      Map<IProject, Set<DependencyInfo<?>>> sharedProjectDependencies;
      Map<IProject, Set<DependencyInfo<?>>> mountPointsDependencies;

      // Skips the project lookups when nothing was collected. Mount point dependencies are still
      // gathered because they come from a service, not from the notification.
      if (sharedResourceDependencies.isEmpty() && privateResourceDependencies.isEmpty()) {
        projectDependencies = Collections.emptyMap();
        sharedProjectDependencies = Collections.emptyMap();
      } else {
        monitor.subTask("Finding referenced projects");

        projectDependencies =
            findReferencedProjects(sharedResourceDependencies, new SubProgressMonitor(monitor, 150));
        sharedProjectDependencies =
            findReferencedProjects(privateResourceDependencies, new SubProgressMonitor(monitor, 150));
      }
      mountPointsDependencies = findMountPointDependencies(new SubProgressMonitor(monitor, 150));

      monitor.subTask("Re-sharing required referenced projects");

      // The second map is merged as reshare dependencies, and the first and third maps are merged
      // as attach dependencies.
      reshareRequiredProjects(resharedProjects, mergeDependencies(projectDependencies,
          sharedProjectDependencies, mountPointsDependencies), sharingManager,
          new SubProgressMonitor(monitor, 300));
    } finally {
      monitor.done();
    }
  }

  /**
   * Builds one DependencyGroup per target project. Entries from the first and third maps go to
   * attachDependencies, and those from the second go to reshareDependencies. Example: project P
   * referenced by one non-shared resource and by one shared resource ends with both sets
   * non-empty, so it is both attached and reshared.
   */
  private Map<IProject, DependencyGroup> mergeDependencies(
      Map<IProject, Set<DependencyInfo<?>>> projectDependencies,
      Map<IProject, Set<DependencyInfo<?>>> privateProjectDependencies,
      Map<IProject, Set<DependencyInfo<?>>> mountPointsDependencies) {
    Map<IProject, DependencyGroup> result = new HashMap<IProject, DependencyGroup>();
    for (Map.Entry<IProject, Set<DependencyInfo<?>>> entry : projectDependencies.entrySet()) {
      addDependencies(result, entry.getKey(), entry.getValue(), false);
    }
    for (Map.Entry<IProject, Set<DependencyInfo<?>>> entry : privateProjectDependencies.entrySet()) {
      addDependencies(result, entry.getKey(), entry.getValue(), true);
    }
    for (Map.Entry<IProject, Set<DependencyInfo<?>>> entry : mountPointsDependencies.entrySet()) {
      addDependencies(result, entry.getKey(), entry.getValue(), false);
    }
    return result;
  }

  private void addDependencies(Map<IProject, DependencyGroup> result, IProject project,
      Set<DependencyInfo<?>> newDependencies, boolean isPrivate) {
    DependencyGroup dependencies = result.get(project);
    if (dependencies == null) {
      dependencies = new DependencyGroup();
      result.put(project, dependencies);
    }

    if (isPrivate) {
      dependencies.reshareDependencies.addAll(newDependencies);
    } else {
      dependencies.attachDependencies.addAll(newDependencies);
    }
  }

  /**
   * Groups the provider's mount location dependencies by the project that owns each target's
   * resource, and drops targets that have no owning project or belong to this project.
   */
  private Map<IProject, Set<DependencyInfo<?>>> findMountPointDependencies(IProgressMonitor monitor) {
    try {
      monitor.beginTask("Finding referenced mount location projects...", 1000);

      Map<IProject, Set<DependencyInfo<?>>> result = new HashMap<IProject, Set<DependencyInfo<?>>>();
      MountPointDependenciesProvider mountDepsProvider =
          project.getService(MountPointDependenciesProvider.class);

      for (DependencyInfo<?> dependency : mountDepsProvider.getMountPointMountLocationDependencies())
      {
        IProject targetProject = ProjectUtil.getProject(dependency.getTarget().eResource());
        if (targetProject != null && targetProject != project) {
          addDependency(result, targetProject, dependency);
        }
      }

      return result;
    } finally {
      monitor.done();
    }
  }

  private Set<IProject> findUsedProjects() {
    Set<IProject> result = new HashSet<IProject>();

    IProjectUsageManager projectUsageManager = project.getService(IProjectUsageManager.class);
    result.addAll(projectUsageManager.getUsedProjects());

    return result;
  }

  private Set<DependencyInfo<?>> filterResourceDependencies(
      Map<Resource, Set<DependencyInfo<?>>> resourceDependencies, boolean privateResources,
      IProjectSharingManager sharingManager, IProgressMonitor monitor) {
    try {
      monitor.beginTask("Filtering resource dependencies...", 1000);

      Set<DependencyInfo<?>> result = new HashSet<DependencyInfo<?>>();

      if (!resourceDependencies.isEmpty()) {
        for (Map.Entry<Resource, Set<DependencyInfo<?>>> entry : resourceDependencies.entrySet()) {
          Resource source = entry.getKey();
          if (source != null) {
            boolean isShared = sharingManager.isResourceShared(source);
            // Keeps an entry when the source's shared state matches privateResources, and skips
            // null keys. Example: a shared source is kept when privateResources is true and
            // dropped when it is false.
            if (isShared && privateResources || !isShared && !privateResources) {
              result.addAll(entry.getValue());
            }
          }
        }
      }

      return result;
    } finally {
      monitor.done();
    }
  }

  /**
   * Maps each distinct target resource to its owning project, keeping only targets for which the
   * URI mapper has no resource info and whose project has the same primary project. The processed
   * set means only the first dependency seen for each target resource is recorded; later
   * dependencies on that target are skipped.
   */
  private Map<IProject, Set<DependencyInfo<?>>> findReferencedProjects(
      Set<DependencyInfo<?>> resourceDependencies, IProgressMonitor monitor) {
    try {
      monitor.beginTask("Finding referenced projects...", 1000);

      Map<IProject, Set<DependencyInfo<?>>> result = new HashMap<IProject, Set<DependencyInfo<?>>>();

      IResourceUriMapper uriMapper = project.getUriMapper();
      IPrimaryProject primaryProject = ProjectUtil.getPrimaryProject(project);

      IProjectResourceProvider resourceProvider =
          SingletonServiceDiscovery.INSTANCE.getService(IProjectResourceProvider.class);

      Set<Resource> processed = new HashSet<Resource>();

      for (DependencyInfo<?> resourceDependency : resourceDependencies) {
        Resource targetResource = resourceDependency.getTarget().eResource();
        if (targetResource != null && !processed.contains(targetResource)) {
          processed.add(targetResource);

          if (uriMapper.getResourceInfo(targetResource.getURI()) == null) {
            IProject targetProject = resourceProvider.getProject(targetResource);
            if (targetProject != null && ProjectUtil.getPrimaryProject(targetProject) == primaryProject) {
              addDependency(result, targetProject, resourceDependency);
            }
          }
        }
      }

      return result;
    } finally {
      monitor.done();
    }
  }

  private void addDependency(Map<IProject, Set<DependencyInfo<?>>> result, IProject project,
      DependencyInfo<?> dependency) {
    Set<DependencyInfo<?>> dependencies = result.get(project);
    if (dependencies == null) {
      dependencies = new HashSet<DependencyInfo<?>>();
      result.put(project, dependencies);
    }

    dependencies.add(dependency);
  }

  /**
   * Runs five phases on one 3000-unit monitor: attach and reshare (1000), detach (500), un-reshare
   * (500), recording private-dependency flags (500) and follow-up tasks (500). reshareProjects is
   * modified in place. Manual usages are cleared at the end only if no exception escapes earlier.
   */
  private void reshareRequiredProjects(Set<IProject> reshareProjects,
      Map<IProject, DependencyGroup> newlyReferencedProjects, IProjectSharingManager sharingManager,
      IProgressMonitor monitor) throws PersistenceException {

    try {
      monitor.beginTask("Re-sharing required projects...", 3000);

      Map<IProject, ProjectAttachmentConfiguration> manualConfigurations = Collections.emptyMap();

      ManualProjectUsageService manualUsages =
          project.getService(ManualProjectUsageService.class);
      if (manualUsages != null) {
        // A copy, taken before clearManualUsages runs at the end of this method.
        manualConfigurations =
            new HashMap<IProject, ProjectAttachmentConfiguration>(manualUsages.getManualUsages());
      }

      boolean isPrimary = project instanceof IPrimaryProject;

      IProjectSharingManagerInternal sharingManagerInternal =
          (IProjectSharingManagerInternal)sharingManager;
      ProjectDecompositionManager decompositionManager =
          (ProjectDecompositionManager)project.getService(IProjectDecompositionManager.class);

      // first, add/reshare projects
      if (!newlyReferencedProjects.isEmpty()) {
        // Integer division splits the 1000 units across projects and then across the attach and
        // reshare steps. For example, 3 projects give 1000/3/2 = 166 per step and 83 per
        // sub-monitor, so a few units are never reported.
        int workPerProject = 1000 / newlyReferencedProjects.size() / 2;
        for (Map.Entry<IProject, DependencyGroup> entry : newlyReferencedProjects.entrySet()) {
          IProject projectToReshare = entry.getKey();
          DependencyGroup dependency = entry.getValue();
          boolean reshare = dependency.hasReshareDependencies();

          // Projects that are already in use are not attached again; only their share of the work
          // is reported.
          if (!reshareProjects.contains(projectToReshare)) {
            int workPerAction = workPerProject / 2;
            LOG.info("Automatically attaching project " + projectToReshare.getLocationURI() + " to "
                + project.getLocationURI());

            ProjectAttachmentConfiguration configuration = manualConfigurations.get(projectToReshare);
            // A manual configuration of type AUTOMATIC is dropped, so attachProjectConfigured
            // receives null, the same as when there is no manual entry.
            if (configuration != null && configuration.getAttachmentType() == AttachmentType.AUTOMATIC) {
              configuration = null;
            }

            // prefer project to attach dependencies over reshare
            Set<DependencyInfo<?>> dependencies =
                dependency.hasAttachDependencies() ? dependency.attachDependencies
                    : dependency.reshareDependencies;

            decompositionManager.attachProjectConfigured(projectToReshare, configuration,
                new HashSet<DependencyInfo<?>>(dependencies), new SubProgressMonitor(monitor, workPerAction));

            project.fireCallBackEvent(new SubProgressMonitor(monitor, workPerAction),
                new TargetedProjectCallbackEvent(project,
                    CallbackEventType.PROJECT_AUTOMATICALLY_ATTACHED, projectToReshare));
          } else {
            monitor.worked(workPerProject);
          }

          // Resharing depends only on having reshare dependencies and not already being reshared,
          // whether or not the project was just attached. The cast requires the sharing manager to
          // also implement FeatureDependencyUpdater.
          if (reshare && !sharingManagerInternal.isProjectReshared(projectToReshare)) {
            int workPerAction = workPerProject / 2;
            LOG.info("Automatically resharing project " + projectToReshare.getLocationURI() + " in "
                + project.getLocationURI());

            ((FeatureDependencyUpdater)sharingManagerInternal).updateDependencies(projectToReshare,
                new HashSet<DependencyInfo<?>>(dependency.reshareDependencies),
                new SubProgressMonitor(monitor, workPerAction));

            project.fireCallBackEvent(new SubProgressMonitor(monitor, workPerAction),
                new TargetedProjectCallbackEvent(project,
                    CallbackEventType.PROJECT_AUTOMATICALLY_RESHARED, projectToReshare));
          } else {
            monitor.worked(workPerProject);
          }
        }
      } else {
        monitor.worked(1000);
      }

      // second, detach projects
      IProjectUsageManager projectUsageManager = project.getService(IProjectUsageManager.class);
      Set<IProject> detachedProjects = new HashSet<IProject>();
      if (!reshareProjects.isEmpty()) {
        int workPerProject = 500 / reshareProjects.size();
        for (IProject projectToDetach : reshareProjects) {
          ProjectUsage usage = projectUsageManager.getProjectUsage(projectToDetach);
          // Detaches only automatic usages that are absent from the newly referenced projects. A
          // non-primary project also keeps usages marked as having private dependencies, while a
          // primary project detaches them regardless of that flag.
          if (usage.isAutomatic() && !newlyReferencedProjects.containsKey(projectToDetach)
              && (isPrimary || !usage.isWithPrivateDependencies())) {
            LOG.info("Automatically detaching project " + projectToDetach.getLocationURI() + " from "
                + project.getLocationURI());

            decompositionManager.detachProject(projectToDetach, new SubProgressMonitor(monitor,
                workPerProject));

            detachedProjects.add(projectToDetach);
          } else {
            monitor.worked(workPerProject);
          }
        }
      } else {
        monitor.worked(500);
      }

      // third, stop resharing
      reshareProjects.removeAll(detachedProjects);

      // Because detached projects were removed above, they are left out of this loop and out of
      // rememberedProjects.
      if (!reshareProjects.isEmpty()) {
        int workPerProject = 500 / reshareProjects.size();
        for (IProject projectToReshare : reshareProjects) {
          ProjectUsage usage = projectUsageManager.getProjectUsage(projectToReshare);
          DependencyGroup dependency = newlyReferencedProjects.get(projectToReshare);

          // Only usages that were attached or reshared automatically are considered. A primary
          // project un-reshares when the project has no reshare dependencies now; a non-primary
          // project does so only when the project is not referenced at all. Example: in a
          // non-primary project, a project referenced only through attach dependencies stays
          // reshared.
          if (usage.isAutomatic() || usage.isResharedAutomatically()) {
            if (usage.isReshared()
                && (isPrimary && (dependency == null || !dependency.hasReshareDependencies()) || !isPrimary
                    && dependency == null)) {
              LOG.info("Automatically un-resharing project " + projectToReshare.getLocationURI() + " in "
                  + ProjectReshareManager.this.project.getLocationURI());

              sharingManagerInternal.unreshareInternal(projectToReshare, new SubProgressMonitor(monitor,
                  workPerProject));
            } else {
              monitor.worked(workPerProject);
            }
          } else {
            monitor.worked(workPerProject);
          }
        }
      } else {
        monitor.worked(500);
      }

      // Remembered projects are the remaining used projects plus every newly referenced project,
      // so a project attached in the first phase is included.
      Set<IProject> rememberedProjects = new HashSet<IProject>(reshareProjects);
      rememberedProjects.addAll(newlyReferencedProjects.keySet());

      if (isPrimary) {
        if (!rememberedProjects.isEmpty()) {
          int workPerProject = 500 / rememberedProjects.size();
          for (IProject projectToRemember : rememberedProjects) {
            ProjectUsage usage = projectUsageManager.getProjectUsage(projectToRemember);
            DependencyGroup dependency = newlyReferencedProjects.get(projectToRemember);
            // The flag is true only when attach dependencies exist; remembered projects that are
            // no longer referenced get false.
            usage.setWithPrivateDependencies(dependency != null && dependency.hasAttachDependencies());

            monitor.worked(workPerProject);
          }
        } else {
          monitor.worked(500);
        }
      } else {
        monitor.worked(500);
      }

      // The 500 units are split evenly among tasks, so two tasks get 250 each. An exception from a
      // task propagates and skips clearing the manual usages.
      if (!rememberedProjects.isEmpty() && !tasks.isEmpty()) {
        int workPerTask = 500 / tasks.size();
        for (ReshareTask task : tasks) {
          task.execute(new SubProgressMonitor(monitor, workPerTask));
        }
      } else {
        monitor.worked(500);
      }

      if (manualUsages != null) {
        manualUsages.clearManualUsages();
      }
    } finally {
      monitor.done();
    }
  }

  /**
   * Wraps PersistenceException in PersistenceRuntimeException because this callback declares no
   * checked exceptions.
   */
  private class DependencySubscriber implements IActiveProjectDependenciesSubscriber {

    @Override
    public void onDependencies(Map<Resource, Set<DependencyInfo<?>>> dependencies,
        IProgressMonitor monitor) {
      try {
        handleDependencies(dependencies, monitor);
      } catch (PersistenceException e) {
        throw new PersistenceRuntimeException(e);
      }
    }

  }

  /**
   * Splits one target project's dependencies. attachDependencies come from non-shared sources and
   * mount points, and reshareDependencies come from shared sources. Either set may be empty, but
   * each group created by mergeDependencies has at least one dependency.
   */
  private static class DependencyGroup {
    Set<DependencyInfo<?>> attachDependencies;
    Set<DependencyInfo<?>> reshareDependencies;

    DependencyGroup() {
      attachDependencies = new HashSet<DependencyInfo<?>>();
      reshareDependencies = new HashSet<DependencyInfo<?>>();
    }

    boolean hasAttachDependencies() {
      return !attachDependencies.isEmpty();
    }

    boolean hasReshareDependencies() {
      return !reshareDependencies.isEmpty();
    }
  }

  /**
   * A follow-up action run after the attach, detach and reshare phases, given its share of the
   * progress monitor.
   */
  public interface ReshareTask {
    void execute(IProgressMonitor monitor) throws PersistenceException;;
  }
}
