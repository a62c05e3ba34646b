package com.quadalin.ci.persistence.local.mounting;

import com.quadalin.ci.persistence.IAttachedProject;
import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.ProjectConfigurationException;
import com.quadalin.ci.persistence.features.IProjectFeature;
import com.quadalin.ci.persistence.features.IProjectFeatureDescriptor;
import com.quadalin.ci.persistence.features.IProjectFeatureHandler;
import com.quadalin.ci.persistence.local.proxy.ValueFilter;
import com.quadalin.ci.persistence.local.sharing.IResourceNamingProvider;
import com.quadalin.ci.persistence.mounting.IMountPoint;
import com.quadalin.ci.persistence.sharing.ISharePoint;

import java.util.Map;
import java.util.Set;

import javax.annotation.CheckForNull;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.ecore.EObject;

/**
 * Extends feature handler with properties associated with mounting support.
 * 
 *
 */
public interface IMountingProjectFeatureHandler extends IProjectFeatureHandler {

  /**
   * Returns mount locations for given underlined share points
   * @param mounts set of EObjects used by mounting project
   * @return Map of model objects to mount locations in primary project
   * @throws MountingException - when mounting folder does not exists
   */
  Map<SharePointHandle, MountLocation> getMountLocations(Set<SharePointHandle> mounts)
      throws MountingException;

  /**
   * Creates of updates mounting place for spare point in mounting project
   * @param mount - a EMF object from which mounting place will be resolved
   * @param options - need for merging, for obtaining share point name  
   * @param targetProject - a mounting target project 
   * @param monitor - a IProgressMonitor for summurazing time required for operation
   * @return a MountLocation handle to mount location
   * @throws MountingException - when mounting folder does not exists
   */
  MountLocation updateMountLocation(IMountPoint mount, Map<String, String> options, IProject targetProject, IProgressMonitor monitor) 
         throws MountingException;

  /**
   * Creates feature containment place for share point in given project. This method
   * will be invoked during creating sharing elements.
   *
   * @param attachedProject primary project
   * @param sharePoint share point
   * @param monitor monitor
   *
   * @return mount location
   *
   * @throws MountingException in case mount location can not be resolved for given scope
   */
  MountLocation integrateSharePoint(IAttachedProject attachedProject, ISharePoint sharePoint, IProgressMonitor monitor)
      throws MountingException;

  /**
   * Returns default options for the given share point object.
   * 
   * @param sharePoint object representing sharepoint
   * @return default options
   */
  Map<String, String> getDefaultOptions(EObject sharePoint);
  
  /**
   * Unlike getDefaultOptions, this may return null, so callers must check the result.
   */
  @CheckForNull
  Map<String, String> getUpToDateOptions(EObject sharePoint);
  
  /**
   * Returns {@link ValueFilter} for given project feature.
   * @param target - target project manager to get {@link ValueFilter} from
   * @param monitor - monitor for operation progress
   * @return dedicated feature {@link ValueFilter}
   */
  ValueFilter getPersistentFeatureFilter(IProject target, IProgressMonitor monitor);

  /**
   * The provider is requested per feature project, so a handler may return a different provider
   * for each project.
   */
  IResourceNamingProvider getResourceNamingProvider(IProject featureProject);

  /**
   * Decided from the share point object alone; no project or options are passed in.
   */
  boolean canObjectBeAutomaticallyShared(EObject sharePoint);
  
  /**
   * Declares the checked ProjectConfigurationException, so callers must handle a failed read or
   * declare it themselves.
   */
  IProjectFeature readShallow(IAttachedProject targetProject, IProjectFeatureDescriptor descriptor) 
      throws ProjectConfigurationException;

  /**
   * Constructs options for non effective mount point.
   * 
   * @param sharePoint
   * @param primaryProject
   * @param mountParent
   * @return
   */
  Map<String, String> getNonEffectiveMountPointOptions(
      ISharePoint sharePoint, IProject primaryProject, IProject mountParent);

  /**
   * Checks whether a mount point represented by given {@link Map of options} can be updated.
   * 
   * @param primaryProject
   * @param effectiveOptions
   * @return if true, update can be performed, if false, delayed or blocking update is performed
   */
  boolean canUpdateMountPointLocation(IProject primaryProject,
      Map<String, String> effectiveOptions);

  /**
   * Checks whether MountLocation found during mount point update is in synch with mount location
   * increasing the performance and not needed relations are restored.
   * 
   * @param mountPoint
   * @param mountLocation
   * @param actual
   * @return
   */
  boolean isMountLocationInSynchWithOptions(IMountPoint mountPoint,
      MountLocation mountLocation, IProject actual);

}
