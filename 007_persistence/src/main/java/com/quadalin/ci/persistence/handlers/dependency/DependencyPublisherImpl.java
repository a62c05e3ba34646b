/*
 * Publishes the dependencies of a project's managed resources to subscribers registered per
 * SubscriptionType. A publish call for a type that has subscribers scans every managed resource
 * once and hands the same resource-to-dependencies map to each of those subscribers in deque
 * order. When the project also implements IChangedObjectsTracker, a ChangedObjectsDependencyFinder
 * is prepared first and used for every resource. Progress is split into 100 units for the scan and
 * 900 shared among the subscribers.
 */
package com.quadalin.ci.persistence.handlers.dependency;

import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.features.dependency.DependencyFinderUtil;
import com.quadalin.ci.persistence.features.dependency.DependencyInfo;
import com.quadalin.ci.persistence.spi.AbstractProject;
import com.quadalin.ci.persistence.spi.IChangedObjectsTracker;
import com.quadalin.ci.persistence.spi.features.dependency.ChangedObjectsDependencyFinder;
import com.quadalin.ci.persistence.spi.features.dependency.IActiveProjectDependenciesSubscriber;
import com.quadalin.ci.persistence.spi.features.dependency.IProjectDependenciesSubscriber;
import com.quadalin.ci.persistence.spi.features.dependency.SubscriptionType;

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

/**
 * A simple {@link DependencyPublisher} implementation which collects dependencies from managed model resources
 *
 */
public class DependencyPublisherImpl implements DependencyPublisher {

  private AbstractProject project;

  /**
   * One deque per type, with passive subscribers at the head and active ones at the tail.
   */
  private Map<SubscriptionType, Deque<IProjectDependenciesSubscriber>> subscribersByType;

  public DependencyPublisherImpl(AbstractProject project) {
    // currently not using concurrency here
    subscribersByType = new HashMap<>();
    this.project = project;
  }

  private Map<Resource, Set<DependencyInfo<?>>> findManagedResourceDependencies(IProgressMonitor monitor) {
    try {
      // Of the 1000 units, 100 go to preparing the changed-objects finder and 900 are divided
      // among the resources.
      monitor.beginTask("Finding resource dependencies...", 1000);
      Map<Resource, Set<DependencyInfo<?>>> dependencies = new HashMap<>();
      // Copying into a HashSet counts duplicate resources once; iteration order is unspecified.
      Set<Resource> resources = new HashSet<>(project.getManagedResources());
      if (!resources.isEmpty()) {
        ChangedObjectsDependencyFinder finder = prepareChangedObjectsFinder(new SubProgressMonitor(monitor, 100));
        // Example: 3 resources get 300 units each; the integer remainder is never reported, and
        // done() closes the task.
        int workPerResource = 900 / resources.size();
        for (Resource resource : resources) {
          Set<DependencyInfo<?>> resourceDependencies;
          if (finder != null) {
            resourceDependencies = DependencyFinderUtil.findDependencies(new SubProgressMonitor(monitor, workPerResource), resource, finder, true);
          } else {
            resourceDependencies = DependencyFinderUtil.findDependencies(new SubProgressMonitor(monitor, workPerResource), resource);
          }
          dependencies.put(resource, resourceDependencies);
        }
      }
      return dependencies;
    } finally {
      // In finally so that the monitor is closed even when a finder throws.
      monitor.done();
    }
  }

  private ChangedObjectsDependencyFinder prepareChangedObjectsFinder(IProgressMonitor monitor) {
    try {
      monitor.beginTask("Collecting changed objects...", 1000);
      ChangedObjectsDependencyFinder finder = null;
      // Projects that do not track changes get a null finder, which selects the plain
      // findDependencies overload.
      if (project instanceof IChangedObjectsTracker) {
        IChangedObjectsTracker changeTracker = (IChangedObjectsTracker) project;
        finder = new ChangedObjectsDependencyFinder(changeTracker);
        finder.prepareChangedObjects(new SubProgressMonitor(monitor, 1000));
      }
      return finder;
    } finally {
      monitor.done();
    }

  }

  @Override
  public void publish(SubscriptionType type, IProgressMonitor monitor) {
    // Replacing null lets the rest of the method call the monitor without checks.
    if (monitor == null) {
      monitor = new NullProgressMonitor();
    }
    try {
      monitor.beginTask("Publishing dependencies...", 1000);
      Deque<IProjectDependenciesSubscriber> subscribers = subscribersByType.get(type);
      // With no subscribers for the type, no resources are scanned at all.
      if (subscribers != null && !subscribers.isEmpty()) {
        // first, prepare dependencies
        Map<Resource, Set<DependencyInfo<?>>> dependencies = findManagedResourceDependencies(new SubProgressMonitor(monitor, 100));
        // Example: 2 subscribers get 450 units each.
        int workPerSubscriber = 900 / subscribers.size();
        for (IProjectDependenciesSubscriber subscriber : subscribers) {
          subscriber.onDependencies(dependencies, new SubProgressMonitor(monitor, workPerSubscriber));
        }
      }
    } finally {
      monitor.done();
    }

  }

  @Override
  public void subscribeToProjectDependencies(SubscriptionType type, IProjectDependenciesSubscriber subscriber) {
    Deque<IProjectDependenciesSubscriber> subscribers = subscribersByType.get(type);
    if (subscribers == null) {
      // Created lazily on the first subscription for a type.
      subscribersByType.put(type, (subscribers = new LinkedList<IProjectDependenciesSubscriber>()));
    }
    // notify active last, passive first
    if (subscriber instanceof IActiveProjectDependenciesSubscriber) {
      // No duplicate check is made, so a subscriber added twice is notified twice.
      subscribers.addLast(subscriber);
    } else {
      subscribers.addFirst(subscriber);
    }
  }

  @Override
  public IProject getProject() {
    return project;
  }

}
