/*
 * Keeps a subscriber queue per subscription type and, on publish, computes a dependency set for
 * each resource the project manages, then hands that same resource-to-dependencies map to every
 * subscriber of the type. Subscribers must be registered through subscribeToProjectDependencies
 * before publish can reach them. Publish gives 100 of its 1000 progress units to collecting
 * dependencies and splits the other 900 among subscribers.
 */
package com.quadalin.ci.persistence.local.internal.dependency;

import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.features.dependency.DependencyFinderUtil;
import com.quadalin.ci.persistence.features.dependency.DependencyInfo;
import com.quadalin.ci.persistence.spi.AbstractProject;
import com.quadalin.ci.persistence.spi.IChangedObjectsTracker;
import com.quadalin.ci.persistence.spi.features.dependency.ChangedObjectsDependencyFinder;
import com.quadalin.ci.persistence.spi.features.dependency.IActiveProjectDependenciesSubscriber;
import com.quadalin.ci.persistence.spi.features.dependency.IProjectDependenciesSubscriber;
import com.quadalin.ci.persistence.local.spi.features.dependency.SubscriptionType;

import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.emf.ecore.resource.Resource;

public class ProjectDependencyPublisher implements DependencyPublisher {

  /**
   * The project.
   */
  private AbstractProject project;

  /**
   * The subscribers mapped for the subscription type.
   */
  private Map<SubscriptionType, Deque<IProjectDependenciesSubscriber>> subscribers;

  /**
   * The default constructor.
   * 
   * @param project the project
   */
  public ProjectDependencyPublisher(AbstractProject project) {
    // Queues are created lazily on first subscription, so a type with no subscribers has no entry
    // here.
    subscribers = new HashMap<>();
    this.project = project;
  }

  /**
   * Collect the dependencies of the resources managed by the project held by this {@link ProjectDependencyPublisher}.
   * 
   * @param monitor a monitor to track progress
   * @return mapping between a project resource and the dependencies it has
   */
  private Map<Resource, Set<DependencyInfo<?>>> collectResourceDependencies(IProgressMonitor monitor) {
    try {
      // Of these 1000 units, 100 go to preparing the changed-objects finder and 900 are split
      // across the resources.
      monitor.beginTask("Finding resource dependencies...", 1000);
      Map<Resource, Set<DependencyInfo<?>>> resourceMappedDependencies = new HashMap<>();
      // Copying into a set collapses duplicate resources, so each resource is looked up once.
      Set<Resource> projectResources = new HashSet<>(project.getManagedResources());
      // With no managed resources this returns an empty map and skips finder preparation, which
      // also keeps the division below from seeing zero.
      if (!projectResources.isEmpty()) {
        ChangedObjectsDependencyFinder changedObjectsDependencyFinder =
            createChangedObjectsFinder(new SubProgressMonitor(monitor, 100));

        Set<DependencyInfo<?>> dependencies;
        // Integer division: 3 resources get 300 units each, while 7 get 128 each and the 4 left
        // over are closed out by done().
        int dependencyMonitorWork = 900 / projectResources.size();
        for (Resource resource : projectResources) {
          // The finder is null when the project does not track changed objects; then the plain
          // lookup is used instead.
          if (changedObjectsDependencyFinder != null) {
            // One finder is shared by all resources, so changed objects are prepared only once per
            // publish.
            dependencies = DependencyFinderUtil.findDependencies(
                new SubProgressMonitor(monitor, dependencyMonitorWork), resource, changedObjectsDependencyFinder, true);
          } else {
            dependencies =
                DependencyFinderUtil.findDependencies(new SubProgressMonitor(monitor, dependencyMonitorWork), resource);
          }
          resourceMappedDependencies.put(resource, dependencies);
        }
      }
      return resourceMappedDependencies;
    } finally {
      monitor.done();
    }
  }

  /**
   * Create a changed objects dependency finder if the project implements {@link IChangedObjectsTracker}.
   * 
   * @param monitor a monitor to track progress
   * @return the changed objects dependency finder for the project if it tracks changed objects, otherwise null
   */
  private ChangedObjectsDependencyFinder createChangedObjectsFinder(IProgressMonitor monitor) {
    try {
      monitor.beginTask("Collecting changed objects...", 1000);
      ChangedObjectsDependencyFinder changedObjectsDependencyFinder = null;
      // Only projects implementing IChangedObjectsTracker get a finder; all others get null.
      if (project instanceof IChangedObjectsTracker) {
        changedObjectsDependencyFinder = new ChangedObjectsDependencyFinder((IChangedObjectsTracker) project);
        changedObjectsDependencyFinder.prepareChangedObjects(new SubProgressMonitor(monitor, 1000));
      }
      return changedObjectsDependencyFinder;
    } finally {
      monitor.done();
    }
  }

  @Override
  public void publish(SubscriptionType subscriptionType, IProgressMonitor monitor) {
    // A null monitor is replaced so the beginTask, subTask and done calls below need no null
    // checks.
    if (monitor == null) {
      monitor = new NullProgressMonitor();
    }
    try {
      monitor.beginTask("Publishing dependencies...", 1000);
      Deque<IProjectDependenciesSubscriber> subscribersList = subscribers.get(subscriptionType);
      // Returning here skips the dependency computation entirely; the finally block still calls
      // done().
      if (subscribersList == null || subscribersList.isEmpty()) {
        return;
      }

      // The dependencies are computed once, and the same map object goes to every subscriber.
      Map<Resource, Set<DependencyInfo<?>>> resourceDependencyMapping =
          collectResourceDependencies(new SubProgressMonitor(monitor, 100));

      // The list is known to be non-empty here, so 4 subscribers get 225 units each.
      int subscribeMonitorWork = 900 / subscribersList.size();
      // Iteration runs front to back, so passive subscribers, newest first, are notified before
      // active ones.
      for (IProjectDependenciesSubscriber subscriber : subscribersList) {
        subscriber.onDependencies(resourceDependencyMapping, new SubProgressMonitor(monitor, subscribeMonitorWork));
      }
    } finally {
      monitor.done();
    }
  }

  @Override
  public void subscribeToProjectDependencies(SubscriptionType subscriptionType,
      IProjectDependenciesSubscriber subscriber) {
    Deque<IProjectDependenciesSubscriber> subscribersList = subscribers.get(subscriptionType);
    if (subscribersList == null) {
      subscribersList = new LinkedList<>();
      subscribers.put(subscriptionType, subscribersList);
    }
    // Active subscribers are appended and so run last in registration order; others are pushed to
    // the front and run first in reverse order.
    if (subscriber instanceof IActiveProjectDependenciesSubscriber) {
      subscribersList.addLast(subscriber);
    } else {
      subscribersList.addFirst(subscriber);
    }
  }

  @Override
  public IProject getProject() {
    return project;
  }

}
