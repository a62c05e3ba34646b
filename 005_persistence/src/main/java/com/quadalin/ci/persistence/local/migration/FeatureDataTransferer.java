package com.quadalin.ci.persistence.local.migration;

import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.PersistenceRuntimeException;
import com.quadalin.ci.persistence.features.IProjectFeatureDescriptor;
import com.quadalin.ci.persistence.local.features.FeatureResources;
import com.quadalin.ci.persistence.migration.DataCopier;
import com.quadalin.ci.persistence.migration.IDataTransferer;
import com.quadalin.ci.persistence.migration.ITransferedData;
import com.quadalin.ci.persistence.util.MultiValueHashMap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;

/**
 * An {@link IDataTransferer} wrapper, which transfers data from source feature to target project
 * handling source resources grouping.
 * 
 *
 */
public class FeatureDataTransferer {

  private IProject source;
  
  private IProjectFeatureDescriptor feature;
  
  protected IDataTransferer transferMethod;

  /**
   * Constructor.
   * 
   * @param source - project to transfer data from
   * @param feature - a feature descriptor to transfer data from
   * @param transfer - transfer method to use
   */
  public FeatureDataTransferer(IProject source, IProjectFeatureDescriptor feature,
      IDataTransferer transfer) {
    // All three arguments are required; any null fails at construction with
    // IllegalArgumentException instead of failing later during transfer.
    if (source != null && feature != null && transfer != null) {
      this.source = source;
      this.feature = feature;
      this.transferMethod = transfer;
    } else {
      throw new IllegalArgumentException();
    }
  }

  /**
   * Obtains source feature descriptor.
   * 
   * @return a {@link IProjectFeatureDescriptor}
   */
  public IProjectFeatureDescriptor getFeature() {
    return feature;
  }
  
  /**
   * Transfers data to destination project
   * 
   * @param destination - project for transferred data
   * @param monitor - a {@link IProgressMonitor} for supervising transfer
   */
  public void transfer(IProject destination, IProgressMonitor monitor) {
    // A null monitor is replaced so the progress calls below need no null checks.
    if (monitor == null) {
      monitor = new NullProgressMonitor();
    }
    
    Collection<Resource> resources = getSourceResources();
    // Each source resource counts as 100 work units. For example, 3 resources give a task of 300,
    // with one worked(100) per resource even when its scope is empty.
    monitor
        .beginTask(transferMethod.getJobTitle() + " " + feature.getName() + "...",
            resources.size() * 100);

    try {
      for (Resource resource : resources) {
        // The destination project is passed as the hook's first argument, although that parameter
        // is named source there.
        List<EObject> scope = getSourceResourceScope(destination, resource);
        // A null or empty scope skips the resource, but its progress is still counted below.
        if (scope != null && !scope.isEmpty()) {
          // Objects are grouped by target resource so that each target gets one transfer call with
          // all of its objects.
          MultiValueHashMap<Resource, EObject> groups = new MultiValueHashMap<Resource, EObject>();
          for (EObject item : scope) {
            Resource target = getTargetResource(source, resource, item, destination);
            if (target != null) {
              groups.append(target, item);
            } else {
              // A null target aborts the whole transfer. Groups already sent for earlier resources
              // stay transferred, and finish() is not called.
              throw new PersistenceRuntimeException(
                  "Can not create target resource for feature " + feature.getName());
            }
          }

          for (Map.Entry<Resource, Set<EObject>> group : groups.entrySet()) {
            Resource target = group.getKey();
            // This local hides the source project field; it holds the objects bound for target.
            Set<EObject> source = group.getValue();
            transferMethod.transfer(source, target);
          }
        }
        monitor.worked(100);
      }
      // finish() runs once, after every resource, and only when no exception left the loop.
      transferMethod.finish();
    } finally {
      // done() runs on failure too, so the monitor is always closed.
      monitor.done();
    }
  }

  /**
   * Extension point to allow special processing of target resource.
   * @param sourceProject - source project
   * @param sourceResource - source resource
   * @param sourceObject - eobject from source resource
   * @param targetProject project manager 
   * @return - target EMF {@link Resource}. Any object in collection can be migrated to returned
   *           EMF resource
   */
  protected Resource getTargetResource(
      IProject sourceProject, Resource sourceResource, EObject sourceObject,
      IProject targetProject) {
    // By default every object of a source resource goes to the one resource matching that source
    // resource; overriders may choose per object.
    return ResourceTransferer.getTargetResource(sourceResource, targetProject);
  }

  /**
   * Return map containing objects copies. If DataCopier is instance of {@link DataCopier}. If not
   * empty map is returned.
   * 
   * @return a {@link Map} of objects copies.
   */
  public Map<EObject, EObject> getCopies() {
    // The result is empty whenever the transfer method is not a DataCopier.
    Map<EObject, EObject> copies = Collections.emptyMap();
    if (transferMethod instanceof DataCopier) {
      copies = ((DataCopier) transferMethod).getCopies();
    }
    return copies;
  }


  /**
   * Extension point for subclassers what part of source resource subject to transfer.
   * 
   * @param source - project mounting to
   * @param resource - resource to transfer data from
   * @return list of objects to transfer. If result is empty nothing will be transfered.
   */
  protected List<EObject> getSourceResourceScope(IProject source, Resource resource) {
    // A copy, so callers may change the returned list without touching the resource's contents.
    return new ArrayList<EObject>(resource.getContents());
  }

  /**
   * Obtains source resources for transfered feature.
   * 
   * @return source resources
   */
  public Collection<Resource> getSourceResources() {
    return FeatureResources.getResources(source, feature, false);
  }

  /**
   * Obtains interface to control data being transfered during {@link #transfer(IProject, IProgressMonitor)}.
   * This method is valid only after {@link #transfer(IProject, IProgressMonitor)} method invocation
   * otherwise empty result will be returned.
   * 
   * @return a {@link ITransferedData} - can be null if {@link #transfer(IProject, IProgressMonitor)} was not called
   *         previously.
   */
  public ITransferedData getTransferedData() {
    return transferMethod.getTransferedData();
  }

}
