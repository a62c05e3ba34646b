/*
 * Keeps an attached project's manual reachability flag in step with changes to its usages. The
 * constructor registers a service bus listener. When a usage is registered, the listener adds an
 * EMF adapter to it; when a usage is unregistered, it removes the adapter. For active usages it
 * also enables or disables reachability. The adapter watches three flag features of a usage and
 * reacts only when the usage's active state flips. Enabling and disabling do not compute a value.
 * They reset the flag to null on this project and on its transitive dependencies, and
 * updateManualReachability stores a fresh value from ProjectGraphs.
 */
package com.quadalin.ci.persistence.extraction;

import com.quadalin.ci.metamodel.project.ProjectUsage;
import com.quadalin.ci.persistence.IAttachedProject;
import com.quadalin.ci.persistence.IPrimaryProject;
import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.reachability.ProjectGraphs;
import com.quadalin.ci.persistence.spi.IAttachedProjectInternal;
import com.quadalin.ci.persistence.spi.ServiceBusEvent;
import com.quadalin.ci.persistence.spi.ServiceEventListener;
import com.quadalin.ci.persistence.spi.ServiceEventType;
import com.quadalin.ci.persistence.spi.decomposition.IProjectUsageManager;
import com.quadalin.ci.persistence.spi.decomposition.IReverseProjectUsageManager;
import com.quadalin.ci.persistence.spi.decomposition.ProjectUsageNotificationValue;

import org.eclipse.emf.common.notify.Adapter;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.impl.AdapterImpl;
import org.eclipse.emf.common.util.EList;

public class ReachabilityServiceImpl implements ReachabilityService {

  private IAttachedProjectInternal project;
  /**
   * One adapter per service. The same instance is added to and removed from usages, so it can be
   * found again later.
   */
  private UsageChangeAdapter usageAdapter;

  public ReachabilityServiceImpl(IAttachedProjectInternal project) {
    this.project = project;
    // The listener is registered at construction time, so events only reach a service after it has
    // been created.
    project.getServiceBusSupport().addListener(new UsageEventListener());
    usageAdapter = new UsageChangeAdapter();
  }

  @Override
  public void updateManualReachability() {
    if (ProjectGraphs.isReachable(project)) {
      project.setManuallyReachable(true);
    } else {
      project.setManuallyReachable(false);
    }
  }

  /**
   * Specifies direction of update for usages of this project.
   * @param reachable if set to true - enables reachability, otherwise disables.
   */
  private void updateUsingProjects(boolean reachable) {
    // For each active usage in this project's usage manager, this tells the project the manager
    // maps that usage to. This project is passed as the usedProject argument. That project's
    // service must be a ReachabilityServiceImpl, or the cast fails. Only IAttachedProject targets
    // are updated.
    IProjectUsageManager usageManager = project.getService(IProjectUsageManager.class);
    for (ProjectUsage eu : usageManager.getProjectUsages()) {
      if (isActiveUsage(project, eu)) {
        IProject usingProject = usageManager.getProject(eu);
        if (usingProject instanceof IAttachedProject) {
          ReachabilityServiceImpl service = (ReachabilityServiceImpl) usingProject.getService(
            ReachabilityService.class);
          if (reachable) {
            service.enableReachabilityFor(project, eu);
          } else {
            service.disableReachabilityFor(project, eu);
          }
        }
      }
    }
  }

  @Override
  public void addReachability() {
    updateUsingProjects(true);
  }

  @Override
  public void removeReachability() {
    updateUsingProjects(false);
  }

  @Override
  public IProject getProject() {
    return project;
  }

  /**
   * Resets when the other project's flag is null or true and this project's flag is not already
   * true. Example: this project false and the other true gives a reset. This project already true
   * gives no change.
   */
  public void enableReachabilityFor(IProject usedProject, ProjectUsage usage) {
    Boolean parentReachability = getReachabilityOf(project);
    Boolean currentReachability = getReachabilityOf(usedProject);
    if ((currentReachability == null || Boolean.TRUE.equals(currentReachability))
        && !Boolean.TRUE.equals(parentReachability)) {
      resetReachability();
    }
  }

  /**
   * The same check as enableReachabilityFor, except it skips the reset when this project is
   * already false rather than already true.
   */
  public void disableReachabilityFor(IProject usedProject, ProjectUsage usage) {
    Boolean parentReachability = getReachabilityOf(project);
    Boolean currentReachability = getReachabilityOf(usedProject);
    if ((currentReachability == null || Boolean.TRUE.equals(currentReachability))
        && !Boolean.FALSE.equals(parentReachability)) {
      resetReachability();
    }
  }

  /**
   * Null marks the flag as unknown, for this project and for every attached project among its
   * transitive dependencies, so that all of them are recomputed later.
   */
  private void resetReachability() {
    project.setManuallyReachable(null);
    for (IProject prj : ProjectGraphs.transitiveDependencies(project)) {
      if (prj instanceof IAttachedProject) {
        ((IAttachedProjectInternal) prj).setManuallyReachable(null);
      }
    }
  }

  /**
   * A primary project always counts as reachable. For an attached project, the stored value is
   * returned, and null means unknown. Any project that is not primary must be an
   * IAttachedProjectInternal.
   */
  private Boolean getReachabilityOf(IProject prj) {
    if (prj instanceof IPrimaryProject) {
      return Boolean.TRUE;
    }
    return ((IAttachedProjectInternal) prj).getManuallyReachable();
  }

