package com.quadalin.ci.persistence.local.mounting;

import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.mounting.IMountPoint;
import com.quadalin.ci.persistence.services.IProjectService;

import java.util.Map;
import java.util.Set;

import javax.annotation.CheckForNull;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Service which provides access to project mount points.
 * 
 *
 */
public interface IProjectMountingService extends IProjectService {

  /**
   * Returns mount points for current {@link IProjectManager}
   * @return a unmodifiable list of {@link IPMountPoint}
   */
  public Set<IMountPoint> getAllMountPoints(@CheckForNull IProgressMonitor monitor);
  
  /**
   * Returns mount points for current {@link IProjectManager} such that
   * respects {@link ISharePointRedirection} redirections (exchanges concrete
   * mount points with those redirected to explicit options). 
   *
   * @param monitor monitor
   *
   * @return IPMountPoint unmodifiable set
   */
  public Set<IMountPoint> getAllEffectiveMountPoints(IProgressMonitor monitor);
  
  /**
   * Check whether options collected by step 1 does not conflict with options
   * calculated in step 2. If there is not conflict the new options can be saved
   * to underlined mount point scope without initiating dependencies update.
   * <p>
   * In case of conflict the MountLocation migration is needed and as a consequence
   * any relation to mount point core will be unset in primary project.
   * </p>
   * 
   * @param mountPoint
   * @return
   */
  public boolean canUpdateMountPoint(IMountPoint mountPoint, IProgressMonitor monitor);
  
  /**
   * Updates mounting place in primary for given mount point. Provided options will be stored
   * at mount point's scope and location will be resolved using these options.
   * 
   * @param mount
   *          - reference to provider mount point
   * @param options
   *          - options for mount location identification, used to mount location resolving
   * @param monitor
   * 
   * @throws MountingException
   *           - when mounting folder does not exists
   */
  public void updateMountPoint(IMountPoint mount, Map<String, String> options, IProgressMonitor monitor);
  
  /**
   * Obtains for each interesting project a map containing mount points in primary project.
   * 
   * @param monitor
   * @return
   */
  public Set<IMountPoint> getMountPointsForProject(IProject targetProject, IProgressMonitor monitor);
  
  /**
   * Returns {@link IProjectManager} that will effectively mount others.
   * 
   * @return {@link IProjectManager} - mounting project
   */
  public IProject getEffectivelyMountingProject();
}