  /**
   * The contains check keeps the adapter from being added twice, which would deliver each change
   * twice.
   */
  private void addUsageListener(IProject usedProject, ProjectUsage usage) {
    // defense against recording own usages
    if (usedProject != project) {
      EList<Adapter> adapters = usage.eAdapters();
      if (!adapters.contains(usageAdapter)) {
        adapters.add(usageAdapter);
      }
    }
  }

  private void removeUsageListener(IProject usedProject, ProjectUsage usage) {
    if (usedProject != project) {
      EList<Adapter> adapters = usage.eAdapters();
      if (adapters.contains(usageAdapter)) {
        adapters.remove(usageAdapter);
      }
    }
  }

  private boolean equalsNullSafe(Object v1, Object v2) {
    return v1 != null ? v1.equals(v2) : v2 == null;
  }

  private boolean isActiveUsage(IProject usingProject, ProjectUsage usage) {
    return isUsageReachable(
        usingProject instanceof IPrimaryProject,
        usage.isAutomatic(),
        usage.isReshared(),
        usage.isResharedAutomatically());
  }

  private boolean isUsageReachable(
      boolean isPrimary,
      boolean isAutomatic,
      boolean isReshared,
      boolean isResharedAutomatically) {
    // A usage is active only when it is not automatic and either the using project is primary, or
    // the usage is reshared but not reshared automatically. Example: for an attached user with a
    // manual usage that is reshared, the result is true. The same usage reshared automatically
    // gives false.
    return !isAutomatic && (isPrimary || (isReshared && !isResharedAutomatically));
  }

  /**
   * Pairs registering and unregistering a usage with adding and removing the adapter. Reachability
   * changes only for active usages, and the project from the event is passed as usedProject.
   */
  private class UsageEventListener implements ServiceEventListener {

    @Override
    public void notify(ServiceBusEvent e) {
      ServiceEventType eventType = e.getEventType();
      if (eventType.equals(IReverseProjectUsageManager.USING_PROJECT_UNREGISTERED_EVENT_TYPE)) {
        ProjectUsageNotificationValue value = (ProjectUsageNotificationValue) e.getData();
        ProjectUsage usage = value.getUsage();
        IProject usingProject = value.getProject();
        // remove listener from usage
        removeUsageListener(usingProject, usage);
        // project reference removed - remove usage of all projects
        if (isActiveUsage(usingProject, usage)) {
          disableReachabilityFor(usingProject, usage);
        }
      } else if (eventType.equals(IReverseProjectUsageManager.USING_PROJECT_REGISTERED_EVENT_TYPE)) {
        ProjectUsageNotificationValue value = (ProjectUsageNotificationValue) e.getData();
        ProjectUsage usage = value.getUsage();
        IProject usingProject = value.getProject();
        // attach listener to react to the changes in the model
        addUsageListener(usingProject, usage);
        // rebuild model for the new project reference
        if (isActiveUsage(usingProject, usage)) {
          enableReachabilityFor(usingProject, usage);
        }
      }
    }
  }

  /**
   * Translates changes to a usage's flags into enable or disable calls. Changes that leave the
   * value unchanged are ignored.
   */
  private class UsageChangeAdapter extends AdapterImpl {
    @Override
    public void notifyChanged(Notification msg) {
      if (msg.getNotifier() instanceof ProjectUsage) {
        int feature = msg.getFeatureID(ProjectUsage.class);
        // features 15, 1 and 17 hold the automatic, reshared and reshared automatically flags of the usage
        if (feature == 15
            || feature == 1
            || feature == 17) {
          Object oldVal = msg.getOldValue();
          Object newVal = msg.getNewValue();
          if (!equalsNullSafe(oldVal, newVal)) {
            ProjectUsage usage = (ProjectUsage) msg.getNotifier();
            IReverseProjectUsageManager reverseProjectUsageManager = project.getService(
                IReverseProjectUsageManager.class);
            // The project that owns the usage is looked up through the reverse usage manager,
            // because the notification carries only the usage.
            IProject usingProject = reverseProjectUsageManager.getUsedBy(usage);
            updateUsageState(feature, usingProject, usage);
          }
        }
      }
    }

    /**
     * The state before the change is rebuilt by flipping the one flag that changed. This holds
     * because the values are boolean and the old value differed from the new one. Example: feature
     * 15 changes, so the usage is now automatic; before the change it was not automatic. For a
     * primary user, the usage was active and is now inactive, so reachability is disabled.
     */
    private void updateUsageState(int usageFeature, IProject usingProject, ProjectUsage usage) {
      // usage state before the event
      boolean isPrimary = usingProject instanceof IPrimaryProject;
      boolean isAutomatic = computeFeatureFlag(15, usageFeature,
          usage.isAutomatic());
      boolean isReshared = computeFeatureFlag(1, usageFeature,
          usage.isReshared());
      boolean isResharedAutomatically = computeFeatureFlag(17,
          usageFeature, usage.isResharedAutomatically());

      boolean prevUsageReachable = isUsageReachable(
          isPrimary, isAutomatic, isReshared, isResharedAutomatically);
      // usage state current
      boolean currUsageReachable =
          isUsageReachable(isPrimary, usage.isAutomatic(), usage.isReshared(), usage.isResharedAutomatically());
      // state of the usage was changed
      if (prevUsageReachable != currUsageReachable) {
        if (currUsageReachable) {
          enableReachabilityFor(usingProject, usage);
        } else {
          disableReachabilityFor(usingProject, usage);
        }
      }
    }

    private boolean computeFeatureFlag(int flagFeature, int changedFeature, boolean flagValue) {
      // Negates the flag only when it is the feature that changed. Every other flag keeps its
      // current value.
      return flagFeature == changedFeature ? !flagValue : flagValue;
    }
  }
}
